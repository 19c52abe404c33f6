/*
 * ButterKnife binding for Login1Fragment: it assigns etCode from et_code and sends clicks on
 * btn_commit and on btn_edit to onViewClicked, which gets the clicked view and can tell the two
 * apart by id. The button views are kept in fields so that unbind can remove their listeners.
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

public class Login1Fragment_ViewBinding implements Unbinder {
  private Login1Fragment target;

  private View viewBtnCommit;

  private View viewBtnEdit;

  @UiThread
  public Login1Fragment_ViewBinding(final Login1Fragment target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    viewBtnCommit = view;
    // DebouncingOnClickListener drops further clicks until the main thread has finished with the
    // current one, so a double tap gives a single onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onViewClicked'");
    viewBtnEdit = view;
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
    Login1Fragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;

    // Removing the listeners drops their reference to the fragment along with the field.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
  }
}
