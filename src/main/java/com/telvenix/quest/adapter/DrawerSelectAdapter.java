/*
 * Binds a list of DcdxInfo to adapter_drawer_select rows and puts only each entry's tag into
 * tv_title.
 */
package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

/**
 * The page drawer's rows: each page's name (its tag).
 */
public class DrawerSelectAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DrawerSelectAdapter(List<DcdxInfo> data) {
        super(data, R.layout.adapter_drawer_select);
    }

    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        // The other DcdxInfo fields, such as uid and name, are not shown.
        holder.text(R.id.tv_title, model.getTag());
    }
}
