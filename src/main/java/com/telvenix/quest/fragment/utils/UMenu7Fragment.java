/*
 * Shows the current edition and version number, the app version name and device details, and
 * starts the move to the formal edition. up() runs once when the view opens and again on each
 * button press. On the test edition it first asks for confirmation, warning that test data will be
 * cleared, then either calls Utils.checkUpdate with the formal update URL or pops back. On any
 * other edition it calls checkUpdate straight away.
 */
package com.telvenix.quest.fragment.utils;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.app.AppUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.socket.UpdateManager;

/**
 * 版本界面切换
 */
@Page(name = "升级到正式版", extra = R.mipmap.icon_menu_bb)
public class UMenu7Fragment extends BaseFragment {
    @BindView(R.id.about_list)
    XUIGroupListView mAboutGroupListView;
    @BindView(R.id.version)
    TextView mVersionTextView;
    @BindView(R.id.btn_commit)
    ButtonView btnCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_bb;
    }

    @Override
    protected void initViews() {
        // Edition label and version number come from static UpdateManager fields and are joined
        // with a full-width colon.
        mVersionTextView.setText(UpdateManager.LX + "：" + UpdateManager.versionCode);
        String btn;
        // The button reads as an action only on the test edition; otherwise it just names the
        // current edition, though pressing it still runs up().
        if (UpdateManager.LX.equals("测试版"))
            btn = "升级到正式版";
        else
            btn = "正式版";

        String xh = Build.MODEL;//手机型号
        String release = Build.VERSION.RELEASE;//手机版本号
        String sdk = Integer.toString(Build.VERSION.SDK_INT);//sdk版本号
        String build = AppUtils.getAppVersionName();//构建

        // Items are added with a null click listener, so the section is display-only.
        XUIGroupListView.newSection(getContext())
                .addItemView(mAboutGroupListView.createItemView("BUILD：" + build), null)
                .addItemView(mAboutGroupListView.createItemView("PRODUCT：" + xh), null)
                .addItemView(mAboutGroupListView.createItemView("RELEASE：" + release), null)
                .addItemView(mAboutGroupListView.createItemView("SDK：" + sdk), null)
                .addTo(mAboutGroupListView);
        btnCommit.setText(btn);
        // Called at the end of setup, so the confirmation dialog or update check starts as soon as
        // the page opens, before any click.
        up();
    }

    @SingleClick
    @OnClick(R.id.btn_commit)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_commit) {
            up();
        }
    }

    private void up() {
        if (UpdateManager.LX.equals("测试版")) {
            String msg = "升级到正式版将清空测试数据，正式版不可以录入测试数据！";
            new MaterialDialog.Builder(getContext())
                    .title("提示")
                    .content(msg)
                    .iconRes(R.drawable.icon_tip)
                    .positiveText(R.string.lab_yes)
                    .negativeText(R.string.lab_no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Utils.checkUpdate(getContext(), UpdateManager.UPDATE_URL_ZS,true); //正式版更新
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Declining leaves this page without starting the update, so the test
                            // edition stays in place.
                            popToBack(); //返回
                        }
                    })
                    .show();
        }else{
            Utils.checkUpdate(getContext(), UpdateManager.UPDATE_URL_ZS,true); //正式版更新
        }
    }
}
