/*
 * Binds each PageInfo to an adapter_item_widget2 tile: getExtra goes to the icon in iv_icon and
 * getName to the label in tv_name.
 */
package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.telvenix.quest.R;

import java.util.List;

/**
 * Home page tile: the icon (the page's extra) and the name.
 */
public class WidgetItem2Adapter extends BaseRecyclerAdapter<PageInfo> {

    public WidgetItem2Adapter(List<PageInfo> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Apart from this layout, the binding matches WidgetItemAdapter.
        return R.layout.adapter_item_widget2;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, PageInfo item) {
        holder.image(R.id.iv_icon, item.getExtra());
        holder.text(R.id.tv_name, item.getName());
    }
}
