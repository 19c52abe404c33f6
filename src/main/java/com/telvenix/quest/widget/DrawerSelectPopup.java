/*
 * Drawer popup whose header shows the first item's sex icon and name, above a DrawerSelectAdapter
 * list of all the items. Item clicks go to the public OnItemClickListener field, which is copied
 * to the adapter when the popup is created.
 */
package com.telvenix.quest.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.DrawerPopupView;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.DrawerSelectAdapter;
import com.telvenix.quest.adapter.entity.DcdxInfo;

import java.util.List;

public class DrawerSelectPopup extends DrawerPopupView {

    RadiusImageView ivSex;
    TextView tvName;
    RecyclerView mRecyclerView;
    List<DcdxInfo> mList;
    DrawerSelectAdapter mAdapter;
    Context mContext;

    /**
     * Read only in bindData, so it must be assigned before the popup is created.
     */
    public SmartViewHolder.OnItemClickListener OnItemClickListener;

    public DrawerSelectPopup(List<DcdxInfo> data, Context context) {
        super(context);
        this.mList = data;
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_list_drawer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivSex = findViewById(R.id.iv_sex);
        tvName = findViewById(R.id.tv_name);
        mRecyclerView = findViewById(R.id.recyclerView);
        WidgetUtils.initRecyclerView(mRecyclerView);
        bindData();
    }

    private void bindData() {
        // The header comes from the first entry, so the list must not be empty: get(0) throws on
        // an empty list.
        DcdxInfo info = mList.get(0);
        // Sex is matched as either the code "1"/"2" or the characters 男/女; any other value leaves
        // the layout's default image.
        if ("1".equals(info.getSex()) || "男".equals(info.getSex())) ivSex.setImageResource(R.mipmap.icon_sex1);
        if ("2".equals(info.getSex()) || "女".equals(info.getSex())) ivSex.setImageResource(R.mipmap.icon_sex2);
        tvName.setText(info.getName());
        mRecyclerView.setAdapter(mAdapter = new DrawerSelectAdapter(mList));
        mAdapter.setOnItemClickListener(OnItemClickListener);
    }
}
