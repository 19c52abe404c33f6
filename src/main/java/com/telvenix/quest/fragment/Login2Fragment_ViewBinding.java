/*
 * ButterKnife binding for Login2Fragment: it assigns etCode1 and etCode2 from et_code1 and
 * et_code2 and sends btn_commit clicks to onViewClicked with the clicked view. The button is kept
 * in a field so that unbind can remove its listener.
 */
package com.telvenix.quest.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvenix.quest.R;

public class Login2Fragment_ViewBinding implements Unbinder {
  private Login2Fragment target;

  private View viewBtnCommit;

  @UiThread
  public Login2Fragment_ViewBinding(final Login2Fragment target, View source) {
    this.target = target;

    View view;
    target.etCode1 = Utils.findRequiredViewAsType(source, R.id.et_code1, "field 'etCode1'", AppCompatEditText.class);
    target.etCode2 = Utils.findRequiredViewAsType(source, R.id.et_code2, "field 'etCode2'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // DebouncingOnClickListener drops further clicks until the main thread has finished with the
    // current one, so a double tap commits once.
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
    Login2Fragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode1 = null;
    target.etCode2 = null;

    // Removing the listener drops its reference to the fragment.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
