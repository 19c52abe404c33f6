// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): row holder with small view helpers.
package com.scwang.smartrefresh.layout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    public SmartViewHolder image(int id, int imageRes) {
        ((ImageView) findViewById(id)).setImageResource(imageRes);
        return this;
    }
}
