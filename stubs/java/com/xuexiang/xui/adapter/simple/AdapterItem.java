// Stand-in for XUI (com.xuexiang.xui): one row of a simple list, a title with an icon.
package com.xuexiang.xui.adapter.simple;

public class AdapterItem {
    private final CharSequence mTitle;
    private final int mIconRes;

    public AdapterItem(CharSequence title, int iconRes) {
        mTitle = title;
        mIconRes = iconRes;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getIconRes() {
        return mIconRes;
    }
}
