// Stand-in for XUI (com.xuexiang.xui): one row (text and icon) of a MaterialSimpleListAdapter.
package com.xuexiang.xui.widget.dialog.materialdialog.simplelist;

import android.content.Context;

public class MaterialSimpleListItem {
    private final CharSequence mContent;
    private final int mIconRes;

    private MaterialSimpleListItem(Builder builder) {
        mContent = builder.mContent;
        mIconRes = builder.mIconRes;
    }

    public CharSequence getContent() {
        return mContent;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public static class Builder {
        private CharSequence mContent;
        private int mIconRes;

        /**
         * Context unused here; XUI's builder keeps it to turn the icon resource into a drawable.
         */
        public Builder(Context context) {
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder icon(int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
