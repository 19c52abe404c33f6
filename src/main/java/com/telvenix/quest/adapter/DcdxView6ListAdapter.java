/*
 * Binds DcdxInfo rows into adapter_dcdx_item6 with status, upload status, cz, name and a sex icon.
 * Two image views act as markers: each is shown only when the matching img1 or img2 field passes
 * DbUtil.isnotEmpty.
 */
package com.telvenix.quest.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.socket.DbUtil;

public class DcdxView6ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {



    public DcdxView6ListAdapter() {
        super(R.layout.adapter_dcdx_item6);
    }

    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        holder.text(R.id.tv_status,model.getStatus());
        holder.text(R.id.tv_upstatus,model.getUpStatus());
        holder.text(R.id.tv_cz,model.getCz());
        // 1 or 男 and 2 or 女 pick the two sex icons. Null or any other value shows the neutral
        // icon.
        if (model.getSex()==null){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }else if (model.getSex().equals("1") || model.getSex().equals("男")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex1);
        }else if (model.getSex().equals("2") || model.getSex().equals("女")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex2);
        }else {
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }

        ImageView imageView=(ImageView) holder.findViewById(R.id.iv_img1);
        // Both markers reset to INVISIBLE before the checks, so a reused row never keeps a marker
        // from an earlier item. For example, img1 set and img2 empty shows only iv_img1.
        imageView.setVisibility(View.INVISIBLE);
        ImageView imageView2=(ImageView) holder.findViewById(R.id.iv_img2);
        imageView2.setVisibility(View.INVISIBLE);
        // Only whether img1 and img2 pass DbUtil.isnotEmpty matters here. Their values are never loaded
        // into the views.
        if (DbUtil.isnotEmpty( model.getImg1())){
            imageView.setVisibility(View.VISIBLE);
        }
        if (DbUtil.isnotEmpty( model.getImg2())){
            imageView2.setVisibility(View.VISIBLE);
        }

        holder.text(R.id.tv_name,model.getName());
    }


}
