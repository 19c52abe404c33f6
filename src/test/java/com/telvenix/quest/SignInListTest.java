/*
 * Exercises the sign-in list HomeDcdx3Fragment and the sign-in page HomeAuthFragment under
 * Robolectric on a 1280 by 800 dp screen. TestSupport helpers seed 调查对象表, open the 签到和知情同意书 tile,
 * type, filter and read rows. The tests cover search, long-press menu targets, paging by 30, the
 * three filters, the warning for another tablet and the unregistered refusal. They also cover the
 * save flow: person, then ID card, then the blood-code dialog, then the two consent photos. signIn
 * writes a finished 签到表 row directly, and inputOf and tableRow reach into the dialogs' views.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.code;
import static com.telvenix.quest.TestSupport.filter;
import static com.telvenix.quest.TestSupport.find;
import static com.telvenix.quest.TestSupport.home;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.longMenu;
import static com.telvenix.quest.TestSupport.message;
import static com.telvenix.quest.TestSupport.openTile;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.row;
import static com.telvenix.quest.TestSupport.settle;
import static com.telvenix.quest.TestSupport.rowCount;
import static com.telvenix.quest.TestSupport.takePhoto;
import static com.telvenix.quest.TestSupport.text;
import static com.telvenix.quest.TestSupport.top;
import static com.telvenix.quest.TestSupport.type;
import static com.telvenix.quest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.homes.HomeAuthFragment;
import com.telvenix.quest.fragment.homes.HomeDcdx0Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx3Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu6Fragment;
import com.telvenix.quest.utils.IdCardUtil;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The 签到和知情同意书 list (HomeDcdx3Fragment) and 签到 (HomeAuthFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class SignInListTest {
    /**
     * Valid ID numbers used for finished rows and the duplicate checks; ID1 ends in X.
     */
    private static final String ID1 = "11010519491231002X";
    private static final String ID2 = "110101198506151230";

    @Test
    public void signInListRowsSearchAndMenu() {
        MainActivity activity = home();
        person("S1A001", "张三", "1", "城关镇", "东村");
        person("S1A002", "李四", "2", "城关镇", "西村");
        person("S1A003", "王五", "1", "城关镇", "西村");
        // Only S1A003 gets a finished sign-in, with blood code 700001, which the third list row
        // shows.
        signIn("S1A003", "王五", ID1, "700001", 1);
        MainActivity.database.execSQL("insert into 知情同意书(个人编码, 第一张, 调查结束时间, zt) values ('S1A003', 'a.png', '20240101', 1)");
        // An upload record for this person's sign-in file, which 重新上传 must clear.
        MainActivity.database.execSQL("insert into 上传记录(path) values ('签到表/S1A003.json')");
        HomeDcdx3Fragment list = openTile(activity, "签到和知情同意书");
        assertEquals(3, rowCount(list));
        assertEquals("700001", text(row(list, 2), R.id.tv_cxbm));

        // Search matches parts of names (李) and parts of codes (A001).
        type(list, R.id.et_code, "李");
        assertEquals(1, rowCount(list));
        type(list, R.id.et_code, "A001");
        assertEquals(1, rowCount(list));
        // A person not yet signed in opens the sign-in page filled with that person's name and
        // code.
        row(list, 0).performClick();
        HomeAuthFragment auth = top(activity);
        assertEquals("张三", text(auth, R.id.textBaseName));
        assertEquals("S1A001", text(auth, R.id.textBaseCode));
        activity.onBackPressed();
        assertSame(list, top(activity));

        // 开始签到 opens the sign-in page with no person chosen.
        list.getView().findViewById(R.id.btnScan).performClick();
        auth = top(activity);
        assertEquals("", text(auth, R.id.textBaseCode));
        activity.onBackPressed();

        type(list, R.id.et_code, "");
        // A signed-in person's row is refused with a toast, and no page opens.
        row(list, 2).performClick();
        assertEquals("该调查对象已签到！", ShadowToast.getTextOfLatestToast());
        assertSame(list, top(activity));

        // 重新上传 sets zt back to 0 on the person's 签到表 and 知情同意书 rows, clears 上传记录, then opens the
        // upload page.
        longMenu(list, 2, "重新上传");
        assertTrue(top(activity) instanceof UMenu2Fragment);
        View upload = top(activity).getView();
        // Waits until no progress bar is visible before checking the database.
        assertTrue(waitFor(() -> find(upload, v -> v instanceof ProgressBar && v.isShown()) == null));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 签到表 where 个人编码='S1A003' and zt<>0"));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 知情同意书 where 个人编码='S1A003' and zt<>0"));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 上传记录"));
        activity.onBackPressed();
        // After the reset, V_调查对象表 reports the sign-in as 未上传.
        assertEquals("未上传", DbUtil.getstring(MainActivity.database, "select case when 签到表上传<>0 then '未上传' end from V_调查对象表 where 个人编码='S1A003'"));

        // 取消认证 opens the delete tool with the code filled in and the module name in the field's
        // tag.
        longMenu(list, 2, "取消认证");
        UMenu6Fragment delete = top(activity);
        assertEquals("S1A003", text(delete, R.id.et_code));
        assertEquals("签到和知情同意书", delete.getView().findViewById(R.id.et_code).getTag());
        activity.onBackPressed();

        // 知情同意书 opens the consent list already searched for the same code.
        longMenu(list, 2, "知情同意书");
        HomeDcdx0Fragment consent = top(activity);
        assertEquals("S1A003", text(consent, R.id.et_code));
        assertEquals(1, rowCount(consent));
    }

    @Test
    public void signInListFiltersPagingAndWarnings() {
        MainActivity activity = home();
        // 65 persons: 40 in 甲村 and 25 in 乙村.
        for (int i = 1; i <= 65; i++) {
            person(String.format("S2B%03d", i), "对象" + i, "1", "南镇", i <= 40 ? "甲村" : "乙村");
        }
        signIn("S2B001", "对象1", ID1, "710001", 1);
        signIn("S2B002", "对象2", ID2, "710002", 0);
        // A bare row with no 调查结束时间, which counts as 未完成.
        MainActivity.database.execSQL("insert into 签到表(个人编码, 采血编码) values ('S2B003', '710003')");
        // Marked as done on another tablet, PAD2, with no local row.
        MainActivity.database.execSQL("update 调查对象表 set 签到表完成PAD='PAD2' where 个人编码='S2B004'");
        HomeDcdx3Fragment list = openTile(activity, "签到和知情同意书");

        // Paging of 30: load-more adds the next page until the last.
        SmartRefreshLayout refresh = list.getView().findViewById(R.id.refreshLayout);
        // Pages hold 30 rows. Load-more gives 30, then 60, then 65 with the last 5, after which no
        // more data is reported and load-more fails.
        assertEquals(30, rowCount(list));
        assertTrue(refresh.autoLoadMore());
        assertEquals(60, rowCount(list));
        assertTrue(refresh.autoLoadMore());
        assertEquals(65, rowCount(list));
        assertTrue(refresh.isNoMoreData());
        assertFalse(refresh.autoLoadMore());

        // Filters: village, completion, upload.
        filter(list, 0, "乙村");
        assertEquals(25, rowCount(list));
        // A filter change resets the no-more-data flag.
        assertFalse(refresh.isNoMoreData());
        filter(list, 0, "不限");
        filter(list, 1, "已完成");
        // 已完成 counts S2B001 and S2B002, and 未完成 only the bare S2B003 row. The 62 persons without a
        // 签到表 row appear in neither.
        assertEquals(2, rowCount(list));
        filter(list, 1, "未完成");
        assertEquals(1, rowCount(list));
        assertEquals("S2B003", code(list, 0));
        filter(list, 1, "全部");
        filter(list, 2, "已上传");
        // 已上传 keeps the zt 1 row; 未上传 keeps the finished zt 0 row.
        assertEquals(1, rowCount(list));
        assertEquals("S2B001", code(list, 0));
        filter(list, 2, "未上传");
        assertEquals(1, rowCount(list));
        assertEquals("S2B002", code(list, 0));
        filter(list, 2, "全部");
        type(list, R.id.et_code, "无此人");
        assertEquals(0, rowCount(list));

        // Done on another PAD: warned, and opened only on 是.
        type(list, R.id.et_code, "S2B004");
        // The row names the other tablet from 签到表完成PAD.
        assertTrue(text(row(list, 0), R.id.tv_name).contains("在平板(PAD2)中已存在"));
        row(list, 0).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签到和知情同意书在其他PAD存在，再录入将会重复，不建议打开!", shadowOf(warning).getMessage().toString());
        // The negative button leaves the list on top; only the positive one opens the page.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(list, top(activity));
        row(list, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeAuthFragment auth = top(activity);
        assertEquals("S2B004", text(auth, R.id.textBaseCode));
        activity.onBackPressed();

        // Without registration 开始签到 opens nothing.
        MainActivity.database.execSQL("delete from 系统设置表");
        activity.onBackPressed();
        list = openTile(activity, "签到和知情同意书");
        list.getView().findViewById(R.id.btnScan).performClick();
        // 开始签到 then only shows 平板尚未注册！
        assertEquals("平板尚未注册！", message());
        assertSame(list, top(activity));
    }

    @Test
    public void signInTakesPersonIdBloodCodeAndConsentPhotos() {
        MainActivity activity = home();
        person("S3C001", "赵六", "1", "北镇", "丙村");
        HomeDcdx3Fragment list = openTile(activity, "签到和知情同意书");
        list.getView().findViewById(R.id.btnScan).performClick();
        HomeAuthFragment auth = top(activity);

        auth.getView().findViewById(R.id.btn_read).performClick();
        // Without a card reader, the read button asks for manual entry.
        assertEquals("设备不支持，请手动录入。", message());

        // Manual input opens a search popup. Picking row 0 closes it and fills in the person.
        auth.getView().findViewById(R.id.btn_input).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        tableRow(search, 0).performClick();
        idle();
        assertFalse(search.isShowing());
        assertEquals("赵六", text(auth, R.id.textBaseName));
        assertEquals("S3C001", text(auth, R.id.textBaseCode));

        type(auth, R.id.textViewName, "赵六");
        type(auth, R.id.textViewID, ID2);
        // Saving with a matching name and a valid ID opens the blood-code dialog. Confirming it
        // writes the 签到表 row.
        auth.getView().findViewById(R.id.btn_save).performClick();
        AlertDialog blood = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("采血编码", shadowOf(blood).getTitle().toString());
        inputOf(blood).setText("720001");
        blood.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("赵六|" + ID2 + "|720001", DbUtil.getstring(MainActivity.database,
                "select 认证姓名||'|'||认证身份证号||'|'||采血编码 from 签到表 where 个人编码='S3C001'"));

        // Next comes the consent dialog. Items 0 and 1 each take a photo, stored as
        // code_知情同意书N.png in 第一张 and 第二张.
        AlertDialog photos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知情同意书", shadowOf(photos).getTitle().toString());
        photos.getListView().performItemClick(null, 0, 0);
        takePhoto(activity);
        photos.getListView().performItemClick(null, 1, 1);
        takePhoto(activity);
        assertEquals("S3C001_知情同意书1.png|S3C001_知情同意书2.png", DbUtil.getstring(MainActivity.database,
                "select 第一张||'|'||第二张 from 知情同意书 where 个人编码='S3C001'"));
        // With both photos, V_调查对象表 reports the sign-in as 已完成.
        assertEquals("已完成", DbUtil.getstring(MainActivity.database, "select 签到表完成 from V_调查对象表 where 个人编码='S3C001'"));

        TextView baseCode = auth.getView().findViewById(R.id.textBaseCode);
        // Closing the consent dialog resets the page and clears the code. The list comes back on
        // top, with the blood code in its first row.
        photos.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("", baseCode.getText().toString());
        settle(600); // the guide that resetView posts is not shown on the closed page
        assertSame(list, top(activity));
        assertEquals("720001", text(row(list, 0), R.id.tv_cxbm));
    }

    @Test
    public void signInChecksIdNameAndBloodCode() {
        // IdCardUtil: 18 characters, a real birth date from 1900 to today, the MOD 11-2 check character.
        assertTrue(IdCardUtil.isValidCard(ID2));
        assertTrue(IdCardUtil.isValidCard(ID1.toLowerCase()));
        // A leap-day birth date in a leap year is accepted.
        assertTrue(IdCardUtil.isValidCard("110101200002290018"));
        // Refused, in order: a wrong check character, 17 and 19 characters, a letter inside, an
        // impossible day, a leap day in a non-leap century year, a birth year before 1900, and a
        // birth date after today.
        for (String bad : new String[]{"110101198506151231", "11010119850615123", "1101011985061512300", "11010119850615123A",
                "110101198502300016", "110101190002290011", "11010118991231001X", "110101209912310015"}) {
            assertFalse(bad, IdCardUtil.isValidCard(bad));
        }
        assertFalse(IdCardUtil.isValidCard(null));

        MainActivity activity = home();
        person("S4D001", "钱七", "2", "北镇", "丙村");
        person("S4D002", "孙八", "2", "北镇", "丙村");
        // S4D002 is already signed in with blood code 730001 and ID1, for the duplicate checks
        // below.
        signIn("S4D002", "孙八", ID1, "730001", 1);
        HomeDcdx3Fragment list = openTile(activity, "签到和知情同意书");
        list.getView().findViewById(R.id.btnScan).performClick();
        HomeAuthFragment auth = top(activity);
        View save = auth.getView().findViewById(R.id.btn_save);

        // Saving with no person and no ID asks for the card.
        save.performClick();
        assertEquals("请扫描或录入身份证", message());

        // The search popup refuses a person already signed in.
        auth.getView().findViewById(R.id.btn_input).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        tableRow(search, 1).performClick();
        assertEquals("该调查对象已签到！", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());
        tableRow(search, 0).performClick();
        idle();

        // A wrong check character is refused with 身份证错误.
        type(auth, R.id.textViewID, "110101198506151231");
        save.performClick();
        assertEquals("身份证错误，请重新扫描或录入", message());

        // A differing name warns; 否 stops, 是 goes on to the blood code.
        type(auth, R.id.textViewName, "钱八");
        type(auth, R.id.textViewID, ID1);
        save.performClick();
        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("调查对象姓名【钱七】与认证姓名【钱八】不符\n确定要继续吗？", shadowOf(warn).getMessage().toString());
        // The negative button opens nothing further, so the latest dialog is still the warning.
        warn.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(warn, ShadowAlertDialog.getLatestAlertDialog());
        save.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The blood code: 6 to 10 digits, neither it nor the ID number already in 签到表.
        AlertDialog blood = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("采血编码", shadowOf(blood).getTitle().toString());
        View submit = blood.getButton(DialogInterface.BUTTON_POSITIVE);
        // The confirm button is enabled only for 6 to 10 characters: 5 and 11 disable it, and 10
        // enables it.
        inputOf(blood).setText("12345");
        assertFalse(submit.isEnabled());
        inputOf(blood).setText("12345678901");
        assertFalse(submit.isEnabled());
        inputOf(blood).setText("1234567890");
        assertTrue(submit.isEnabled());
        // 730001 belongs to S4D002, so submitting it reports a duplicate blood code.
        inputOf(blood).setText("730001");
        submit.performClick();
        assertEquals("采血编码重复，请重新录入！", message());
        save.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        blood = ShadowAlertDialog.getLatestAlertDialog();
        // A new blood code passes, but ID1 is already S4D002's, so the duplicate ID is reported
        // and 签到表 keeps its one row.
        inputOf(blood).setText("730002");
        blood.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("身份证号重复，请重新录入！", message());
        assertEquals(1, DbUtil.getsl(MainActivity.database, "select count(*) from 签到表"));
    }

    /** The name read from a card that matches nobody is told once; what is typed after it stays in the field. */
    @Test
    public void cardNameMatchingNobodyIsToldOnce() throws Exception {
        MainActivity activity = home();
        person("S5E001", "李九", "1", "北镇", "丙村");
        HomeDcdx3Fragment list = openTile(activity, "签到和知情同意书");
        // A tablet with the card reader, as MyApp finds it by model.
        UpdateManager.isCard = true;
        try {
            list.getView().findViewById(R.id.btnScan).performClick();
        } finally {
            UpdateManager.isCard = false;
        }
        HomeAuthFragment auth = top(activity);
        // The card reader hands its result to the page's handler.
        Field reader = HomeAuthFragment.class.getDeclaredField("ocrHandler");
        reader.setAccessible(true);
        ((Handler) reader.get(auth)).obtainMessage(2, new Intent().putExtra("OCRResult", "{\"num\":\"" + ID2 + "\",\"name\":\"周十\"}")).sendToTarget();
        // Nobody named 周十 exists, so the page says so and opens the search popup.
        assertEquals("没有找到此【周十】调查对象，请确认", message());

        // The search popup is the shown dialog that contains smartTable.
        Dialog search = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.smartTable) != null).findFirst().get();
        EditText field = search.findViewById(R.id.et_code);
        field.setText("无此人");
        // idle() runs pending posts, and the typed text must survive them rather than being
        // replaced by the card's name.
        idle();
        assertEquals("无此人", field.getText().toString());
    }

    // ---- steps ----

    /** A finished 签到表 row; zt 1 = uploaded. */
    private static void signIn(String code, String name, String id, String blood, int zt) {
        // Written with 调查结束时间 set, so the row counts as finished.
        MainActivity.database.execSQL("insert into 签到表(个人编码, 认证姓名, 认证身份证号, 采血编码, 调查结束时间, zt) values (?, ?, ?, ?, '20240101', ?)",
                new Object[]{code, name, id, blood, zt});
    }

    private static EditText inputOf(AlertDialog dialog) {
        // The blood-code dialog is a MaterialDialog that has an input field.
        return ((MaterialDialog) dialog).getInputEditText();
    }

    /** Data row `row` of the search popup's table (row 0 of the TableLayout is the header). */
    private static View tableRow(Dialog search, int row) {
        ViewGroup table = search.findViewById(R.id.smartTable);
        // Relies on the smartTable's first child holding the TableLayout as its own first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
        return layout.getChildAt(row + 1);
    }
}
