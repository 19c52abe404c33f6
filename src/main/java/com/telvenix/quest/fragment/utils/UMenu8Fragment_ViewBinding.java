/*
 * Binds UMenu8Fragment's name input, code input and commit button by id, and nulls them on unbind,
 * which may run once. No click listener is attached here, so any click handling for the button has
 * to be set up elsewhere.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;
import com.telvenix.quest.R;

public class UMenu8Fragment_ViewBinding implements Unbinder {
  private UMenu8Fragment target;

  @UiThread
  public UMenu8Fragment_ViewBinding(UMenu8Fragment target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
    // Looked up directly as an ActionProcessButton; it throws, naming the field, if the id is
    // missing or the class differs.
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", ActionProcessButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UMenu8Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws at the check above.
    this.target = null;

    target.etName = null;
    target.etCode = null;
    target.btnCommit = null;
  }
}
