/*
 * Supplies a kunminx linkage secondary list with its layout ids and binds each DcdxInfo row. Each
 * row shows two status texts, a name line that may get a red second line, and a sex icon on a
 * LabelImageView whose label shows only when a tag is present. The layout getters tell the linkage
 * adapter which views to inflate, and the bind methods fill them. Taps on the card, long presses
 * on the card and taps on the QR image are forwarded to the OnSecondaryItemClickListener given to
 * the constructor.
 */
package com.telvenix.quest.widget.linkage;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.label.LabelImageView;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.socket.DbUtil;

/**
 * 含有 Header / Footer 的二级类别配置
 */
public class DcdxSecondaryAdapterConfig implements ILinkageSecondaryAdapterConfig<DcdxInfo> {

    /**
     * Grid mode uses one column, and grid and linear modes share one item layout, so both show one
     * item per row.
     */
    private static final int SPAN_COUNT = 1;
    private Context mContext;
    /**
     * May be null; each forwarding lambda checks it before calling.
     */
    private OnSecondaryItemClickListener mItemClickListener;

    public DcdxSecondaryAdapterConfig(OnSecondaryItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getGridLayoutId() {
        return R.layout.adapter_dcdx_item_fx;
    }

    @Override
    public int getLinearLayoutId() {
        return R.layout.adapter_dcdx_item_fx;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.adapter_linkage_secondary_header;
    }

    @Override
    public int getFooterLayoutId() {
        // The footer is inflated from this layout, but onBindFooterViewHolder puts no data into
        // it.
        return R.layout.adapter_linkage_empty_footer;
    }

    @Override
    public int getHeaderTextViewId() {
        // The same id is looked up in onBindHeaderViewHolder, which writes item.header into it.
        return R.id.secondary_header;
    }

    @Override
    public int getSpanCountOfGridMode() {
        return SPAN_COUNT;
    }

    @Override
    public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<DcdxInfo> item) {
        ((TextView) holder.getView(R.id.tv_status)).setText(item.info.getStatus());
        ((TextView) holder.getView(R.id.tv_upstatus)).setText(item.info.getUpStatus());
        ((TextView) holder.getView(R.id.tv_name)).setText(item.info.getName());
        // The icon and the tag label both live on this one view, so every branch below sets each
        // of them on every bind.
        LabelImageView labelImageView = ((LabelImageView) holder.getView(R.id.iv_sex));
        // Null is tested first because the later branches call equals on the value. Null and any
        // unmatched value, such as "3", fall back to icon_sex.
        if (item.info.getSex()==null) {
            labelImageView.setImageResource(R.mipmap.icon_sex);
        }else if (item.info.getSex().equals("1") || item.info.getSex().equals("男")) {
            labelImageView.setImageResource(R.mipmap.icon_sex1);
        } else if (item.info.getSex().equals("2") || item.info.getSex().equals("女")) {
            labelImageView.setImageResource(R.mipmap.icon_sex2);
        }else{
            labelImageView.setImageResource(R.mipmap.icon_sex);
        }


        // An empty getCz writes the plain name again. Otherwise the name is replaced by HTML: name
        // A and getCz B render as A, then B in red on the next line.
        if(item.info.getCz().equals("")){
            ((TextView) holder.getView(R.id.tv_name)).setText(item.info.getName());

        }else{
            Spanned info;
            // Html.fromHtml with a flags argument exists only from API 24 (N).
            // FROM_HTML_MODE_LEGACY keeps the behaviour of the one-argument form that older
            // devices use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                info = Html.fromHtml(item.info.getName()+"<br>" +
                        "<font color='red'>"+item.info.getCz()+"</font>",
                        Html.FROM_HTML_MODE_LEGACY);

            } else {
                info = Html.fromHtml(item.info.getName()+"<br>" +
                        "<font color='red'>"+item.info.getCz()+"</font>");
            }
            ((TextView) holder.getView(R.id.tv_name)).setText(info);
        }
        // Setting false explicitly clears a label left from a previously bound item when
        // DbUtil.isEmpty reports no tag.
        if (DbUtil.isEmpty(item.info.getTag())) {
            labelImageView.setLabelVisual(false);
        }else{
            labelImageView.setLabelVisual(true);
        }

        ViewGroup vg_btn = (ViewGroup) holder.getView(R.id.card_view);
        // The listeners capture this holder and item; the next bind replaces them, so a click
        // reports the item bound last.
        vg_btn.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onSecondaryItemClick(holder, vg_btn, item);
            }
        });
        vg_btn.setOnLongClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onSecondaryLongItemClick(holder, vg_btn, item);
            }
            // Returning true consumes the long press, so the card's click listener does not also
            // fire for it.
            return true;
        });
        RadiusImageView ivQR = ((RadiusImageView) holder.getView(R.id.iv_qr));
        // A tap on the QR image passes vg_btn, the card, as itemView, not the image view.
        ivQR.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onImageItemClick(holder, vg_btn, item);
            }
        });

    }

    @Override
    public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<DcdxInfo> item) {
        ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
    }

    @Override
    public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<DcdxInfo> item) {

    }

    /**
     * Callbacks for the card click, the card long press and the QR image click; each gets the
     * holder, the card view and the bound item.
     */
    public interface OnSecondaryItemClickListener {

        /**
         * 二级列表条目项的点击监听
         *
         * @param itemView view
         * @param item     item
         */
        void onSecondaryItemClick(LinkageSecondaryViewHolder holder,
                                  ViewGroup itemView, BaseGroupedItem<DcdxInfo> item);


        /**
         * 二级列表长按事件
         *
         * @param holder
         * @param itemView
         * @param item
         */
        void onSecondaryLongItemClick(LinkageSecondaryViewHolder holder,
                                      ViewGroup itemView, BaseGroupedItem<DcdxInfo> item);

        /**
         * 二级列表图片点击事件
         *
         * @param holder
         * @param itemView
         * @param item
         */
        void onImageItemClick(LinkageSecondaryViewHolder holder,
                              ViewGroup itemView, BaseGroupedItem<DcdxInfo> item);


    }
}
