package com.telvenix.quest.fragment.homes;

import android.content.Intent;
import android.graphics.Color;
import android.king.signature.PaintActivity;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.utils.ProjectUtil;

/**
 * Handles the photo options dialog that startMain builds for one person.
 */
class HomeDcdx0Fragment$8 implements MaterialSimpleListAdapter.OnItemClickListener {
    final HomeDcdx0Fragment fragment;
    final DcdxInfo dxdc;


    HomeDcdx0Fragment$8(HomeDcdx0Fragment homeDcdx0Fragment, DcdxInfo dcdxInfo) {
        fragment = homeDcdx0Fragment;
        dxdc=dcdxInfo;
    }

    @Override
    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
        // "查看" opens the preview, "签名" opens the signature pad, and any other item, including
        // "拍照", goes to the photo choice dialog.
        if (item.getContent().equals("查看")) {
            fragment.startImageViews(dxdc);
        } else if (item.getContent().equals("签名")) {
            String filename = dxdc.getUid() + "_" + "签名";
            Intent intent = new Intent(fragment.getContext(), PaintActivity.class);
            intent.putExtra("background", Color.WHITE);
            intent.putExtra("crop",true);
            intent.putExtra("format", "PNG");
            intent.putExtra("image", ProjectUtil.getAzdbPath()+"/zqtys2.png");
            intent.putExtra("filename", filename);

            // 100 equals TQ_GREQUEST_CODE, so the fragment's camera branch stores this result too.
            // A file name without 知情同意书1 or 2 is saved to 签名.
            fragment.startActivityForResult(intent, 100);
        } else {
            fragment.openCamera(dxdc);
        }
    }
}
