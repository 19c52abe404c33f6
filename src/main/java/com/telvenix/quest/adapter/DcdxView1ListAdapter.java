/*
 * Binds DcdxInfo rows like the item0 list, and also shows a review status in tv_pjstatus. The
 * text, visibility and right-side icon of that view depend on psStatus. The owner sets the
 * listener field directly. Each bind attaches a click handler that passes that row's DcdxInfo to
 * the listener.
 */
package com.telvenix.quest.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xui.utils.ResUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.socket.DbUtil;

public class DcdxView1ListAdapter extends SmartRecyclerAdapter<DcdxInfo> {

    /**
     * Public and may be null. It is read at click time, so setting it after binding still takes
     * effect.
     */
    public OnCustomClickListener onCustomClickListener;


    public DcdxView1ListAdapter() {
        super(R.layout.adapter_dcdx_item1);
    }

    /**
     * Lets the same binding run on another layout, which must contain every id used below,
     * including tv_pjstatus.
     */
    public DcdxView1ListAdapter(int res) {
        super(res);
    }



    @Override
    protected void onBindViewHolder(@NonNull SmartViewHolder holder, DcdxInfo model, int position) {
        holder.text(R.id.tv_status,model.getStatus());
        holder.text(R.id.tv_upstatus,model.getUpStatus());
        holder.text(R.id.tv_cz,model.getCz());
        // 1 or 男 shows icon_sex1, 2 or 女 shows icon_sex2, and null or anything else shows
        // icon_sex.
        if (model.getSex()==null){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }else if (model.getSex().equals("1") || model.getSex().equals("男")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex1);
        }else if (model.getSex().equals("2") || model.getSex().equals("女")){
            holder.image(R.id.iv_sex,R.mipmap.icon_sex2);
        }else {
            holder.image(R.id.iv_sex,R.mipmap.icon_sex);
        }

        // Both branches set visibility, so a reused view is restored when cz is non-empty.
        if (model.getCz().equals("")){
            holder.findViewById(R.id.tv_cz).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.tv_cz).setVisibility(View.VISIBLE);
        }

        //审核信息设置
        if (DbUtil.isEmpty(model.getPsStatus())){
            ((TextView)holder.findViewById(R.id.tv_pjstatus)).setText("");
            // INVISIBLE rather than GONE keeps the view's space in the row, so the layout does not
            // shift when a status is missing.
            holder.findViewById(R.id.tv_pjstatus).setVisibility(View.INVISIBLE);
        }else {
            // 通过 shows the text and clears any drawables, so a reused view drops an icon left from
            // an earlier row. 不通过 and 重做 add different right-side icons. Any other non-empty value
            // leaves text, visibility and icon as an earlier bind set them.
            if (model.getPsStatus().equals("通过")){
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setText(model.getPsStatus());
                holder.findViewById(R.id.tv_pjstatus).setVisibility(View.VISIBLE);
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }else if (model.getPsStatus().equals("不通过")){
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setText(model.getPsStatus());
                holder.findViewById(R.id.tv_pjstatus).setVisibility(View.VISIBLE);
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setCompoundDrawablesWithIntrinsicBounds(null,null, ResUtils.getDrawable(R.drawable.icon_list_ck),null);
            }else if (model.getPsStatus().equals("重做")){
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setText(model.getPsStatus());
                holder.findViewById(R.id.tv_pjstatus).setVisibility(View.VISIBLE);
                ((TextView)holder.findViewById(R.id.tv_pjstatus)).setCompoundDrawablesWithIntrinsicBounds(null,null,ResUtils.getDrawable(R.drawable.icon_list_cz),null);
            }
        }

        // A new handler replaces the one from the holder's previous row on each bind, so a tap
        // reports the model bound now.
        holder.findViewById(R.id.tv_pjstatus).setOnClickListener(v -> {
            if (onCustomClickListener != null) {
                onCustomClickListener.onItemClick(model);
            }
        });

        holder.text(R.id.tv_name,model.getName());
    }


    /**
     * Callback for taps on a row's review status. It receives that row's DcdxInfo.
     */
    public interface OnCustomClickListener {
        /**
         * 描述：条目中的控件被点击事件.
         */
        void onItemClick(DcdxInfo newDetailInfo);
    }


}
