/*
 * Binds DcdxInfo rows into adapter_dcdx_type items. Each item shows the status, upload status, cz
 * and the form name from getQr, and the iv_sex icon is chosen from that name.
 */
package com.telvenix.quest.adapter;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

public class DcdxTypeAdapter extends SmartRecyclerAdapter<DcdxInfo> {



    public DcdxTypeAdapter() {
        super(R.layout.adapter_dcdx_type);
    }

    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        holder.text(R.id.tv_status,model.getStatus());
        holder.text(R.id.tv_upstatus,model.getUpStatus());
        holder.text(R.id.tv_cz,model.getCz());
        holder.text(R.id.tv_name,model.getQr());
        // Names are matched exactly. For the two forms given no icon, and for any unmatched name,
        // iv_sex keeps whatever image the holder showed before.
        if (model.getQr().equals("补充基本情况表")){
            holder.image(R.id.iv_sex,R.mipmap.icon_home_gr);
        }else if (model.getQr().equals("个人营养与健康表") || model.getQr().equals("身体活动表")){
            // 这两类表不设置图标
        }else if (model.getQr().equals("食物频率表")){
            holder.image(R.id.iv_sex,R.mipmap.icon_home_yy);
        }else if (model.getQr().equals("医学体检表")){
            holder.image(R.id.iv_sex,R.mipmap.icon_home_st);
        }
    }
}
