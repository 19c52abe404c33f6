/*
 * Backs a drop-down list with a fixed String array. getView inflates or reuses
 * adapter_dropdown_item rows, and only the row at mSelectPosition gets selected text and a visible
 * check icon; setSelectPosition moves that mark and redraws the list.
 */
package com.telvenix.quest.adapter.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvenix.quest.R;

/**
 * Drop-down menu list of texts; the chosen entry is shown checked.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mList;
    /**
     * Starts at 0, so the first entry shows as checked; a value outside the array is not checked,
     * and then no row is marked.
     */
    private int mSelectPosition = 0;

    public ListDropDownAdapter(Context context, String[] list) {
        mContext = context;
        mList = list;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their old text and check state, so every field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dropdown_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        ImageView check = convertView.findViewById(R.id.iv_check);
        text.setText(mList[position]);
        boolean selected = position == mSelectPosition;
        text.setSelected(selected);
        // INVISIBLE rather than GONE keeps the icon's space, so text in checked and unchecked rows
        // lines up.
        check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
