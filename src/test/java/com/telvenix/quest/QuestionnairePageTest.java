/*
 * Tests Main2Activity through its page bridge Contact: loading a page, saving answers, moving
 * between pages, child rows, error alerts and review notes. setUp starts the main activity; each
 * test inserts a person, opens the page with an intent carrying type, code and url, and then calls
 * Contact methods. The asserts check the javascript URLs loaded into the page's three web views
 * and the rows in MainActivity.database. The save helper sleeps before each save because a save
 * within 1.5 s is refused, and fields builds the delimited key-value string that save takes and mr
 * sends back. Page HTML comes from the pages folder of TestServer.DATA, inserted directly by pages
 * or fetched by UpdateFile.checkUpdate.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.calls;
import static com.telvenix.quest.TestSupport.contact;
import static com.telvenix.quest.TestSupport.find;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.layout;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.settle;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.startPage;
import static com.telvenix.quest.TestSupport.texts;
import static com.telvenix.quest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.homes.HomeDcdx2Fragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The questionnaire page (Main2Activity) driven through its page bridge "contact". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PageShadow.class)
public class QuestionnairePageTest {

    private MainActivity main;
    private SQLiteDatabase db;
    private Main2Activity page;
    private Main2Activity.Contact contact;

    @Before
    public void setUp() {
        // The code 110105 reappears as the 监测点代码 of saved rows in savesAndUpdatesAnswers.
        main = start("PAD-T10", "110105");
        db = MainActivity.database;
    }

    private static String pageFile(String name) throws Exception {
        // The file is read as UTF-8 text, so it can be compared exactly with the HTML the web view
        // loaded.
        return new String(Files.readAllBytes(new File(TestServer.DATA, "pages/" + name).toPath()), StandardCharsets.UTF_8);
    }

    /** The rows the update check leaves in t01_pageconfig. */
    private void pages(String... names) throws Exception {
        for (String n : names) {
            // Each name serves as both gsn and filename, with versions '1'; the HTML is a bound
            // parameter, so quotes in it cannot break the SQL.
            db.execSQL("insert into t01_pageconfig(gsn, filename, v, v2, html) values (?, ?, '1', '1', ?)", new Object[]{n, n, pageFile(n)});
        }
    }

    /** Main2Activity as the lists start it, and its page bridge. */
    private void open(Intent intent) {
        page = startPage(intent);
        contact = contact(page);
    }

    private void open(String code, String url) {
        // type GR, the person code and the page name are the extras the lists put in the intent.
        open(new Intent(main, Main2Activity.class).putExtra("type", "GR").putExtra("code", code).putExtra("url", url));
    }

    private WebView web(int id) {
        return page.findViewById(id);
    }

    private String last(int id) {
        return shadowOf(web(id)).getLastLoadedUrl();
    }

    /** A page's save, more than 1.5 s after the one before (the guard reads the real clock). */
    private void save(String fields, String table) throws InterruptedException {
        // 1600 ms clears the 1.5 s guard; idle and settle advance only the looper clock, which the
        // guard does not read.
        Thread.sleep(1600);
        contact.save(fields, "f", table);
        idle();
    }

    private static String fields(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Example: fields("b01", "1", "b02", "x") gives
            // b01YCJRZPP891YCJRJMH89b02YCJRZPP89xYCJRJMH89; an odd number of arguments throws
            // ArrayIndexOutOfBoundsException.
            sb.append(kv[i]).append("YCJRZPP89").append(kv[i + 1]).append("YCJRJMH89");
        }
        return sb.toString();
    }

    // The page of a person opened from the lists comes from t01_pageconfig; mr sends the person and saved values.
    @Test
    public void opensPersonPageWithSavedValues() throws Exception {
        person("T10A01", "张一", "男", "测试镇", "测试村");
        db.execSQL("insert into 首页(个人编码, 当前进度) values ('T10A01', '第一部分')");
        db.execSQL("insert into 第一部分(个人编码, 调查开始时间) values ('T10A01', '2024-03-01 08:00:00')");
        new UpdateFile(main).checkUpdate();
        // checkUpdate fills t01_pageconfig from the test server; the test waits until e1.html's
        // html column is no longer empty.
        waitFor(() -> !DbUtil.isEmpty(DbUtil.getstring(db, "select html from t01_pageconfig where filename='e1.html'")));

        open("T10A01", "e1.html");
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset", loaded.baseUrl);
        // The page is loaded with loadDataWithBaseURL from the stored HTML and an asset base URL,
        // not from a file URL.
        assertEquals(pageFile("e1.html"), loaded.data);

        calls(web(R.id.webView)).clear();
        contact.mr("第一部分");
        idle();
        List<String> calls = calls(web(R.id.webView));
        // mr sends three show calls in order: the person's fields, the 当前进度 from 首页, then the
        // part's saved values after the 加载完毕 marker.
        assertEquals(3, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("javascript:show('个人编码YCJRZPP89T10A01YCJRJMH89"));
        assertTrue(calls.get(0), calls.get(0).contains("姓名YCJRZPP89张一YCJRJMH89"));
        assertEquals("javascript:show('当前进度YCJRZPP89第一部分YCJRJMH89')", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("javascript:show('加载完毕YCJRZPP89加载完毕YCJRJMH89"));
        assertTrue(calls.get(2), calls.get(2).contains("调查开始时间YCJRZPP892024-03-01 08:00:00YCJRJMH89"));
    }

    // A save makes the person's row (code, monitoring point, appversion, new field as a column); the next updates it.
    @Test
    public void savesAndUpdatesAnswers() throws Exception {
        person("T10B01", "张二", "男", "测试镇", "测试村");
        open("T10B01", "e1.html");

        save(fields("b01", "1980-01-02", "b99", "新列", "调查开始时间", "2024-03-01 08:00:00"), "第一部分");
        // A successful save tells the page to go on with next().
        assertEquals("javascript:next()", last(R.id.webView));
        assertEquals(1, DbUtil.getsl(db, "select count(*) from 第一部分 where 个人编码='T10B01'"));
        assertEquals("110105", DbUtil.getstring(db, "select 监测点代码 from 第一部分 where 个人编码='T10B01'"));
        assertTrue(DbUtil.getstring(db, "select appversion from 第一部分 where 个人编码='T10B01'").startsWith("VERSION:"));
        // b99 is not a column before the save, so the save added it.
        assertEquals("新列", DbUtil.getstring(db, "select b99 from 第一部分 where 个人编码='T10B01'"));

        // zt is set to 1 here so the next save can be seen resetting it to 0.
        db.execSQL("update 第一部分 set zt=1 where 个人编码='T10B01'");
        save(fields("b01", "1981-05-06"), "第一部分");
        assertEquals(1, DbUtil.getsl(db, "select count(*) from 第一部分 where 个人编码='T10B01'"));
        assertEquals("1981-05-06", DbUtil.getstring(db, "select b01 from 第一部分 where 个人编码='T10B01'"));
        assertEquals("0", DbUtil.getstring(db, "select zt from 第一部分 where 个人编码='T10B01'"));
    }

    // Rules of save: progress in 首页 moves forward only; a save within 1.5 s is refused; tzdelgr fields are emptied once.
    @Test
    public void saveRules() throws Exception {
        person("T10C01", "张三", "男", "测试镇", "测试村");
        open("T10C01", "e0.html");

        save(fields("调查开始时间", "2024-03-01 08:00:00"), "首页");
        save(fields("b01", "1", "调查结束时间", "2024-03-01 09:00:00"), "第二部分");
        // Saving 第二部分 moves 当前进度 forward; the later save of 第一部分 must not move it back.
        assertEquals("第二部分", DbUtil.getstring(db, "select 当前进度 from 首页 where 个人编码='T10C01'"));
        save(fields("b01", "2", "b02", "x", "b03", "y", "调查结束时间", "2024-03-01 10:00:00"), "第一部分");
        assertEquals("第二部分", DbUtil.getstring(db, "select 当前进度 from 首页 where 个人编码='T10C01'"));

        // Too fast: refused, the page's buttons shown again.
        contact.save(fields("b01", "9"), "f", "第一部分");
        idle();
        assertEquals("点击过快", ShadowToast.getTextOfLatestToast());
        assertTrue(last(R.id.webView).startsWith("javascript:$('#sve').show();"));
        assertEquals("2", DbUtil.getstring(db, "select b01 from 第一部分 where 个人编码='T10C01'"));

        // tzdelgr: the named fields are emptied on the next save.
        contact.tzdelgr("第一部分", "b02|b03");
        idle();
        save(fields("b01", "4"), "第一部分");
        assertEquals("4", DbUtil.getstring(db, "select b01 from 第一部分 where 个人编码='T10C01'"));
        assertEquals("", DbUtil.getstring(db, "select b02 from 第一部分 where 个人编码='T10C01'"));
        assertEquals("", DbUtil.getstring(db, "select b03 from 第一部分 where 个人编码='T10C01'"));
    }

    // From the 体格检查 list the page opens; qh moves to another page; "cd" closes it and the list reloads.
    @Test
    public void movesBetweenPagesAndCloses() throws Exception {
        person("T10D01", "张四", "男", "测试镇", "测试村");
        pages("st.html", "e2.html");
        HomeDcdx2Fragment list = main.openPage(HomeDcdx2Fragment.class, null);
        idle();
        RecyclerView rv = find(list.getView(), RecyclerView.class);
        layout(rv);
        // Clicking the first row starts Main2Activity for a result with url st.html.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("st.html", started.intent.getStringExtra("url"));

        open(started.intent);
        assertEquals(pageFile("st.html"), shadowOf(web(R.id.webView)).getLastLoadDataWithBaseURL().data);
        save(fields("sg", "170", "调查开始时间", "2024-03-01 08:00:00", "调查结束时间", "2024-03-01 08:10:00"), "体格检查");
        // qh with a page name loads that page's HTML into the same web view and keeps the activity
        // open.
        contact.qh("e2.html");
        idle();
        assertEquals(pageFile("e2.html"), shadowOf(web(R.id.webView)).getLastLoadDataWithBaseURL().data);
        assertFalse(page.isFinishing());

        contact.qh("cd");
        idle();
        assertTrue(page.isFinishing());
        // The canceled result reaches the list; settle and layout let it reload, and the first row
        // then shows 已完成 for the saved 体格检查.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(400);
        layout(rv);
        assertTrue(texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("已完成"));
    }

    // Child rows: the list, its SQL, and the saves of the open child pages go to their gid / zgid rows.
    @Test
    public void childPagesSaveToTheirRows() throws Exception {
        person("T10E01", "张五", "男", "测试镇", "测试村");
        // The child table keys rows by gid and zgid, and zt defaults to 0.
        db.execSQL("create table 第一部分_子 (个人编码 TEXT, gid TEXT, zgid TEXT, 药名 TEXT, 剂量 TEXT, 调查结束时间 TEXT, zt INTEGER DEFAULT 0)");
        open("T10E01", "e1.html");

        contact.setJsonList("insert into 第一部分_子(个人编码, gid, 药名) values ('T10E01', 'G1', '药A')");
        contact.setJsonList("insert into 第一部分_子(个人编码, gid, 药名) values ('T10E01', 'G2', '药B')");
        // In SQL, '' is a single quote and char(10) a newline, so the stored name is 药C's, a
        // newline, then 片.
        contact.setJsonList("insert into 第一部分_子(个人编码, gid, 药名) values ('T10E01', 'G3', '药C''s' || char(10) || '片')");
        idle();
        // #uid is used as in getstringbyid, where it selects the page's own person.
        contact.getJsonList("第一部分_子", "个人编码", "#uid");
        idle();
        String list = last(R.id.webView);
        assertTrue(list, list.startsWith("javascript:getJsonList('[{"));
        assertTrue(list, list.contains("\"gid\":\"G1\"") && list.contains("\"药名\":\"药B\""));
        // The string literal, read as the page's script reads it, is the JSON of the rows.
        String literal = list.substring("javascript:getJsonList('".length(), list.length() - 2).replaceAll("\\\\(.)", "$1");
        assertEquals("药C's\n片", JSON.parseArray(literal).getJSONObject(2).getString("药名"));
        contact.setJsonList("insert into 没有的表 values (1)");
        idle();
        // A failing statement makes setJsonList alert 操作失败: on the main web view.
        assertTrue(last(R.id.webView).startsWith("javascript:alert('操作失败:"));

        // openWebView shows the second web view on the gid G2 row; its mr and save use only that
        // row, so G1 stays empty.
        contact.openWebView("G2", "e1.html");
        idle();
        assertEquals(View.VISIBLE, web(R.id.webViewopen).getVisibility());
        contact.mr("第一部分_子");
        idle();
        assertTrue(last(R.id.webViewopen).contains("药名YCJRZPP89药BYCJRJMH89"));
        save(fields("剂量", "2片"), "第一部分_子");
        assertEquals("javascript:next()", last(R.id.webViewopen));
        assertEquals("2片", DbUtil.getstring(db, "select 剂量 from 第一部分_子 where gid='G2'"));
        assertEquals("", DbUtil.getstring(db, "select ifnull(剂量,'') from 第一部分_子 where gid='G1'"));

        // A second G2 row with zgid Z1; openWebView2 shows the third web view, and its save goes
        // to the Z1 row while the G2 row with no zgid keeps 2片.
        contact.setJsonList("insert into 第一部分_子(个人编码, gid, zgid, 药名) values ('T10E01', 'G2', 'Z1', '药C')");
        contact.openWebView2("Z1", "e1.html");
        idle();
        assertEquals(View.VISIBLE, web(R.id.webViewopen2).getVisibility());
        save(fields("剂量", "3片"), "第一部分_子");
        assertEquals("javascript:next()", last(R.id.webViewopen2));
        assertEquals("3片", DbUtil.getstring(db, "select 剂量 from 第一部分_子 where zgid='Z1'"));
        assertEquals("2片", DbUtil.getstring(db, "select 剂量 from 第一部分_子 where gid='G2' and zgid is null"));

        // Each close hides its view and calls loadData() on the view below it; after both, saves
        // go to the main table again.
        contact.closeWebView2();
        idle();
        assertEquals(View.GONE, web(R.id.webViewopen2).getVisibility());
        assertEquals("javascript:loadData()", last(R.id.webViewopen));
        contact.closeWebView();
        idle();
        assertEquals(View.GONE, web(R.id.webViewopen).getVisibility());
        assertEquals("javascript:loadData()", last(R.id.webView));
        save(fields("b01", "1"), "第一部分");
        assertEquals("1", DbUtil.getstring(db, "select b01 from 第一部分 where 个人编码='T10E01'"));
    }

    // A failed save or setJsonList alerts with SQLite's message, whose quotes must not end the script's string.
    @Test
    public void errorAlertsStayWorkingScript() throws Exception {
        person("T10G01", "张七", "男", "测试镇", "测试村");
        open("T10G01", "e1.html");
        save(fields("b01", "1"), "没有的表");
        // [^']+ allows no raw single quote in the message, so SQLite's quotes cannot end the alert
        // string early.
        assertTrue(last(R.id.webView), last(R.id.webView).matches("javascript:alert\\('保存失败[^']+'\\)"));
        // Two values for one column make the insert fail.
        contact.setJsonList("insert into 第一部分(个人编码) values ('T10G01', 'x')");
        idle();
        assertTrue(last(R.id.webView), last(R.id.webView).matches("javascript:alert\\('操作失败:[^']+'\\)"));
    }

    // Review notes show the float button and its drawer; openMain, setscreen, getonline, getstring(byid).
    @Test
    public void reviewNotesAndPageQueries() {
        person("T10F01", "张六", "男", "测试镇", "测试村");
        person("T10F02", "李六", "男", "测试镇", "测试村");
        db.execSQL("insert into 评审记录详情表(个人编码, 变量名称, 问题类型, 答案更正建议, 备注) values ('T10F01', 'b01', '逻辑错误', '改为1980', '')");
        open("T10F02", "e0.html");
        // T10F02 has no 评审记录详情表 row, so its float button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.floatButton).getVisibility());

        open("T10F01", "e0.html");
        View fab = page.findViewById(R.id.floatButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The button toggles the drawer: the first click shows it with variable and type joined by
        // a full-width comma, the second hides it.
        fab.performClick();
        idle();
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        assertTrue(texts(drawer.getWindow().getDecorView()).contains("b01，逻辑错误"));
        fab.performClick();
        idle();
        assertFalse(drawer.isShowing());

        contact.openMain("T10F02");
        idle();
        // openMain starts another Main2Activity from the main activity for the given code with url
        // e0.html.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("T10F02", next.getStringExtra("code"));
        assertEquals("e0.html", next.getStringExtra("url"));

        contact.setscreen("横");
        // 横 requests landscape and 竖 portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        contact.setscreen("竖");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals("false", contact.getonline());
        assertEquals("李六", contact.getstring("select 姓名 from 调查对象表 where 个人编码='T10F02'"));
        assertEquals("张六", contact.getstringbyid("select 姓名 from 调查对象表 where 个人编码='#uid'"));
        // An unknown column gives an empty string instead of an exception.
        assertEquals("", contact.getstring("select 没有的列 from 调查对象表"));
    }
}
