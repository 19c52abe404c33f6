/*
 * Binds HomeImageFragment's single image view to the view with that id in a root view, and nulls
 * it on unbind, which may be called once only.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvenix.quest.R;

public class HomeImageFragment_ViewBinding implements Unbinder {
  private HomeImageFragment target;

  @UiThread
  public HomeImageFragment_ViewBinding(HomeImageFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the id is missing or the view is not an ImageView.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because this null is checked first.
    this.target = null;

    target.imageview = null;
  }
}
