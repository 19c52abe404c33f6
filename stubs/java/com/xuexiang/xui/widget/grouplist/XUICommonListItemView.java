// Stand-in for XUI (com.xuexiang.xui): one text row of an XUIGroupListView.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class XUICommonListItemView extends TextView {
    public XUICommonListItemView(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
