// Stand-in for XPage (com.xuexiang.xpage): a page fragment living on an XPageActivity's page stack.
package com.xuexiang.xpage.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.annotation.Page;

public class XPageFragment extends Fragment {
    XPageFragment mRequester;
    int mRequestCode;

    /** The @Page name, or the simple class name when the annotation gives none. */
    public String getPageName() {
        Page page = getClass().getAnnotation(Page.class);
        return page != null && !page.name().isEmpty() ? page.name() : getClass().getSimpleName();
    }

    public View getRootView() {
        return getView();
    }

    public <T extends XPageFragment> T openPage(Class<T> clazz) {
        return openPage(clazz, null);
    }

    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle args) {
        return pageActivity().openPage(clazz, args, null, 0);
    }

    public XPageFragment openPage(String pageName) {
        return openPage(pageName, null);
    }

    public XPageFragment openPage(String pageName, Bundle args) {
        return pageActivity().openPage(XPageActivity.pageClass(pageName), args, null, 0);
    }

    /** Opens a page; when it pops, this page's onFragmentResult gets requestCode and its result. */
    public <T extends XPageFragment> T openPageForResult(Class<T> clazz, Bundle args, int requestCode) {
        return pageActivity().openPage(clazz, args, this, requestCode);
    }

    /** Removes this page from the stack (finishing the activity if it is the last page). */
    public void popToBack() {
        XPageActivity activity = (XPageActivity) getActivity();
        if (activity != null) {
            activity.popPage(this);
        }
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Offered the activity's key presses while this page is on top; true = consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private XPageActivity pageActivity() {
        return (XPageActivity) requireActivity();
    }
}
