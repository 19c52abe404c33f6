/*
 * Password gate screen that checks the entered password against the one stored in the SQLite
 * database reached through MainActivity.database. A commit tap runs login, and an edit tap opens
 * Login3Fragment to change the password. After a match, checkRegister may open UMenu8Fragment, and
 * popToBack then leaves this page. The uninstall helper asks the system to remove a named package
 * and, through onActivityResult, asks again each time the user cancels.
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
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;

@Page(anim = CoreAnim.none)
public class Login1Fragment extends BaseFragment {
    @BindView(R.id.et_code)
    AppCompatEditText etCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login1;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Does nothing when the package is absent, so the re-prompt loop ends once the uninstall has
     * gone through.
     */
    private void unInstalled() {
        String pkgName = "com.telvenix.yysc22";
        if (ProjectUtil.isAppInstalled(getActivity(), pkgName)) {
            Uri packageURI = Uri.fromParts("package", pkgName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            // EXTRA_RETURN_RESULT makes the system deliver a result code to onActivityResult, and
            // the re-prompt on cancel depends on that code.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstallIntent, 1);
            XToastUtils.info("请点击【卸载】按钮卸载旧版本!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED re-prompts; any other code that is not OK falls through to the
        // superclass with no retry.
        if (resultCode != Activity.RESULT_OK) {     // 卸载取消或者失败
            if (resultCode == Activity.RESULT_CANCELED) {
                unInstalled();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.btn_commit,R.id.btn_edit})
    @SingleClick
    public void onViewClicked(View view)  {
        switch (view.getId()) {
            case R.id.btn_edit:
                openPage(Login3Fragment.class);
                break;
            case R.id.btn_commit:
                login();
        }
    }

    public void login() {
        // Trimming comes first, so input made only of spaces counts as empty.
        String pwd1 = etCode.getText().toString().trim();
        if (pwd1.equals("")) {
            XToastUtils.info("请输入密码");
            return;
        }
        // Reads the stored password from table pwd, which Login2Fragment and Login3Fragment empty
        // before inserting a single new row.
        String lx = DbUtil.getstring(MainActivity.database, "select pwd from pwd ");
        // The entered text goes through DbUtil.safeLiteral, the same call Login2Fragment and
        // Login3Fragment apply when they write the password, before it is compared.
        if (DbUtil.safeLiteral(pwd1).equals(lx)) {
            XToastUtils.success("登录成功");
            checkRegister();
            popToBack();
        } else {
            XToastUtils.warning("密码错误");
        }
    }

    public void checkRegister() {
        // Opens the setup page UMenu8Fragment when the table 服务器配置 does not exist; the return
        // skips the second check in that case.
        if (!DbUtil.iscz(MainActivity.database, "select name from sqlite_master where type ='table' and name ='服务器配置'")) {
            openNewPage(UMenu8Fragment.class);
            return;
        }

        String dcdbh = DbUtil.getstring(MainActivity.database, "SELECT 监测点代码  from 系统设置表");
        // An empty 监测点代码 in 系统设置表 also sends the user to UMenu8Fragment; otherwise nothing is
        // opened.
        if (DbUtil.isEmpty(dcdbh)) {
            openNewPage(UMenu8Fragment.class);
            return;
        }
    }

}
