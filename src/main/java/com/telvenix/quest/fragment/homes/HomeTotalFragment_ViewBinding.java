/*
 * Binds HomeTotalFragment's tab layout and view pager to views found by id in a root view, and
 * nulls both on unbind. The fields are usable only after the constructor finishes, and a second
 * unbind throws.
 */
package com.telvenix.quest.fragment.homes;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telvenix.quest.R;

public class HomeTotalFragment_ViewBinding implements Unbinder {
  private HomeTotalFragment target;

  @UiThread
  public HomeTotalFragment_ViewBinding(HomeTotalFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong class; a failure here
    // leaves the pager unset.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTotalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that a repeated unbind fails at the check above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
