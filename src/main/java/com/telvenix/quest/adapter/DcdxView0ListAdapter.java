/*
 * Binds DcdxInfo rows into a list item, by default adapter_dcdx_item0, showing status, upload
 * status, cz, name and a sex icon, and hides the cz view when cz is empty.
 */
package com.telvenix.quest.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

public class DcdxView0ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {
    public DcdxView0ListAdapter() {
        super(R.layout.adapter_dcdx_item0);
    }


    /**
     * Reuses this binding with another layout, which must contain every id bound below.
     */
    public DcdxView0ListAdapter(int res) {
        super(res);
    }



    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        holder.text(R.id.tv_status,model.getStatus());
        holder.text(R.id.tv_upstatus,model.getUpStatus());
        holder.text(R.id.tv_cz,model.getCz());
        // Sex may be coded "1"/"2" or 男/女. Null or any other value falls back to the neutral icon;
        // for example, "3" shows icon_sex.
        if (model.getSex()==null){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }else if (model.getSex().equals("1") || model.getSex().equals("男")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex1);
        }else if (model.getSex().equals("2") || model.getSex().equals("女")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex2);
        }else {
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }

        // Visibility is set in both branches, so a reused view that was hidden becomes visible
        // again.
        if (model.getCz().equals("")){
            holder.findViewById(R.id.tv_cz).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.tv_cz).setVisibility(View.VISIBLE);
        }

        holder.text(R.id.tv_name,model.getName());
    }

}
