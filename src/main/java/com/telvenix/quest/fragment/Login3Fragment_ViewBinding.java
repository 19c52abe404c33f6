/*
 * ButterKnife binding for Login3Fragment: it assigns the three code fields from et_code, et_code1
 * and et_code2, and sends clicks on btn_commit and on btn_back to the same onViewClicked, which
 * tells them apart by the view's id. Both buttons are kept in fields so that unbind can remove
 * their listeners and drop the references to the fragment.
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

public class Login3Fragment_ViewBinding implements Unbinder {
  private Login3Fragment target;

  private View viewBtnCommit;

  private View viewBtnBack;

  @UiThread
  public Login3Fragment_ViewBinding(final Login3Fragment target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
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
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    viewBtnBack = view;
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
    Login3Fragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.etCode1 = null;
    target.etCode2 = null;

    // Removing the listeners drops their reference to the fragment.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
