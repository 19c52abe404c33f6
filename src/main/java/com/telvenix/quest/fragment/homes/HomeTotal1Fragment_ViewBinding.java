/*
 * Binds HomeTotal1Fragment's table and state-layout fields to views found by id in an inflated
 * layout. Each lookup is required and type-checked. unbind nulls those fields and drops the stored
 * target.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.david.form.core.SmartTable;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.telvenix.quest.R;

public class HomeTotal1Fragment_ViewBinding implements Unbinder {
  private HomeTotal1Fragment target;

  @UiThread
  public HomeTotal1Fragment_ViewBinding(HomeTotal1Fragment target, View source) {
    this.target = target;

    target.smartTable = Utils.findRequiredViewAsType(source, R.id.smartTable, "field 'smartTable'", SmartTable.class);
    target.mLlStateful = Utils.findRequiredViewAsType(source, R.id.ll_stateful, "field 'mLlStateful'", StatefulLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTotal1Fragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartTable = null;
    target.mLlStateful = null;
  }
}
