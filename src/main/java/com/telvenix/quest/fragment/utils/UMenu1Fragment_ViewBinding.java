/*
 * Binds UMenu1Fragment's progress view, status view and commit button, and routes commit clicks to
 * onViewClicked through a listener that drops quick repeated clicks. Unbind nulls the fields and
 * removes the listener. It may be called once.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.king.view.circleprogressview.CircleProgressView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.telvenix.quest.R;

public class UMenu1Fragment_ViewBinding implements Unbinder {
  private UMenu1Fragment target;

  /**
   * The commit button kept as a plain View, so unbind can remove its listener after the typed
   * field has been nulled.
   */
  private View viewBtnCommit;

  @UiThread
  public UMenu1Fragment_ViewBinding(final UMenu1Fragment target, View source) {
    this.target = target;

    View view;
    target.cpv = Utils.findRequiredViewAsType(source, R.id.cpv, "field 'cpv'", CircleProgressView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.msv_status, "field 'mStatusView'", MultipleStatusView.class);
    // The view is found first and then cast, so that the same View can carry both the field and
    // the click listener; either step throws if the id is missing or the class is wrong.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ActionProcessButton.class);
    viewBtnCommit = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UMenu1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCommit = null;
    target.cpv = null;
    target.mStatusView = null;

    // Removing the listener drops the view's reference to the fragment that the anonymous class
    // captured.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
