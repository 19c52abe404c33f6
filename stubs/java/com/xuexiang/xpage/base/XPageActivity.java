// Stand-in for XPage (com.xuexiang.xpage): an activity holding a stack of page fragments in one container.
package com.xuexiang.xpage.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class XPageActivity extends AppCompatActivity {
    private final List<XPageFragment> mPages = new ArrayList<>();
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(View.generateViewId());
        setContentView(mContainer);
    }

    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle args) {
        return openPage(clazz, args, null, 0);
    }

    /** Opens the page registered in PageConfig under this name. */
    public XPageFragment openPage(String pageName, Bundle args) {
        return openPage(pageClass(pageName), args, null, 0);
    }

    /** The page on top of the stack, or null. */
    public XPageFragment getTopPage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    <T extends XPageFragment> T openPage(Class<T> clazz, Bundle args, XPageFragment requester, int requestCode) {
        T page;
        try {
            page = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create page " + clazz.getName(), e);
        }
        page.setArguments(args);
        page.mRequester = requester;
        page.mRequestCode = requestCode;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        XPageFragment top = getTopPage();
        if (top != null) {
            // Pages are hidden and added here with no transition animation, so the @Page anim
            // value has no effect in this stub; XPage animates page switches.
            ft.hide(top);
        }
        mPages.add(page);
        ft.add(mContainer.getId(), page).commitNowAllowingStateLoss();
        return page;
    }

    /** Removes a page; the page under it shows again and its opener (if any) gets the result. */
    void popPage(XPageFragment page) {
        int index = mPages.indexOf(page);
        if (index < 0) {
            return;
        }
        if (mPages.size() == 1) {
            finish();
            return;
        }
        mPages.remove(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(page);
        if (index == mPages.size()) {
            ft.show(getTopPage());
        }
        ft.commitNowAllowingStateLoss();
        if (page.mRequester != null && mPages.contains(page.mRequester)) {
            // The opener always gets RESULT_CANCELED with null data in this stub, whatever the
            // popped page did; in XPage the opener gets the result the page set with
            // setFragmentResult.
            page.mRequester.onFragmentResult(page.mRequestCode, RESULT_CANCELED, null);
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends XPageFragment> pageClass(String pageName) {
        PageInfo info = PageConfig.getInstance().getPage(pageName);
        if (info == null) {
            throw new IllegalArgumentException("No page registered as " + pageName);
        }
        try {
            return (Class<? extends XPageFragment>) Class.forName(info.getClassPath());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No page class " + info.getClassPath(), e);
        }
    }

    /** Keys go first to the top page; back then pops the top page, finishing on the last one. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XPageFragment top = getTopPage();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top != null) {
                popPage(top);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
