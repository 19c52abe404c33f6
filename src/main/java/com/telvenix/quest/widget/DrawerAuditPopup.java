/*
 * Drawer popup that lists the given DcdxInfo items through a DrawerAuditAdapter. Item clicks go to
 * the public OnItemClickListener field, which is copied to the adapter once, when the popup is
 * created.
 */
package com.telvenix.quest.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.DrawerPopupView;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.DrawerAuditAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

public class DrawerAuditPopup extends DrawerPopupView {
    RecyclerView mRecyclerView;
    List<DcdxInfo> mList;
    DrawerAuditAdapter mAdapter;
    Context mContext;

    /**
     * Read only in bindData, so it must be assigned before the popup is created; changing it later
     * has no effect.
     */
    public SmartViewHolder.OnItemClickListener OnItemClickListener;

    public DrawerAuditPopup(List<DcdxInfo> data, Context context) {
        super(context);
        this.mList = data;
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.audit_list_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The view can be found only after super.onCreate has inflated audit_list_drawer.
        mRecyclerView = findViewById(R.id.recyclerView);
        WidgetUtils.initRecyclerView(mRecyclerView);
        bindData();
    }

    private void bindData() {
        mRecyclerView.setAdapter(mAdapter = new DrawerAuditAdapter(mList));
        mAdapter.setOnItemClickListener(OnItemClickListener);
    }
}
