/*
 * Binds DcdxInfo rows into adapter_dcdx_item7. Each row shows a sex icon, a name that carries cz
 * on a second red line when cz is non-empty, and four text fields filled from img1 through img4.
 */
package com.telvenix.quest.adapter;

import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;

public class DcdxView7ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {



    public DcdxView7ListAdapter() {
        super(R.layout.adapter_dcdx_item7);
    }

    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        if (model.getSex()==null){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }else if (model.getSex().equals("1") || model.getSex().equals("男")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex1);
        }else if (model.getSex().equals("2") || model.getSex().equals("女")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex2);
        }else {
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }

        // With cz "" only the name shows. Otherwise name "A" and cz "B" build A<br><font
        // color='red'>B</font>, which renders as two lines with B in red.
        if (model.getCz().equals("")){
            holder.text(R.id.tv_name,model.getName());
        }else{
            CharSequence text;
            // Html.fromHtml with a flags argument exists only from API 24 (N). Older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text = Html.fromHtml(model.getName()+"<br><font color='red'>"+model.getCz()+"</font>",Html.FROM_HTML_MODE_LEGACY);
            } else {
                text = Html.fromHtml(model.getName()+"<br><font color='red'>"+model.getCz()+"</font>");
            }
            holder.text(R.id.tv_name,text);
        }

        // Here the img fields carry text, shown as plain strings in four separate text views.
        holder.text(R.id.tv_rzname,model.getImg1());
        holder.text(R.id.tv_rzcard,model.getImg2());
        holder.text(R.id.tv_cxbm,model.getImg3());
        holder.text(R.id.tv_zqtys,model.getImg4());
    }


}
