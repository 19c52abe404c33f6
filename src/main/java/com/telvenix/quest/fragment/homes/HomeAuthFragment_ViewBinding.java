/*
 * Binds the check-in page's three buttons and four text fields, in the ButterKnife style, looking
 * each one up by its id in the given root view. findRequiredViewAsType fails at once when a view
 * is missing or has the wrong type. unbind sets every field back to null.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.telvenix.quest.R;

public class HomeAuthFragment_ViewBinding implements Unbinder {
  private HomeAuthFragment target;

  @UiThread
  public HomeAuthFragment_ViewBinding(HomeAuthFragment target, View source) {
    this.target = target;

    // The field names in the quotes only serve to name the field when a lookup fails.
    target.btnRead = Utils.findRequiredViewAsType(source, R.id.btn_read, "field 'btnRead'", ButtonView.class);
    target.btnInput = Utils.findRequiredViewAsType(source, R.id.btn_input, "field 'btnInput'", ButtonView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", ButtonView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'mTextViewName'", MaterialEditText.class);
    target.mTextViewID = Utils.findRequiredViewAsType(source, R.id.textViewID, "field 'mTextViewID'", MaterialEditText.class);
    target.mTextBaseName = Utils.findRequiredViewAsType(source, R.id.textBaseName, "field 'mTextBaseName'", MaterialEditText.class);
    target.mTextBaseCode = Utils.findRequiredViewAsType(source, R.id.textBaseCode, "field 'mTextBaseCode'", MaterialEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAuthFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRead = null;
    target.btnInput = null;
    target.btnSave = null;
    target.mTextViewName = null;
    target.mTextViewID = null;
    target.mTextBaseName = null;
    target.mTextBaseCode = null;
  }
}
