/*
 * ButterKnife binding for SettingFragment: the constructor finds R.id.stv_save and assigns it to
 * stvSave as a SuperTextView, failing when it is missing or of another type; unbind sets the field
 * to null.
 */
package com.telvenix.quest.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.telvenix.quest.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.stvSave = Utils.findRequiredViewAsType(source, R.id.stv_save, "field 'stvSave'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stvSave = null;
  }
}
