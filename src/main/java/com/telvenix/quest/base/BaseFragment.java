/*
 * Base class for pages. onCreateView wraps the subclass layout in a vertical LinearLayout, binds
 * ButterKnife fields against it, and then calls initArgs, initTitle, initViews and initListeners
 * in that order, so every hook can use bound views. initTitle puts a title bar at index 0, above
 * the content. The openNewPage helpers pass at most one argument in a Bundle to XPage's openPage
 * calls, and onDestroyView dismisses the loading dialog and unbinds.
 */
package com.telvenix.quest.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.utils.WidgetUtils;

import java.io.Serializable;

/**
 * 页面基类：布局、ButterKnife 绑定、标题栏和打开页面的方法
 */
public abstract class BaseFragment extends XPageFragment {

    private LinearLayout mRootView;
    private Unbinder mUnbinder;
    private MiniLoadingDialog mMessageLoader;

    /**
     * Layout resource inflated as the page content.
     */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The page's layout under an optional title bar (initTitle puts it first).
        mRootView = new LinearLayout(inflater.getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        View content = inflater.inflate(getLayoutId(), mRootView, false);
        // Height 0 with weight 1 lets the content fill whatever space the title bar leaves.
        mRootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The content is already attached here; the generated bindings throw if a required view id
        // is missing from this tree.
        mUnbinder = ButterKnife.bind(this, mRootView);
        initArgs();
        initTitle();
        initViews();
        initListeners();
        return mRootView;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    protected void initArgs() {
    }

    /**
     * 标题栏：页面名称和返回（弹出本页）；返回 null 的页面没有标题栏
     */
    protected TitleBar initTitle() {
        TitleBar titleBar = new TitleBar(getContext())
                .setTitle(getPageName())
                .setLeftText("返回")
                .setLeftClickListener(v -> popToBack());
        // Index 0 places the bar above the content that was added first.
        mRootView.addView(titleBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleBar;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Override
    public void onDestroyView() {
        // Dismissing here stops a dialog that is still showing from outliving the page's view.
        if (mMessageLoader != null) {
            mMessageLoader.dismiss();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Cleared after use because a second unbind on a ButterKnife binding throws "Bindings
            // already cleared.".
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public <T extends XPageFragment> T openNewPage(Class<T> clazz) {
        return openPage(clazz);
    }

    public <T extends XPageFragment> T openNewPage(Class<T> clazz, String key, Object value) {
        return openPage(clazz, args(key, value));
    }

    public XPageFragment openNewPage(String pageName) {
        return openPage(pageName);
    }

    /**
     * @param supportSlideBack the page's "key_support_slide_back" argument
     */
    public <T extends XPageFragment> T openNewPageForResult(Class<T> clazz, boolean supportSlideBack, int requestCode) {
        return openPageForResult(clazz, args("key_support_slide_back", supportSlideBack), requestCode);
    }

    public <T extends XPageFragment> T openNewPageForResult(Class<T> clazz, String key, Object value, int requestCode) {
        return openPageForResult(clazz, args(key, value), requestCode);
    }

    /**
     * Boolean, Integer and String are checked before Serializable so that they use their typed put
     * methods; any other type, including null, is dropped and the Bundle comes back empty.
     */
    private static Bundle args(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }
        return bundle;
    }

    /**
     * 加载框（show / dismiss）
     */
    public MiniLoadingDialog getMessageLoader() {
        // Created on first use and then reused, so show and dismiss act on the same dialog.
        if (mMessageLoader == null) {
            mMessageLoader = WidgetUtils.getMiniLoadingDialog(getContext());
        }
        return mMessageLoader;
    }
}
