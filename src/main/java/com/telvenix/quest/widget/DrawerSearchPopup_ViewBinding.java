/*
 * Binds the four view fields of DrawerSearchPopup by id and clears them again on unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, so the popup's layout
 * must contain all four ids. After unbind, the target is dropped and a second unbind throws.
 */
package com.telvenix.quest.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.david.form.core.SmartTable;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;

public class DrawerSearchPopup_ViewBinding implements Unbinder {
  private DrawerSearchPopup target;

  @UiThread
  public DrawerSearchPopup_ViewBinding(DrawerSearchPopup target) {
    // The popup is itself a View, so it also serves as the source that views are looked up in.
    this(target, target);
  }

  @UiThread
  public DrawerSearchPopup_ViewBinding(DrawerSearchPopup target, View source) {
    this.target = target;

    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ButtonView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
    target.smartTable = Utils.findRequiredViewAsType(source, R.id.smartTable, "field 'smartTable'", SmartTable.class);
    target.mLlStateful = Utils.findRequiredViewAsType(source, R.id.ll_stateful, "field 'mLlStateful'", StatefulLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerSearchPopup target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.etCode = null;
    target.smartTable = null;
    target.mLlStateful = null;
  }
}
