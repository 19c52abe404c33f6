// Stand-in for XUI (com.xuexiang.xui): a vertical list of sections, each a column of item rows.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XUIGroupListView extends LinearLayout {
    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public XUICommonListItemView createItemView(CharSequence title) {
        XUICommonListItemView item = new XUICommonListItemView(getContext());
        item.setText(title);
        return item;
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context mContext;
        private final List<View> mItems = new ArrayList<>();

        public Section(Context context) {
            mContext = context;
        }

        public Section addItemView(XUICommonListItemView itemView, View.OnClickListener listener) {
            if (listener != null) {
                itemView.setOnClickListener(listener);
            }
            mItems.add(itemView);
            return this;
        }

        public void addTo(XUIGroupListView groupListView) {
            LinearLayout section = new LinearLayout(mContext);
            section.setOrientation(VERTICAL);
            for (View item : mItems) {
                section.addView(item);
            }
            groupListView.addView(section);
        }
    }
}
