/*
 * Binds DcdxInfo rows into adapter_drawer_audit items, showing each item's title in text1 and its
 * group in text2.
 */
package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

public class DrawerAuditAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    public DrawerAuditAdapter() {
        super(R.layout.adapter_drawer_audit);
    }

    /**
     * Supplies the rows when the adapter is built, rather than adding them later.
     */
    public DrawerAuditAdapter(List<DcdxInfo> data) {
        super(data, R.layout.adapter_drawer_audit);
    }

    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        holder.text(R.id.text1, model.getTitle());
        holder.text(R.id.text2, model.getGroup());
    }
}
