package com.telvenix.quest.fragment.utils;

import com.xuexiang.xpage.annotation.Page;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;

/**
 * 重复上传: the page of UMenu2Fragment, but every row it already sent (zt=1) is marked unsent
 * (zt=0) first, so the upload sends all data again. Other zt states are kept.
 */
@Page(name = "重复上传", extra = R.mipmap.icon_menu_upr)
public class UMenu4Fragment extends UMenu2Fragment {

    private static final String[] TABLES = {"知情同意书", "签到表", "首页", "第一部分", "第二部分", "第三部分",
            "第四部分", "第五部分", "第六部分", "第七部分", "体格检查", "PAD录音文件表"};

    @Override
    public void uploadInit() {
        for (String table : TABLES) {
            MainActivity.database.execSQL("update " + table + " set zt=0 where zt=1");
        }
        super.uploadInit();
    }
}
