// Stand-in for XUI (com.xuexiang.xui): a popup window listing AdapterItems; a tap reports the item and closes it.
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;

public class XUISimplePopup<T extends AdapterItem> extends PopupWindow {
    private final ListView mListView;
    private final XUISimpleAdapter mAdapter;

    public XUISimplePopup(Context context, T[] items) {
        super(context);
        mAdapter = new XUISimpleAdapter(context, items);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public XUISimplePopup<T> create(int width, OnPopupItemClickListener listener) {
        setWidth(width);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(mAdapter, mAdapter.getItem(position), position);
            }
        });
        return this;
    }

    public void showDown(View anchor) {
        showDown(anchor, 0, 0);
    }

    public void showDown(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showUp(View anchor) {
        mListView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        showAsDropDown(anchor, 0, -anchor.getHeight() - mListView.getMeasuredHeight());
    }

    public interface OnPopupItemClickListener {
        void onItemClick(XUISimpleAdapter adapter, AdapterItem item, int position);
    }
}
