package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.register;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.top;
import static com.telvenix.quest.TestSupport.unlock;
import static com.telvenix.quest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu1Fragment;
import com.telvenix.quest.fragment.utils.UMenu2Fragment;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xpage.base.XPageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigInteger;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import surveyserver.SurveyServer;

/** Register the tablet, download the survey persons, upload data; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The local tables the upload test fills with one unsent row each. serverRow finds each one on
     * the server under the prefix TSNSZ_, and insertRow uses 所属调查对象代码 instead of 个人编码 only for
     * PAD录音文件表.
     */
    private static final String[] TABLES = {"知情同意书", "签到表", "首页", "第一部分", "第二部分", "第三部分",
            "第四部分", "第五部分", "第六部分", "第七部分", "体格检查", "PAD录音文件表"};

    @Rule
    public final OnlyStandIn addresses = new OnlyStandIn();

    /**
     * Records where every HTTP connection goes (each asks the proxy selector); all must go to the stand-in.
     * Around each test, requests still running (and what their answers start) are let finish, so none outlives its test.
     */
    static class OnlyStandIn extends ExternalResource {
        /**
         * Synchronized because the selector is called from request threads while after() reads the
         * list on the test thread.
         */
        private final List<URI> contacted = Collections.synchronizedList(new ArrayList<>());
        /**
         * The JVM default saved in before() and put back in after(), so later test classes see the
         * usual routing.
         */
        private ProxySelector oldSelector;

        @Override
        protected void before() {
            // Settling first keeps requests left over from an earlier test from being recorded
            // against this one.
            settle();
            oldSelector = ProxySelector.getDefault();
            // Each connection that asks the default selector is logged, then told to connect
            // directly with no proxy.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    contacted.add(uri);
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }

        @Override
        protected void after() {
            // Settling before restoring means requests still running finish, and are recorded,
            // while this selector is installed.
            settle();
            ProxySelector.setDefault(oldSelector);
            // An empty list would let a test pass with no network traffic, and then the host check
            // below would prove nothing.
            assertFalse("no request reached the stand-in", contacted.isEmpty());
            for (URI uri : contacted) {
                assertEquals(uri.toString(), "127.0.0.1:" + TestServer.get().getPort(), uri.getHost() + ":" + uri.getPort());
            }
        }
    }

    /**
     * Waits until the main looper is idle and no request or download thread runs, at two polls in a row;
     * a request ends at the latest with its timeouts (15 s to connect, 60 s to read).
     */
    private static void settle() {
        // A one-element array, so the lambda can keep the count of consecutive quiet polls between
        // calls.
        int[] quiet = {0};
        boolean settled = false;
        for (int i = 0; i < 8 && !settled; i++) {
            // Each poll adds one to quiet when the main looper is idle and no tracked thread runs,
            // and resets it to 0 otherwise. The condition holds only on the second quiet poll in a
            // row, so a thread started just after one idle poll still resets the count. Up to
            // eight waitFor rounds are tried.
            settled = waitFor(() -> (quiet[0] = shadowOf(Looper.getMainLooper()).isIdle() && running().isEmpty() ? quiet[0] + 1 : 0) > 1);
        }
        // The message carries the looper state and each running thread's position from running(),
        // to show what did not end.
        assertTrue("not settled: main looper idle " + shadowOf(Looper.getMainLooper()).isIdle() + ", running " + running(), settled);
    }

    /** The request and download threads still running, each with where it is. */
    private static List<String> running() {
        List<String> running = new ArrayList<>();
        // Threads are matched by exact name. Each match is reported with its first frame from a
        // class whose name starts with com. (or ? if there is none) and with its top frame.
        Thread.getAllStackTraces().forEach((t, stack) -> {
            if (t.getName().equals("XHttp") || t.getName().equals("apk-download")) {
                running.add(t.getName() + " at " + Arrays.stream(stack).filter(e -> e.getClassName().startsWith("com."))
                        .findFirst().map(String::valueOf).orElse("?") + " in " + (stack.length > 0 ? stack[0] : "?"));
            }
        });
        return running;
    }

    @Test
    public void registerStoresTheTabletAndItsMonitoringPoint() {
        // The page on top after unlocking an unregistered start is the registration form.
        MainActivity activity = unlock(start());
        UMenu8Fragment page = top(activity);
        TextView code = page.getView().findViewById(R.id.et_code);
        TextView name = page.getView().findViewById(R.id.et_name);

        code.setText("pad01");
        // A name of only spaces is refused with 请完善注册信息.
        name.setText("  ");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("请完善注册信息");

        name.setText("一号平板");
        // For an account the server does not know, its message is shown and 服务器配置 stays empty.
        code.setText("nobody");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("账号不存在：nobody");
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 服务器配置", null));

        code.setText("pad01");
        click(page.getView().findViewById(R.id.btn_commit));
        Dialog done = waitDialog("注册成功，是否前往下载数据？");
        // The stored row joins account, tablet name and the device's MainActivity.serial. The
        // monitoring point fetched for pad01 is written to 系统设置表.
        assertEquals("pad01|一号平板|" + MainActivity.serial,
                DbUtil.getstring(MainActivity.database, "select 平板使用人||'|'||PAD名称||'|'||机器码 from 服务器配置"));
        assertEquals(1, DbUtil.getsl(MainActivity.database, "select count(*) from 服务器配置", null));
        assertEquals("110101|东城区|110101",
                DbUtil.getstring(MainActivity.database, "select 监测点代码||'|'||监测点名称县区||'|'||ORGID from 系统设置表"));

        ((AlertDialog) done).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Answering the success dialog's positive button opens the download page.
        assertTrue(top(activity) instanceof UMenu1Fragment);
    }

    @Test
    public void downloadFillsTheSurveyPersonsThenChecksForUpdates() {
        MainActivity activity = unlock(start("一号平板", "110101"));
        // An older local table without 性别; an earlier download no longer on the server; an unsent local row.
        MainActivity.database.execSQL("alter table 调查对象表 drop column 性别");
        // zt 1 marks a row as already synced. This code is not among the persons the server sends,
        // so the download removes the row.
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 姓名, zt) values (?, ?, 1)", new Object[]{"229900000000000001", "旧"});
        // zt 0 marks an unsent local row, which the download keeps with its local name.
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 姓名, zt) values (?, ?, 0)", new Object[]{"221101010010010001", "本地"});

        UMenu1Fragment page = openLoggedIn(activity, "下载数据");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("下载成功，请返回调查问卷!");

        assertEquals(4, DbUtil.getsl(MainActivity.database, "select count(*) from 调查对象表", null));
        // The unsent row keeps its local name 本地 after the download.
        assertEquals("本地", DbUtil.getstring(MainActivity.database, "select 姓名 from 调查对象表 where 个人编码='221101010010010001'"));
        // Text with ".0" inside (出生日期) or at its end (问卷版本) is stored as sent.
        assertEquals("女|1|隆福寺社区|1944.07.20", DbUtil.getstring(MainActivity.database,
                "select 性别||'|'||zt||'|'||村居名称||'|'||出生日期 from 调查对象表 where 个人编码='221101010020010002'"));
        // A value ending in .0 is stored as text and not trimmed as if it were a number.
        assertEquals("2.1.0", DbUtil.getstring(MainActivity.database, "select 问卷版本 from 调查对象表 where 个人编码='221101010020010001'"));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 调查对象表 where 姓名='旧'", null));
        // After the download the page checks for an app update. The test server reports none,
        // which is shown as a toast.
        assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The second step fetches the review notes of the tablet's organisation; a second download replaces them. */
    @Test
    public void downloadFetchesTheOrganisationsReviewNotes() {
        MainActivity activity = unlock(start("一号平板", "110101"));
        UMenu1Fragment page = openLoggedIn(activity, "下载数据");
        // Two runs in a row. Each waitDialog result is dismissed so the next wait cannot match the
        // previous dialog.
        for (int i = 0; i < 2; i++) {
            click(page.getView().findViewById(R.id.btn_commit));
            waitDialog("下载成功，请返回调查问卷!").dismiss();
        }
        // Sorting inside the subquery gives group_concat a fixed order. Exactly three notes after
        // two downloads shows the second replaced the first rather than adding to it.
        assertEquals("221101010010010002 A1,221101010010010002 B3,221101010020010002 C2", DbUtil.getstring(MainActivity.database,
                "select group_concat(n, ',') from (select 个人编码||' '||变量名称 n from 评审记录详情表 order by n)"));
    }

    @Test
    public void uploadSendsEveryUnsentRowAndMarksItSent() {
        MainActivity activity = unlock(start("一号平板", "110101"));
        // One unsent row per table, all for the same person code. PC and gid both hold the marker
        // used to find it on the server.
        for (String table : TABLES) {
            insertRow(table, "sj-" + table, "229900000000000002", 0);
        }
        // A row already marked sent (zt 1) must not reach the server.
        insertRow("第二部分", "sj-sent", "229900000000000003", 1);

        UMenu2Fragment page = openLoggedIn(activity, "上传数据");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("上传成功");

        SurveyServer server = TestServer.get();
        for (String table : TABLES) {
            Map<String, String> row = serverRow(server, table, "sj-" + table);
            // The server receives the tablet name with the account in brackets, and never the
            // local zt column.
            assertEquals(table, "一号平板[pad01]", row.get("PAD名称"));
            assertFalse(table, row.containsKey("zt"));
            // Each sent row is marked zt 1 locally.
            assertEquals(table, 1, DbUtil.getsl(MainActivity.database, "select zt from " + table + " where PC=?", new String[]{"sj-" + table}));
        }
        assertNull(serverRow(server, "第二部分", "sj-sent"));
    }

    /** Nothing to send, then a person already on the server under another row: its message, and the upload stops there. */
    @Test
    public void uploadSaysWhenNothingIsToSendAndStopsAtADuplicate() {
        MainActivity activity = unlock(start("一号平板", "110101"));
        UMenu2Fragment page = openLoggedIn(activity, "上传数据");
        click(page.getView().findViewById(R.id.btn_commit));
        // With no unsent rows the upload only answers 没有数据可上传.
        waitDialog("没有数据可上传");

        insertRow("第一部分", "dup-1", "229900000000000004", 0);
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("上传成功");
        // A second row for the same person code in the same table, under a new PC, plus a row in a
        // later table.
        insertRow("第一部分", "dup-2", "229900000000000004", 0);
        insertRow("第二部分", "dup-3", "229900000000000005", 0);
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("【第一部分】的【229900000000000004】【】已经在电脑端的【第一部分】模块存在");

        // Neither row is marked sent, and the server has no 第二部分 row, so the upload stops at the
        // first refusal.
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select zt from 第一部分 where PC='dup-2'", null));
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select zt from 第二部分 where PC='dup-3'", null));
        assertNull(serverRow(TestServer.get(), "第二部分", "dup-3"));
    }

    /**
     * Refusals before anything is sent: the key rule shared with the server; unregistered, 下载数据 says 尚未注册;
     * a refused password shows its message on the upload page, and the rows it then offers are refused unsent.
     */
    @Test
    public void refusalsShowTheirMessages() throws Exception {
        String time = "2024-01-02 03:04:05";
        // The key is the lowercase hex MD5 of quest followed by the time string. %032x keeps
        // leading zeros, so the result is always 32 digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("quest" + time).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SecretUtil.createkey(time));

        MainActivity activity = unlock(start());
        // Leaves the registration page for the home page before opening the download tool.
        activity.onBackPressed();
        UMenu1Fragment download = openUtility(activity, "下载数据");
        click(download.getView().findViewById(R.id.btn_commit));
        waitDialog("尚未注册");
        // The refusal leaves 调查对象表 empty.
        assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from 调查对象表", null));
        // Two backs return from the download page and the menu to the home page.
        activity.onBackPressed();
        activity.onBackPressed();

        // A static field read at login. It is restored in finally so later tests log in normally.
        String password = UpdateManager.login_pwd;
        UpdateManager.login_pwd = "wrong";
        try {
            register("一号平板", "110101");
            insertRow("第一部分", "pw-1", "229900000000000006", 0);
            UMenu2Fragment upload = openUtility(activity, "上传数据");
            // The upload page logs in on opening and shows the refusal's text.
            assertTrue(waitFor(() -> TestSupport.texts(upload.getView()).contains("密码错误")));
            click(upload.getView().findViewById(R.id.btn_commit));
            // Uploading anyway sends the rows without a valid login; the first is refused and
            // stays zt 0.
            waitDialog("【第一部分】的【229900000000000006】【】未登录或登录已失效");
            assertEquals(0, DbUtil.getsl(MainActivity.database, "select zt from 第一部分 where PC='pw-1'", null));
        } finally {
            UpdateManager.login_pwd = password;
        }
    }

    // --- steps of a user ---

    /** Home page's menu button, 菜单, then the tool's cell in the grid. */
    static <T extends XPageFragment> T openUtility(MainActivity activity, String name) {
        // Relies on the home page's root holding a container whose first child is the menu button.
        XPageFragment home = top(activity);
        ((ViewGroup) ((ViewGroup) home.getRootView()).getChildAt(0)).getChildAt(0).performClick();
        TestSupport.idle();
        // Item 0 of the dialog that the menu button opens leads to the tool grid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        XPageFragment menu = top(activity);
        RecyclerView grid = menu.getView().findViewById(R.id.recyclerView);
        // Measuring and laying out at 1280 by 2000 pixels makes the RecyclerView create its cells;
        // without this there are no children to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1280, 2000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(TestSupport.text(cell, R.id.tv_name))) {
                cell.performClick();
                return top(activity);
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** openUtility, then a wait until the page's login has stored its token. */
    static <T extends XPageFragment> T openLoggedIn(MainActivity activity, String name) {
        T page = openUtility(activity, name);
        // Login runs in the background, and the page can send requests only once a token is
        // stored.
        assertTrue(waitFor(() -> !DbUtil.isEmpty(SettingSPUtils.getInstance().getLoginToken())));
        return page;
    }

    /** A tap once the view is enabled again (a page re-enables its button when a run ends). */
    static void click(View view) {
        // A page keeps its button disabled while a run is in progress, so tapping earlier would be
        // lost.
        assertTrue(waitFor(view::isEnabled));
        TestSupport.click(view);
    }

    /** The shown dialog whose message contains text (waits for it). */
    static Dialog waitDialog(String text) {
        List<String> shown = new ArrayList<>();
        Dialog[] found = new Dialog[1];
        // Each poll rebuilds shown, so a failure lists the messages of the last poll's dialogs.
        waitFor(() -> {
            shown.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only AlertDialog messages are read; other dialogs are listed as null.
                CharSequence m = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : null;
                // Matches by substring, and only while the dialog is showing, so a dismissed
                // earlier dialog with the same text is skipped.
                if (d.isShowing() && m != null && m.toString().contains(text)) {
                    found[0] = d;
                    return true;
                }
                shown.add(String.valueOf(m));
            }
            return false;
        });
        assertNotNull("no dialog " + text + ", shown: " + shown, found[0]);
        return found[0];
    }

    static void insertRow(String table, String pc, String code, int zt) {
        // PAD录音文件表 stores the person under 所属调查对象代码; every other table uses 个人编码.
        String codeColumn = table.equals("PAD录音文件表") ? "所属调查对象代码" : "个人编码";
        MainActivity.database.execSQL("insert into " + table + "(PC, gid, " + codeColumn + ", zt) values (?, ?, ?, ?)",
                new Object[]{pc, pc, code, zt});
    }

    static Map<String, String> serverRow(SurveyServer server, String table, String pc) {
        // Server tables carry the local table name with the prefix TSNSZ_. Returns the first row
        // with that PC, or null.
        for (Map<String, String> row : server.rows("TSNSZ_" + table)) {
            if (pc.equals(row.get("PC"))) {
                return row;
            }
        }
        return null;
    }
}
