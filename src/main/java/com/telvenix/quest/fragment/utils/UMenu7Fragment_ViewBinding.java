/*
 * Binds UMenu7Fragment's group list, version text and commit button, and sends commit clicks, with
 * quick repeats dropped, to onViewClicked. Unbind nulls the three fields and then removes the
 * listener from the saved button view. It may be called only once.
 */
package com.telvenix.quest.fragment.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.telvenix.quest.R;

public class UMenu7Fragment_ViewBinding implements Unbinder {
  private UMenu7Fragment target;

  /**
   * The commit view kept apart from the typed field, because unbind still needs it to remove the
   * listener after the field is nulled.
   */
  private View viewBtnCommit;

  @UiThread
  public UMenu7Fragment_ViewBinding(final UMenu7Fragment target, View source) {
    this.target = target;

    View view;
    target.mAboutGroupListView = Utils.findRequiredViewAsType(source, R.id.about_list, "field 'mAboutGroupListView'", XUIGroupListView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionTextView'", TextView.class);
    // Found as a plain View and then cast to ButtonView, each call throwing with the field name if
    // the id or class is wrong.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", ButtonView.class);
    viewBtnCommit = view;
    // The listener captures target; the fragment stays reachable from the view until the listener
    // is removed.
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
    UMenu7Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboutGroupListView = null;
    target.mVersionTextView = null;
    target.btnCommit = null;

    // Clearing the listener removes the last link from this view back to the fragment.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
  }
}
