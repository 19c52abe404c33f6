/*
 * Changes the stored password. The current password must match table pwd in MainActivity.database
 * before a new one, typed twice, replaces it. Login1Fragment opens this page from its edit button.
 * Back only pops the page, and a successful change pops it too, without any server-setup check.
 * The uninstall helper prompts again through onActivityResult each time the user cancels removal
 * of a named package.
 */
package com.telvenix.quest.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

@Page(anim = CoreAnim.none)
public class Login3Fragment extends BaseFragment {

    /**
     * etCode is the current password; etCode1 and etCode2 are the new one and its repeat.
     */
    @BindView(R.id.et_code)
    AppCompatEditText etCode;
    @BindView(R.id.et_code1)
    AppCompatEditText etCode1;
    @BindView(R.id.et_code2)
    AppCompatEditText etCode2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login3;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
    }

    private void unInstalled() {
        String pkgName = "com.telvenix.ssyy21";
        if (ProjectUtil.isAppInstalled(getActivity(), pkgName)) {
            Uri packageURI = Uri.fromParts("package", pkgName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            // The result code this requests is what lets onActivityResult detect a cancel and
            // prompt again.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstallIntent, 1);
            XToastUtils.info("请点击【卸载】按钮卸载旧版本!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {     // 卸载取消或者失败
            if (resultCode == Activity.RESULT_CANCELED) {
                unInstalled();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.btn_commit, R.id.btn_back})
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaves without reading or writing the database.
                popToBack();
                break;
            case R.id.btn_commit:
                edit();
        }
    }

    public void edit() {
        String pwd = etCode.getText().toString().trim();
        String pwd1 = etCode1.getText().toString().trim();
        String pwd2 = etCode2.getText().toString().trim();
        // All three fields must be non-empty after trimming before the database is read.
        if (pwd.equals("") || pwd1.equals("") || pwd2.equals("")) {
            XToastUtils.info("请输入密码");
            return;
        }
        String lx = DbUtil.getstring(MainActivity.database, "select pwd from  pwd ");
        // The old password is checked before the new entries are compared, so a wrong old password
        // reports 密码错误 even when the new entries also differ.
        if (!DbUtil.safeLiteral(pwd).equals(lx)) {
            XToastUtils.warning("密码错误");
            return;
        }
        if (!pwd1.equals(pwd2)) {
            XToastUtils.warning("两次密码不同");
            return;
        }
        // Same minimum as Login2Fragment, six trimmed characters: "abc12" fails and "abc123"
        // passes.
        if (pwd1.length() < 6) {
            XToastUtils.warning("密码必须大于等于6位");
            return;
        }
        // Delete and then insert leaves pwd with only this row, which Login1Fragment reads back at
        // the next login.
        MainActivity.database.execSQL("delete from   pwd  ");
        MainActivity.database.execSQL("insert into   pwd(pwd)values('" + DbUtil.safeLiteral(pwd1) + "') ");
        XToastUtils.success("设置成功");
        // Unlike Login2Fragment, no checkRegister call comes before the pop.
        popToBack();
    }
}
