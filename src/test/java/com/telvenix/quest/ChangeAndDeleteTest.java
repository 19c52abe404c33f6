/*
 * Robolectric tests that drive the 修改编号 and 删除问卷 pages the way a user would. They seed people and
 * questionnaire rows straight into MainActivity.database, open the page through menu(), type
 * codes, tick questionnaire types, and confirm. They then read results back with DbUtil counts and
 * the latest message. The helpers find dialogs only through Robolectric's latest AlertDialog, so
 * choose() and positive() must follow the click that opened the dialog. settle(500) after each
 * step lets posted UI work finish before assertions.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.find;
import static com.telvenix.quest.TestSupport.home;
import static com.telvenix.quest.TestSupport.message;
import static com.telvenix.quest.TestSupport.openTile;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.popupItem;
import static com.telvenix.quest.TestSupport.settle;
import static com.telvenix.quest.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu5Fragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** 修改编号 and 删除问卷, opened from the 体格检查 list's 菜单. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAndDeleteTest {
    /**
     * The eight tables of the 个人问卷: 首页 followed by the seven parts.
     */
    private static final String[] PARTS = {"首页", "第一部分", "第二部分", "第三部分", "第四部分", "第五部分", "第六部分", "第七部分"};

    @Test
    public void changeCodeMovesTheChosenQuestionnaires() {
        MainActivity activity = home();
        person("410101007000000001", "钱旧", null, "城关镇", "甲村");
        person("410101007000000002", "钱新", null, "城关镇", "甲村");
        // The 签到表 row is there to show it stays on the old code when only 个人问卷 and 体格检查 are
        // ticked.
        rows("410101007000000001", "首页", "第一部分", "第七部分", "体格检查", "签到表");
        // zt is set to 1 here so the later assertion can show that moved 首页 rows come back with zt
        // 0.
        MainActivity.database.execSQL("update 首页 set zt=1 where 个人编码=?", new Object[]{"410101007000000001"});
        MainActivity.database.execSQL("insert into PAD录音文件表(所属调查对象代码, 文件名称, zt) values (?, ?, 1)",
                new Object[]{"410101007000000001", "a.mp3"});
        View page = menu(activity, "修改编号");

        commit(page, "410101007000000001", "410101007000000002");
        choose("个人问卷", "体格检查");
        // The confirmation names the old code and the ticked types in list order.
        assertEquals("您确定修改编码410101007000000001(个人问卷,体格检查)吗？", message());
        // This second positive press confirms the move; choose() already pressed the type dialog's
        // button.
        positive();
        assertEquals("操作成功", message());

        for (String table : new String[]{"首页", "第一部分", "第七部分", "体格检查"}) {
            assertEquals(table, 0, count(table, "410101007000000001"));
            assertEquals(table, 1, count(table, "410101007000000002"));
        }
        // Every 首页 row now has zt 0, including the moved one that was 1.
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 首页 where zt<>0"));
        assertEquals(1, count("签到表", "410101007000000001"));
        // The recording row follows the person to the new code with zt reset to 0.
        assertEquals(1, DbUtil.getsl(MainActivity.database,
                "select count(*) from PAD录音文件表 where 所属调查对象代码='410101007000000002' and zt=0"));
    }

    @Test
    public void changeCodeRefusals() {
        MainActivity activity = home();
        person("410101007000000011", "孙旧", null, "城关镇", "甲村");
        person("410101007000000012", "孙有问卷", null, "城关镇", "甲村");
        person("410101007000000013", "孙有体检", null, "城关镇", "甲村");
        rows("410101007000000011", "首页", "体格检查");
        rows("410101007000000012", "首页");
        rows("410101007000000013", "体格检查");
        View page = menu(activity, "修改编号");

        // These three refusals come straight from the commit button, before any type dialog: equal
        // codes, an unknown old code (…099), then an unknown new code (…098).
        commit(page, "410101007000000011", "410101007000000011");
        assertEquals("两个编码不能相同！", message());
        commit(page, "410101007000000099", "410101007000000012");
        assertEquals("原调查对象不存在！", message());
        commit(page, "410101007000000011", "410101007000000098");
        assertEquals("新调查对象不存在！", message());

        // Both types chosen: the 个人问卷 conflict stops the whole move, 体格检查 included.
        commit(page, "410101007000000011", "410101007000000012");
        choose("个人问卷", "体格检查");
        positive();
        assertEquals("新调查对象的【个人问卷】已有问卷数据！", message());
        commit(page, "410101007000000011", "410101007000000013");
        choose("体格检查");
        positive();
        assertEquals("新调查对象的【体格检查】已有问卷数据！", message());

        // After both refusals every row is still under its original code.
        assertEquals(1, count("首页", "410101007000000011"));
        assertEquals(1, count("体格检查", "410101007000000011"));
        assertEquals(1, count("首页", "410101007000000012"));
        assertEquals(1, count("体格检查", "410101007000000013"));

        // A later table fails: the tables before it keep the old code too.
        person("410101007000000014", "孙空", null, "城关镇", "甲村");
        // The trigger aborts any update of 第七部分 with its message, forcing a failure in the middle
        // of the move.
        MainActivity.database.execSQL("create trigger 坏表 before update on 第七部分 begin select raise(abort, '第七部分坏了'); end");
        rows("410101007000000011", "第七部分");
        commit(page, "410101007000000011", "410101007000000014");
        choose("个人问卷");
        positive();
        // The error text is "修改失败" followed by the SQLite message.
        assertTrue(message().startsWith("修改失败第七部分坏了"));
        assertEquals(1, count("首页", "410101007000000011"));
    }

    /** Opened with the tag 知情同意书, as a list passes "code&page name": the consent form is moved. */
    @Test
    public void changeCodeMovesTheConsentForm() {
        MainActivity activity = home();
        person("410101007000000021", "李旧", null, "城关镇", "甲村");
        person("410101007000000022", "李新", null, "城关镇", "甲村");
        rows("410101007000000021", "知情同意书");
        Bundle args = new Bundle();
        // The code argument has the form "code&page name"; here it selects the 知情同意书 page.
        args.putString("code", "410101007000000021&知情同意书");
        activity.openPage(UMenu5Fragment.class, args);

        commit(top(activity).getView(), "410101007000000021", "410101007000000022");
        choose("知情同意书");
        positive();
        assertEquals("操作成功", message());
        assertEquals(0, count("知情同意书", "410101007000000021"));
        assertEquals(1, count("知情同意书", "410101007000000022"));
    }

    @Test
    public void deleteRemovesTheChosenQuestionnairesAndKeepsTheImages() throws Exception {
        MainActivity activity = home();
        String code = "410101008000000001";
        person(code, "郑删", null, "城关镇", "甲村");
        rows(code, PARTS);
        rows(code, "签到表", "体格检查");
        // Image paths are stored relative to ProjectUtil.getAzlyPath().
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 第二张) values (?, ?, ?)",
                new Object[]{code, "zq/" + code + "_1.jpg", "zq/" + code + "_2.jpg"});
        File images = new File(ProjectUtil.getAzlyPath(), "zq");
        // mkdirs returning true requires the zq folder to be new for this test.
        assertTrue(images.mkdirs());
        assertTrue(new File(images, code + "_1.jpg").createNewFile());
        assertTrue(new File(images, code + "_2.jpg").createNewFile());
        View page = menu(activity, "删除问卷");

        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        page.findViewById(R.id.btn_commit).performClick();
        choose("签到和知情同意书", "个人问卷");
        assertEquals("您确定删除编码" + code + "(签到和知情同意书,个人问卷)吗？", message());
        positive();
        assertEquals("操作成功", message());

        // Each of the eight tables loses the person's row and gains exactly one 删除记录 entry named
        // after it.
        for (String table : PARTS) {
            assertEquals(table, 0, count(table, code));
            assertEquals(table, 1, DbUtil.getsl(MainActivity.database,
                    "select count(*) from 删除记录 where 模块=? and 编码=?", new String[]{table, code}));
        }
        assertEquals(0, count("签到表", code));
        assertEquals(0, count("知情同意书", code));
        // 体格检查 was not ticked, so its row stays and it leaves no 删除记录.
        assertEquals(1, count("体格检查", code));
        assertEquals(1, DbUtil.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='签到表'"));
        assertTrue(DbUtil.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='知情同意书'") >= 1);
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='体格检查'"));

        // The photos leave zq but survive in a backup folder, found by backupWith.
        assertFalse(new File(images, code + "_1.jpg").exists());
        assertFalse(new File(images, code + "_2.jpg").exists());
        File backup = backupWith(code + "_1.jpg");
        assertTrue(new File(backup, code + "_2.jpg").exists());
    }

    @Test
    public void deleteOfAnUnknownCodeIsRefused() {
        MainActivity activity = home();
        person("410101008000000011", "冯在", null, "城关镇", "甲村");
        rows("410101008000000011", "体格检查");
        View page = menu(activity, "删除问卷");

        ((EditText) page.findViewById(R.id.et_code)).setText("410101008000000099");
        page.findViewById(R.id.btn_commit).performClick();
        // No type dialog opens for an unknown code, so only a settle is needed before reading the
        // message.
        settle(500);
        assertEquals("调查对象不存在！", message());
        assertEquals(1, count("体格检查", "410101008000000011"));
        // Nothing is logged to 删除记录 when the code is refused.
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 删除记录"));
    }

    /** Opens the 体格检查 list from the home page, then this item of its 菜单; returns the page it opens. */
    private static View menu(MainActivity activity, String item) {
        // The settles let each page open and lay out before its views are searched.
        settle(500);
        openTile(activity, "体格检查");
        settle(500);
        // Finds the view whose text is 菜单 anywhere in the list page, then opens its popup.
        find(top(activity).getView(), v -> v instanceof TextView && "菜单".contentEquals(((TextView) v).getText())).performClick();
        popupItem(item);
        settle(500);
        return top(activity).getView();
    }

    private static void commit(View page, String oldCode, String newCode) {
        ((EditText) page.findViewById(R.id.et_code1)).setText(oldCode);
        ((EditText) page.findViewById(R.id.et_code2)).setText(newCode);
        page.findViewById(R.id.btn_commit).performClick();
        settle(500);
    }

    /** Ticks these items in the latest dialog's list and presses its positive button. */
    private static void choose(String... labels) {
        // Every position whose label matches is clicked, so duplicate labels would all be ticked.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (String label : labels) {
            for (int i = 0; i < list.getCount(); i++) {
                if (label.equals(list.getItemAtPosition(i).toString())) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        // Presses the type dialog's own positive button. The confirmation that follows needs a
        // separate positive() call.
        positive();
    }

    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settle lets the operation finish and post its result message before message() reads
        // it.
        settle(500);
    }

    private static void rows(String code, String... tables) {
        for (String table : tables) {
            // Inserts a minimal row: the code in both code columns and a fixed 调查开始时间.
            MainActivity.database.execSQL("insert into " + table + "(个人编码, 个人编码gid, 调查开始时间) values (?, ?, ?)",
                    new Object[]{code, code, "2024-01-01 08:00:00"});
        }
    }

    private static int count(String table, String code) {
        // The table name is concatenated, while the code is bound as a parameter.
        return DbUtil.getsl(MainActivity.database, "select count(*) from " + table + " where 个人编码=?", new String[]{code});
    }

    /** The backup folder (getAzlyPath() followed by the hour) that holds this file. */
    private static File backupWith(String name) {
        File azly = new File(ProjectUtil.getAzlyPath());
        // Looks among getAzlyPath()'s sibling folders whose names start with its own, such as "X"
        // plus an hour suffix. The first one holding the file is returned; none fails the test.
        for (File dir : azly.getParentFile().listFiles()) {
            if (dir.getName().startsWith(azly.getName()) && !dir.equals(azly) && new File(dir, name).exists()) {
                return dir;
            }
        }
        throw new AssertionError("no backup of " + name);
    }
}
