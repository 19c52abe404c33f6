/*
 * Binds UMenu2Fragment's status view, progress view and commit button, and sends clicks on the
 * commit button to onViewClicked through a debouncing listener that ignores rapid repeat clicks.
 * Unbind clears the three fields, then detaches the listener. A second unbind throws.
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

public class UMenu2Fragment_ViewBinding implements Unbinder {
  private UMenu2Fragment target;

  /**
   * Holds the commit button as a View until unbind, because the listener must be removed after
   * target.btnCommit has already been set to null.
   */
  private View viewBtnCommit;

  @UiThread
  public UMenu2Fragment_ViewBinding(final UMenu2Fragment target, View source) {
    this.target = target;

    View view;
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.msv_status, "field 'mStatusView'", MultipleStatusView.class);
    target.cpv = Utils.findRequiredViewAsType(source, R.id.cpv, "field 'cpv'", CircleProgressView.class);
    // Found as a plain View, then cast to ActionProcessButton; both calls throw with the field
    // name if something does not match.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ActionProcessButton.class);
    viewBtnCommit = view;
    // The listener holds target, so the fragment stays reachable from the view for as long as the
    // listener stays attached.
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
    UMenu2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.cpv = null;
    target.btnCommit = null;

    // Detaching the listener ends the link from the view back to the fragment.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
