/*
 * Binds UMenu5Fragment's two code inputs and its commit button, and sends commit clicks to
 * onViewClicked through a listener that ignores quick repeated clicks. Unbind clears the fields
 * and detaches the listener, and may run once.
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

public class UMenu5Fragment_ViewBinding implements Unbinder {
  private UMenu5Fragment target;

  /**
   * Keeps the commit button as a View so unbind can still reach it after the typed field is
   * nulled.
   */
  private View viewBtnCommit;

  @UiThread
  public UMenu5Fragment_ViewBinding(final UMenu5Fragment target, View source) {
    this.target = target;

    View view;
    target.etCode1 = Utils.findRequiredViewAsType(source, R.id.et_code1, "field 'etCode1'", AppCompatEditText.class);
    target.etCode2 = Utils.findRequiredViewAsType(source, R.id.et_code2, "field 'etCode2'", AppCompatEditText.class);
    // Looked up as a View and then cast to ButtonView; each step throws, naming the field, if the
    // id or class does not fit.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ButtonView.class);
    viewBtnCommit = view;
    // This anonymous listener captures target, which ties the fragment to the view until it is
    // removed.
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
    UMenu5Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode1 = null;
    target.etCode2 = null;
    target.btnCommit = null;

    // Removes the view's reference to the fragment held by the listener.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
