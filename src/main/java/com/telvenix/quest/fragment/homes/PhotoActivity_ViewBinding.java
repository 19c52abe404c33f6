/*
 * Binds four view fields of PhotoActivity (title bar, camera button, list and camera row) to views
 * found by id, and clears them on unbind. The one-argument constructor looks them up under the
 * window's decor view and hands off to the two-argument form. A second unbind throws.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.telvenix.quest.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    // The lookups below run against the whole window, so the activity's content must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target, View source) {
    this.target = target;

    // Throws with the field name if the id is absent or the view is not a TitleBar; the same holds
    // for each later line and its type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mbtnCamera = Utils.findRequiredViewAsType(source, R.id.btn_camera, "field 'mbtnCamera'", ButtonView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'mLlCamera'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this first makes the state check reject any later unbind.
    this.target = null;

    target.mTitleBar = null;
    target.mbtnCamera = null;
    target.mRecyclerView = null;
    target.mLlCamera = null;
  }
}
