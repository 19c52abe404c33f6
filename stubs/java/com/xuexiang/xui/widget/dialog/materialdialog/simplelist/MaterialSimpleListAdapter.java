// Stand-in for XUI (com.xuexiang.xui): the icon + text rows shown in a MaterialDialog list; a tap reports the item.
package com.xuexiang.xui.widget.dialog.materialdialog.simplelist;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class MaterialSimpleListAdapter extends BaseAdapter {
    private final List<MaterialSimpleListItem> mItems;
    private final boolean mDismissOnClick;
    private OnItemClickListener mListener;

    public MaterialSimpleListAdapter(List<MaterialSimpleListItem> items) {
        this(items, true);
    }

    /** dismissOnClick false keeps the dialog open after an item is chosen. */
    public MaterialSimpleListAdapter(List<MaterialSimpleListItem> items, boolean dismissOnClick) {
        mItems = new ArrayList<>(items);
        mDismissOnClick = dismissOnClick;
    }

    public MaterialSimpleListAdapter setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Called by MaterialDialog when row index is tapped. */
    public void onItemClick(MaterialDialog dialog, int index) {
        if (mDismissOnClick) {
            dialog.dismiss();
        }
        if (mListener != null) {
            mListener.onMaterialListItemSelected(dialog, index, getItem(index));
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MaterialSimpleListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(pad);
        MaterialSimpleListItem item = getItem(position);
        view.setText(item.getContent());
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        return view;
    }

    public interface OnItemClickListener {
        void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item);
    }
}
