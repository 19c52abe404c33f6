// Stand-in for XPopup (com.lxj.xpopup): a drawer popup at the left (default) or right edge, full height.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected Dialog createDialog() {
        // This is a plain dialog pinned to one side, while XPopup's own drawer slides in and can
        // be dragged shut.
        Dialog d = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            int side = popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
            window.setGravity(side | Gravity.FILL_VERTICAL);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return d;
    }
}
