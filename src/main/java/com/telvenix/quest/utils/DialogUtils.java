/*
 * Shows a one-button MaterialDialog with the tip_infos title, the given message and a lab_submit
 * confirm button. The overloads differ only in whether the caller picks the icon or gets icon_tip,
 * and whether cancelability is set explicitly.
 */
package com.telvenix.quest.utils;

import android.content.Context;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.telvenix.quest.R;

public class DialogUtils {
    public static void showDialog(Context thiscontext,String msg, int iconid) {
        new MaterialDialog.Builder(thiscontext)
                .iconRes(iconid)
                .title(R.string.tip_infos)
                .content(msg)
                .positiveText(R.string.lab_submit)
                .show();
    }

    /**
     * Uses the default icon_tip icon and leaves cancelability at the builder's default.
     */
    public static void showDialog(Context thiscontext,String msg) {
        new MaterialDialog.Builder(thiscontext)
                .title(R.string.tip_infos)
                .content(msg)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_submit)
                .show();
    }

    /**
     * cancel is passed to cancelable, so false keeps the dialog open on back press or an outside
     * tap until the button is pressed.
     */
    public static void showDialog(Context thiscontext,boolean cancel,String msg) {
        new MaterialDialog.Builder(thiscontext)
                .title(R.string.tip_infos)
                .content(msg)
                .cancelable(cancel)
                .iconRes(R.drawable.icon_tip)
                .positiveText(R.string.lab_submit)
                .show();
    }

    public static void showDialog(Context thiscontext,boolean cancel,String msg, int iconid) {
        new MaterialDialog.Builder(thiscontext)
                .iconRes(iconid)
                .title(R.string.tip_infos)
                .cancelable(cancel)
                .content(msg)
                .positiveText(R.string.lab_submit)
                .show();
    }

}
