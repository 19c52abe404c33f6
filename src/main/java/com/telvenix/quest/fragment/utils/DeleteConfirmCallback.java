/*
 * Dialog callback for the delete-confirmation prompt: it holds the fragment, the comma-joined type
 * labels and the respondent code, and on the positive button passes both strings to the fragment's
 * deleteData.
 */
package com.telvenix.quest.fragment.utils;

import androidx.annotation.NonNull;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final UMenu6Fragment fragment;
    final String types;
    final String code;

    DeleteConfirmCallback(UMenu6Fragment fragment, String types, String code) {
        this.fragment = fragment;
        this.types = types;
        this.code = code;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        fragment.deleteData(types, code);
    }
}
