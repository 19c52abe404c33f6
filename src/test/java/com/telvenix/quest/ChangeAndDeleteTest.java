package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.H;
import com.xuexiang.xui.adapter.simple.AdapterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** Issue 9 jobs 7 (修改编号) and 8 (删除问卷), opened from the 体格检查 list's 菜单. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAndDeleteTest {
    private static final String[] PARTS = {"首页", "第一部分", "第二部分", "第三部分", "第四部分", "第五部分", "第六部分", "第七部分"};

    @Test
    public void changeCodeMovesTheChosenQuestionnaires() {
        MainActivity activity = home();
        person("410101007000000001", "钱旧");
        person("410101007000000002", "钱新");
        rows("410101007000000001", "首页", "第一部分", "第七部分", "体格检查", "签到表");
        MainActivity.database.execSQL("update 首页 set zt=1 where 个人编码=?", new Object[]{"410101007000000001"});
        MainActivity.database.execSQL("insert into PAD录音文件表(所属调查对象代码, 文件名称, zt) values (?, ?, 1)",
                new Object[]{"410101007000000001", "a.mp3"});
        View page = menu(activity, "修改编号");

        commit(page, "410101007000000001", "410101007000000002");
        choose("个人问卷", "体格检查");
        assertEquals("您确定修改编码410101007000000001(个人问卷,体格检查)吗？", message());
        positive();
        assertEquals("操作成功", message());

        for (String table : new String[]{"首页", "第一部分", "第七部分", "体格检查"}) {
            assertEquals(table, 0, count(table, "410101007000000001"));
            assertEquals(table, 1, count(table, "410101007000000002"));
        }
        assertEquals(0, H.getsl(MainActivity.database, "select count(*) from 首页 where zt<>0"));
        assertEquals(1, count("签到表", "410101007000000001"));
        assertEquals(1, H.getsl(MainActivity.database,
                "select count(*) from PAD录音文件表 where 所属调查对象代码='410101007000000002' and zt=0"));
    }

    @Test
    public void changeCodeRefusals() {
        MainActivity activity = home();
        person("410101007000000011", "孙旧");
        person("410101007000000012", "孙有问卷");
        person("410101007000000013", "孙有体检");
        rows("410101007000000011", "首页", "体格检查");
        rows("410101007000000012", "首页");
        rows("410101007000000013", "体格检查");
        View page = menu(activity, "修改编号");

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

        assertEquals(1, count("首页", "410101007000000011"));
        assertEquals(1, count("体格检查", "410101007000000011"));
        assertEquals(1, count("首页", "410101007000000012"));
        assertEquals(1, count("体格检查", "410101007000000013"));
    }

    @Test
    public void deleteRemovesTheChosenQuestionnairesAndKeepsTheImages() throws Exception {
        MainActivity activity = home();
        String code = "410101008000000001";
        person(code, "郑删");
        rows(code, PARTS);
        rows(code, "签到表", "体格检查");
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 第二张) values (?, ?, ?)",
                new Object[]{code, "zq/" + code + "_1.jpg", "zq/" + code + "_2.jpg"});
        File images = new File(ProjectUtil.getAzlyPath(), "zq");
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

        for (String table : PARTS) {
            assertEquals(table, 0, count(table, code));
            assertEquals(table, 1, H.getsl(MainActivity.database,
                    "select count(*) from 删除记录 where 模块=? and 编码=?", new String[]{table, code}));
        }
        assertEquals(0, count("签到表", code));
        assertEquals(0, count("知情同意书", code));
        assertEquals(1, count("体格检查", code));
        assertEquals(1, H.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='签到表'"));
        assertTrue(H.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='知情同意书'") >= 1);
        assertEquals(0, H.getsl(MainActivity.database, "select count(*) from 删除记录 where 模块='体格检查'"));

        assertFalse(new File(images, code + "_1.jpg").exists());
        assertFalse(new File(images, code + "_2.jpg").exists());
        File backup = backupWith(code + "_1.jpg");
        assertTrue(new File(backup, code + "_2.jpg").exists());
    }

    @Test
    public void deleteOfAnUnknownCodeIsRefused() {
        MainActivity activity = home();
        person("410101008000000011", "冯在");
        rows("410101008000000011", "体格检查");
        View page = menu(activity, "删除问卷");

        ((EditText) page.findViewById(R.id.et_code)).setText("410101008000000099");
        page.findViewById(R.id.btn_commit).performClick();
        settle();
        assertEquals("调查对象不存在！", message());
        assertEquals(1, count("体格检查", "410101008000000011"));
        assertEquals(0, H.getsl(MainActivity.database, "select count(*) from 删除记录"));
    }

    /** Opens the 体格检查 list from the home page, then this item of its 菜单; returns the page it opens. */
    private static View menu(MainActivity activity, String item) {
        settle();
        RecyclerView tiles = TestSupport.top(activity).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if ("体格检查".equals(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                tiles.getChildAt(i).performClick();
            }
        }
        settle();
        find(TestSupport.top(activity).getView(), "菜单").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.contentEquals(((AdapterItem) items.getAdapter().getItem(i)).getTitle())) {
                items.performItemClick(null, i, i);
            }
        }
        settle();
        return TestSupport.top(activity).getView();
    }

    /** The app started and registered, its first password set (which leaves the home page). */
    private static MainActivity home() {
        MainActivity activity = TestSupport.start();
        TestSupport.register("PAD1", "410101");
        View login = TestSupport.top(activity).getView();
        ((EditText) login.findViewById(R.id.et_code1)).setText("123456");
        ((EditText) login.findViewById(R.id.et_code2)).setText("123456");
        login.findViewById(R.id.btn_commit).performClick();
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void commit(View page, String oldCode, String newCode) {
        ((EditText) page.findViewById(R.id.et_code1)).setText(oldCode);
        ((EditText) page.findViewById(R.id.et_code2)).setText(newCode);
        page.findViewById(R.id.btn_commit).performClick();
        settle();
    }

    /** Ticks these items in the latest dialog's list and presses its positive button. */
    private static void choose(String... labels) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (String label : labels) {
            for (int i = 0; i < list.getCount(); i++) {
                if (label.equals(list.getItemAtPosition(i).toString())) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        positive();
    }

    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void person(String code, String name) {
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 个人编码gid, 姓名, 乡镇名称, 村居名称) values (?, ?, ?, ?, ?)",
                new Object[]{code, code, name, "城关镇", "甲村"});
    }

    private static void rows(String code, String... tables) {
        for (String table : tables) {
            MainActivity.database.execSQL("insert into " + table + "(个人编码, 个人编码gid, 调查开始时间) values (?, ?, ?)",
                    new Object[]{code, code, "2024-01-01 08:00:00"});
        }
    }

    private static int count(String table, String code) {
        return H.getsl(MainActivity.database, "select count(*) from " + table + " where 个人编码=?", new String[]{code});
    }

    /** The backup folder (getAzlyPath() followed by the hour) that holds this file. */
    private static File backupWith(String name) {
        File azly = new File(ProjectUtil.getAzlyPath());
        for (File dir : azly.getParentFile().listFiles()) {
            if (dir.getName().startsWith(azly.getName()) && !dir.equals(azly) && new File(dir, name).exists()) {
                return dir;
            }
        }
        throw new AssertionError("no backup of " + name);
    }
}
