/*
 * Binds UMenu6Fragment's code input and commit button, and forwards debounced commit clicks to
 * onViewClicked. Unbind clears both fields and removes the listener, and a second unbind throws.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.button.ButtonView;
import com.telvenix.quest.R;

public class UMenu6Fragment_ViewBinding implements Unbinder {
  private UMenu6Fragment target;

  /**
   * The button held as a View, so the listener can be removed in unbind after the field has been
   * cleared.
   */
  private View viewBtnCommit;

  @UiThread
  public UMenu6Fragment_ViewBinding(final UMenu6Fragment target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
    // Found as a View and then cast to ButtonView, so the same object serves both the field and
    // the listener; a wrong id or class throws.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ButtonView.class);
    viewBtnCommit = view;
    // Captures target, so the view keeps the fragment reachable until unbind removes the listener.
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
    UMenu6Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.btnCommit = null;

    // Detaches the listener and with it the view's reference to the fragment.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
