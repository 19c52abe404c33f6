/*
 * Robolectric tests, on a 1280x800 dp tablet screen, for the 知情同意书 list and the 个人问卷 list. Each
 * seeds 调查对象表 and questionnaire tables directly, opens a list from the home tiles, then checks
 * rows, filters, paging, dialogs and started activities. filter()'s index picks a spinner: 0
 * village, 1 completion, 2 upload, and 3 review on the survey list. choose(), drawerRow() and
 * drawerPages() read whichever dialog Robolectric reports as latest, so each must follow the click
 * that opened it. surveyPagesFollowProgress calls ProjectUtil.GetGrSelectList directly, without
 * UI.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.code;
import static com.telvenix.quest.TestSupport.filter;
import static com.telvenix.quest.TestSupport.home;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.longMenu;
import static com.telvenix.quest.TestSupport.openTile;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.row;
import static com.telvenix.quest.TestSupport.rowCount;
import static com.telvenix.quest.TestSupport.takePhoto;
import static com.telvenix.quest.TestSupport.text;
import static com.telvenix.quest.TestSupport.top;
import static com.telvenix.quest.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.fragment.homes.HomeDcdx0Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx1Fragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.imageview.preview.ui.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The 知情同意书 list (HomeDcdx0Fragment) and the 个人问卷 list (HomeDcdx1Fragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ConsentAndSurveyListTest {
    /**
     * Only the seven parts; answers() writes the 首页 row separately with its progress.
     */
    private static final String[] PARTS = {"第一部分", "第二部分", "第三部分", "第四部分", "第五部分", "第六部分", "第七部分"};

    @Test
    public void consentListShowsTakesAndPreviewsPhotos() {
        MainActivity activity = home();
        person("C1E001", "周一", "1", "东镇", "丁村");
        person("C1E002", "周二", "2", "东镇", "丁村");
        person("C1E003", "周三", "2", "东镇", "丁村");
        // C1E001 has a finished consent row with its first photo and zt 1, and a matching 上传记录
        // path.
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 调查结束时间, zt) values ('C1E001', 'C1E001_知情同意书1.png', '20240101', 1)");
        MainActivity.database.execSQL("insert into 上传记录(path) values ('知情同意书/C1E001_知情同意书1.png')");
        XPageFragment signIn = openTile(activity, "签到和知情同意书");
        // Opened from row 0, the list starts filtered to that person's code, so it shows one row
        // until the box is cleared.
        longMenu(signIn, 0, "知情同意书");
        HomeDcdx0Fragment list = top(activity);
        assertEquals("C1E001", text(list, R.id.et_code));
        assertEquals(1, rowCount(list));
        type(list, R.id.et_code, "");
        assertEquals(3, rowCount(list));
        // Only the first photo exists, so img2 is INVISIBLE, which keeps its space, rather than
        // GONE.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_img1).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_img2).getVisibility());
        assertEquals("已完成", text(row(list, 0), R.id.tv_status));

        // 拍照: the second photo of a person without a consent row adds the row.
        choose(list, 1, "拍照");
        choose(ShadowAlertDialog.getLatestAlertDialog(), "拍第二张");
        takePhoto(activity);
        // Photo files are named code_知情同意书N.png, N being the photo number.
        assertEquals("C1E002_知情同意书2.png", DbUtil.getstring(MainActivity.database, "select 第二张 from 知情同意书 where 个人编码='C1E002'"));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_img2).getVisibility());

        // The first photo again replaces it in the existing row, which becomes unsent.
        choose(list, 0, "拍照");
        choose(ShadowAlertDialog.getLatestAlertDialog(), "拍第一张");
        takePhoto(activity);
        // Retaking a photo resets zt to 0 and deletes the 上传记录 row, which turns the status into
        // 未上传.
        assertEquals("C1E001_知情同意书1.png|0", DbUtil.getstring(MainActivity.database, "select 第一张||'|'||zt from 知情同意书 where 个人编码='C1E001'"));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 上传记录"));
        assertEquals("未上传", text(row(list, 0), R.id.tv_upstatus));

        // 查看 previews the photos, or says there are none.
        choose(list, 0, "查看");
        Intent preview = shadowOf(activity).peekNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets only existing photos, as full paths under getAzlyPath().
        assertEquals(Arrays.asList(ProjectUtil.getAzlyPath() + "/C1E001_知情同意书1.png"),
                preview.getStringArrayListExtra(PreviewActivity.KEY_URLS));
        choose(list, 2, "查看");
        assertEquals("暂无照片", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity does not consume, so the same intent still being next proves 查看
        // started nothing new.
        assertSame(preview, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void consentListFiltersAndWarning() {
        MainActivity activity = home();
        person("C2F001", "吴一", "1", "西镇", "戊村");
        person("C2F002", "吴二", "1", "西镇", "戊村");
        person("C2F003", "吴三", "1", "西镇", "己村");
        person("C2F004", "吴四", "1", "西镇", "己村");
        // Four cases: C2F001 finished and uploaded, C2F002 finished but zt 0, C2F003 with a photo
        // but no 调查结束时间, and C2F004 with no consent row but finished on PAD2.
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 调查结束时间, zt) values ('C2F001', 'x.png', '20240101', 1)");
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 调查结束时间, zt) values ('C2F002', 'y.png', '20240101', 0)");
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张) values ('C2F003', 'z.png')");
        MainActivity.database.execSQL("update 调查对象表 set 知情同意书完成PAD='PAD2' where 个人编码='C2F004'");
        XPageFragment signIn = openTile(activity, "签到和知情同意书");
        longMenu(signIn, 0, "知情同意书");
        HomeDcdx0Fragment list = top(activity);
        type(list, R.id.et_code, "");

        filter(list, 0, "己村");
        assertEquals(Arrays.asList("C2F003", "C2F004"), codes(list));
        filter(list, 0, "不限");
        filter(list, 1, "已完成");
        assertEquals(Arrays.asList("C2F001", "C2F002"), codes(list));
        filter(list, 1, "未完成");
        // Only C2F003 counts as 未完成; C2F004, which has no consent row, falls under neither
        // completion filter.
        assertEquals(Arrays.asList("C2F003"), codes(list));
        filter(list, 1, "全部");
        filter(list, 2, "已上传");
        assertEquals(Arrays.asList("C2F001"), codes(list));
        filter(list, 2, "未上传");
        assertEquals(Arrays.asList("C2F002"), codes(list));
        filter(list, 2, "全部");

        // Done on another PAD: warned first, the options only on 是.
        type(list, R.id.et_code, "C2F004");
        // The label appears because PAD2 differs from this device's PAD; tranWcPad gives "" for
        // the same PAD or null.
        assertEquals("在平板(PAD2)中已存在", text(row(list, 0), R.id.tv_cz));
        row(list, 0).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知情同意书在其他PAD存在，再录入将会重复，不建议打开!", shadowOf(warning).getMessage().toString());
        // Pressing 是 on the warning leads on to the usual 选项 dialog.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("选项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void surveyRowOpensItsPagesInMain2Activity() {
        MainActivity activity = home();
        person("G1H001", "郑一", "1", "中镇", "庚村");
        // Progress 第二部分 with zt 1 in every table.
        answers("G1H001", "第二部分", 1);
        HomeDcdx1Fragment list = openTile(activity, "个人问卷");
        assertEquals("第二部分", text(row(list, 0), R.id.tv_status));
        // tv_cz is GONE when no other PAD has done the questionnaire.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_cz).getVisibility());

        row(list, 0).performClick();
        List<String> pages = drawerPages();
        // Progress 第二部分 offers four pages, matching 4 in surveyPagesFollowProgress.
        assertEquals(Arrays.asList("首页", "基本信息", "主要慢性病患病情况", "生活方式及行为"), pages);
        // Row 3 (生活方式及行为) opens e3.html, since page p maps to e{p}.html.
        drawerRow(ShadowDialog.getLatestDialog(), 3).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("GR", started.getStringExtra("type"));
        assertEquals("G1H001", started.getStringExtra("code"));
        assertEquals("e3.html", started.getStringExtra("url"));

        // A person without 性别 opens the drawer too.
        person("G1H002", "郑二", null, "中镇", "庚村");
        type(list, R.id.et_code, "G1H002");
        row(list, 0).performClick();
        // With neither 性别 nor any progress only 首页 is offered.
        assertEquals(Arrays.asList("首页"), drawerPages());
    }

    /** A scanned code that no row has yet is checked, added with its village, and searched for, on both lists. */
    @Test
    public void scanAddsANewPerson() {
        MainActivity activity = home();
        // The single seeded person whose village, 庚村, the scanned people end up with.
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 姓名, 监测点代码, 乡镇名称, 村居代码, 村居名称) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"224101010010010001", "韩一", "410101", "中镇", "410101001001", "庚村"});
        HomeDcdx1Fragment survey = openTile(activity, "个人问卷");
        // The scanned text starts with a byte-order mark; the code box must show the code without
        // it.
        scan(activity, survey, "\ufeff224101010010010002");
        assertEquals("224101010010010002", text(survey, R.id.et_code));
        assertEquals(1, rowCount(survey));
        assertEquals("庚村", DbUtil.getstring(MainActivity.database, "select 村居名称 from 调查对象表 where 个人编码='224101010010010002'"));
        // Back returns to the home page, so the other tile can be opened.
        activity.onBackPressed();

        longMenu(openTile(activity, "签到和知情同意书"), 0, "知情同意书");
        HomeDcdx0Fragment consent = top(activity);
        scan(activity, consent, "224101010010010003");
        assertEquals(1, rowCount(consent));
        assertEquals("庚村", DbUtil.getstring(MainActivity.database, "select 村居名称 from 调查对象表 where 个人编码='224101010010010003'"));
    }

    @Test
    public void surveyListFiltersAndPaging() {
        MainActivity activity = home();
        for (int i = 1; i <= 61; i++) {
            // 61 people: G2J001 to G2J050 in 辛村 and G2J051 to G2J061 in 壬村.
            person(String.format("G2J%03d", i), "王" + i, "2", "中镇", i <= 50 ? "辛村" : "壬村");
        }
        answers("G2J001", "第七部分", 1);
        answers("G2J002", "第七部分", 0);
        answers("G2J003", "第三部分", 0);
        MainActivity.database.execSQL("update 调查对象表 set 评审状态='通过' where 个人编码='G2J001'");
        MainActivity.database.execSQL("update 调查对象表 set 评审状态='不通过' where 个人编码='G2J002'");
        MainActivity.database.execSQL("update 调查对象表 set 评审状态='重做' where 个人编码='G2J003'");
        HomeDcdx1Fragment list = openTile(activity, "个人问卷");

        SmartRefreshLayout refresh = list.getView().findViewById(R.id.refreshLayout);
        // Pages hold 30 rows: 30, then 60 after one load-more, then 61, after which no-more-data
        // is set.
        assertEquals(30, rowCount(list));
        assertTrue(refresh.autoLoadMore());
        assertEquals(60, rowCount(list));
        assertTrue(refresh.autoLoadMore());
        assertEquals(61, rowCount(list));
        assertTrue(refresh.isNoMoreData());

        filter(list, 0, "壬村");
        assertEquals(11, rowCount(list));
        filter(list, 0, "不限");
        filter(list, 1, "已完成");
        // 已完成 means progress 第七部分 here (G2J001, G2J002); G2J003 at 第三部分 is 未完成, and people without
        // answers match neither.
        assertEquals(Arrays.asList("G2J001", "G2J002"), codes(list));
        filter(list, 1, "未完成");
        assertEquals(Arrays.asList("G2J003"), codes(list));
        filter(list, 1, "全部");
        // Upload state follows zt: 1 is 已上传, 0 is 未上传.
        filter(list, 2, "已上传");
        assertEquals(Arrays.asList("G2J001"), codes(list));
        filter(list, 2, "未上传");
        assertEquals(Arrays.asList("G2J002"), codes(list));
        filter(list, 2, "全部");
        // Filter 3 matches 评审状态 exactly, one person per value.
        filter(list, 3, "通过");
        assertEquals(Arrays.asList("G2J001"), codes(list));
        filter(list, 3, "不通过");
        assertEquals(Arrays.asList("G2J002"), codes(list));
        assertEquals("不通过", text(row(list, 0), R.id.tv_pjstatus));
        filter(list, 3, "重做");
        assertEquals(Arrays.asList("G2J003"), codes(list));
    }

    @Test
    public void surveyWarningsRedoAndReviewNotes() {
        MainActivity activity = home();
        person("G3K001", "冯一", "1", "中镇", "癸村");
        person("G3K002", "冯二", "1", "中镇", "癸村");
        person("G3K003", "冯三", "2", "中镇", "癸村");
        answers("G3K001", "第一部分", 1);
        // Marks G3K001's questionnaire as done on PAD2, which triggers the warning on row 0.
        MainActivity.database.execSQL("update 调查对象表 set 个人问卷完成PAD='PAD2' where 个人编码='G3K001'");
        answers("G3K002", "第四部分", 1);
        MainActivity.database.execSQL("update 调查对象表 set 评审状态='重做' where 个人编码='G3K002'");
        answers("G3K003", "第七部分", 1);
        MainActivity.database.execSQL("update 调查对象表 set 评审状态='不通过' where 个人编码='G3K003'");
        MainActivity.database.execSQL("insert into 评审记录详情表(个人编码, 变量名称, 问题类型, 答案更正建议, 备注) values ('G3K003', 'A1', '漏填', '补填', '电话核实')");
        MainActivity.database.execSQL("insert into 评审记录详情表(个人编码, 变量名称, 问题类型) values ('G3K003', 'B2', '逻辑错误')");
        HomeDcdx1Fragment list = openTile(activity, "个人问卷");

        // Done on another PAD: warned, the pages only on 是.
        assertEquals("", ProjectUtil.tranWcPad("PAD1", "PAD1"));
        assertEquals("", ProjectUtil.tranWcPad(null, "PAD1"));
        assertEquals("在平板(PAD2)中已存在", text(row(list, 0), R.id.tv_cz));
        row(list, 0).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("个人问卷在其他PAD存在，再录入将会重复，不建议打开!", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // 否 opens nothing: the warning is still the latest dialog.
        assertSame(warning, ShadowDialog.getLatestDialog());
        row(list, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Progress 第一部分 offers three pages.
        assertEquals(Arrays.asList("首页", "基本信息", "主要慢性病患病情况"), drawerPages());
        ShadowDialog.getLatestDialog().dismiss();

        // 重做: 否 keeps the answers; 是 clears them, then only 首页 is offered.
        row(list, 1).performClick();
        AlertDialog redo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("评审结果为重做，再次打开将会清空现在问卷数据并重新调查，确定要继续吗？", shadowOf(redo).getMessage().toString());
        redo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Eight rows, 首页 plus seven parts, remain after 否.
        assertEquals(8, DbUtil.getsl(MainActivity.database, "select count(*) from (" + parts("G3K002") + ")"));
        row(list, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("首页"), drawerPages());
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from (" + parts("G3K002") + ")"));
        // The cleared rows remain under code "G3K002gG3K002" with 数据类型 '删除', one per table.
        assertEquals(8, DbUtil.getsl(MainActivity.database, "select count(*) from (" + parts("G3K002gG3K002") + ") where 数据类型='删除'"));
        // One 删除记录 entry per table, eight in all.
        assertEquals(8, DbUtil.getsl(MainActivity.database, "select count(*) from 删除记录 where 编码='G3K002'"));
        // 评审状态 is cleared, so the redo prompt does not come again.
        assertEquals("", DbUtil.getstring(MainActivity.database, "select 评审状态 from 调查对象表 where 个人编码='G3K002'"));
        ShadowDialog.getLatestDialog().dismiss();
        // Without progress the row's status text is empty.
        assertEquals("", text(row(list, 1), R.id.tv_status));

        // A 不通过 label opens the review notes.
        row(list, 2).findViewById(R.id.tv_pjstatus).performClick();
        idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes.isShowing());
        // text1 joins 变量名称 and 问题类型 with a full-width comma. text2 is "更正建议：" plus the suggestion
        // and the note.
        assertEquals("A1，漏填", text(drawerRow(notes, 0), R.id.text1));
        assertEquals("更正建议：补填 电话核实", text(drawerRow(notes, 0), R.id.text2));
        assertEquals("B2，逻辑错误", text(drawerRow(notes, 1), R.id.text1));
        // A note with no suggestion and no remark leaves text2 "".
        assertEquals("", text(drawerRow(notes, 1), R.id.text2));
    }

    @Test
    public void surveyPagesFollowProgress() {
        // Expected page counts for each progress: "" and 首页 give 1, 第一部分 gives 3, then one more
        // per part, up to 8 from 第六部分 on.
        String[] progress = {"", "首页", "第一部分", "第二部分", "第三部分", "第四部分", "第五部分", "第六部分", "第七部分", "已完成"};
        int[] counts = {1, 1, 3, 4, 5, 6, 7, 8, 8, 8};
        for (int i = 0; i < progress.length; i++) {
            DcdxInfo info = new DcdxInfo();
            info.setName("x");
            // 性别 "1" is set, since G1H002 in surveyRowOpensItsPagesInMain2Activity shows a person
            // without it gets only 首页.
            info.setSex("1");
            info.setStatus(progress[i]);
            List<DcdxInfo> pages = ProjectUtil.GetGrSelectList(info);
            assertEquals(progress[i], counts[i], pages.size());
            for (int p = 0; p < pages.size(); p++) {
                // Page p's tag2 must be "e" + p + ".html", so page order and file names stay
                // aligned.
                assertEquals("e" + p + ".html", pages.get(p).getTag2());
            }
        }
    }

    // ---- steps ----

    /** The person's answers: a 首页 row at this progress and a row in each of 第一部分..第七部分; zt 1 = uploaded. */
    private static void answers(String code, String progress, int zt) {
        MainActivity.database.execSQL("insert into 首页(个人编码, 当前进度, zt) values (?, ?, ?)", new Object[]{code, progress, zt});
        for (String part : PARTS) {
            MainActivity.database.execSQL("insert into " + part + "(个人编码, zt) values (?, ?)", new Object[]{code, zt});
        }
    }

    private static String parts(String code) {
        // union all keeps every row, so counting over it gives the person's rows across all eight
        // tables.
        StringBuilder sql = new StringBuilder("select 个人编码, 数据类型 from 首页 where 个人编码='" + code + "'");
        for (String part : PARTS) {
            sql.append(" union all select 个人编码, 数据类型 from ").append(part).append(" where 个人编码='").append(code).append("'");
        }
        return sql.toString();
    }

    /** The list's scan button, and the scanner handing back this text. */
    private static void scan(MainActivity activity, XPageFragment list, String text) {
        list.getView().findViewById(R.id.btnScan).performClick();
        // The scan button starts an activity for result. The test answers it with result_data as a
        // scanner would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result_data", text));
        idle();
    }

    private static List<String> codes(XPageFragment page) {
        // Reads each shown row's code in display order.
        String[] codes = new String[rowCount(page)];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = code(page, i);
        }
        return Arrays.asList(codes);
    }

    /** Taps a row and picks this entry in the options dialog that opens. */
    private static void choose(XPageFragment page, int position, String entry) {
        row(page, position).performClick();
        choose(ShadowAlertDialog.getLatestAlertDialog(), entry);
    }

    private static void choose(AlertDialog dialog, String entry) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Options are MaterialSimpleListItem entries matched by content text. Only the first
            // match is clicked.
            if (entry.equals(((MaterialSimpleListItem) items.getAdapter().getItem(i)).getContent().toString())) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A missing option fails the test at once instead of silently doing nothing.
        throw new AssertionError("no option " + entry);
    }

    /** Row `position` of the drawer popup's list. */
    private static View drawerRow(Dialog drawer, int position) {
        RecyclerView rv = drawer.findViewById(R.id.recyclerView);
        // idle() lets the RecyclerView lay out first; a row not yet bound gives a null holder,
        // which the assertion reports.
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("drawer row " + position, holder);
        return holder.itemView;
    }

    /** The page names offered in the page drawer now showing. */
    private static List<String> drawerPages() {
        // The drawer must be the latest dialog and still showing.
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        RecyclerView rv = drawer.findViewById(R.id.recyclerView);
        String[] names = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(drawerRow(drawer, i), R.id.tv_title);
        }
        return Arrays.asList(names);
    }
}
