/*
 * Binds six view fields of HomeDcdx1Fragment (list, refresh layout, state layout, code input, scan
 * button and drop-down menu) to views looked up by id in a root view, and nulls them on unbind.
 * The constructor must finish before the fragment reads these fields, and unbind is allowed once
 * only.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.spinner.DropDownMenu;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.telvenix.quest.R;

public class HomeDcdx1Fragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null, which makes any later unbind throw.
   */
  private HomeDcdx1Fragment target;

  @UiThread
  public HomeDcdx1Fragment_ViewBinding(HomeDcdx1Fragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view is of a different class. The six
    // lookups do not depend on each other, so their order only decides which fields are already
    // set when one fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mLlStateful = Utils.findRequiredViewAsType(source, R.id.ll_stateful, "field 'mLlStateful'", StatefulLayout.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", AppCompatEditText.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btnScan, "field 'btnScan'", SuperButton.class);
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.ddm_content, "field 'mDropDownMenu'", DropDownMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDcdx1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so that the state check at the top of unbind catches a repeated call.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mLlStateful = null;
    target.etCode = null;
    target.btnScan = null;
    target.mDropDownMenu = null;
  }
}
