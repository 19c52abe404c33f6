/*
 * Binds each PageInfo to an adapter_item_widget grid cell: getExtra goes to the icon in iv_icon
 * and getName to the label in tv_name.
 */
package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.telvenix.quest.R;

import java.util.List;

/**
 * Grid cell of a page: its icon (the page's extra) and its name.
 */
public class WidgetItemAdapter extends BaseRecyclerAdapter<PageInfo> {

    public WidgetItemAdapter(List<PageInfo> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Apart from this layout, the binding matches WidgetItem2Adapter.
        return R.layout.adapter_item_widget;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, PageInfo item) {
        holder.image(R.id.iv_icon, item.getExtra());
        holder.text(R.id.tv_name, item.getName());
    }
}
