/*
 * Shows a QR code whose title and content both come from the "params" map in the page arguments.
 * The "dcdx" entry becomes the title, and the "qr" entry is drawn into the image view.
 */
package com.telvenix.quest.fragment.homes;

import android.widget.ImageView;

import butterknife.BindView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.telvenix.quest.R;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.ProjectUtil;

import java.util.Map;

@Page(anim = CoreAnim.fade, name = "分享家庭成员")
public class HomeImageFragment extends BaseFragment {

    @BindView(R.id.imageview)
    ImageView imageview;

    TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_qr;
    }

    @Override
    protected TitleBar initTitle() {
        // Keeps the title bar from the base class so initViews can set its text later.
        titleBar = super.initTitle();
        return titleBar;
    }

    @Override
    protected void initViews() {
        // The arguments must hold a "params" map; here there is no null check, unlike the check-in
        // page.
        Map<String, String> map = (Map<String, String>) getArguments().getSerializable("params");
        titleBar.setTitle(map.get("dcdx"));
        ProjectUtil.createQRImage(imageview, map.get("qr"));
    }
}
