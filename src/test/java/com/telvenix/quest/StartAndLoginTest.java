/*
 * Drives MainActivity under Robolectric through start-up and the three password pages, checking
 * which page is on top, the toast each commit shows and what the pwd table holds. Each test begins
 * with start() from TestSupport. startWithPassword adds registration rows and a stored password,
 * then starts the app again so it opens on the login page. The commit helper fills whatever fields
 * the top page has and returns the latest toast, so the assertions compare the app's own messages.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.click;
import static com.telvenix.quest.TestSupport.register;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.cameraview.CameraView;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.HomeFragment;
import com.telvenix.quest.fragment.Login1Fragment;
import com.telvenix.quest.fragment.Login2Fragment;
import com.telvenix.quest.fragment.Login3Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx1Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx2Fragment;
import com.telvenix.quest.fragment.homes.HomeDcdx3Fragment;
import com.telvenix.quest.fragment.homes.HomeTotalFragment;
import com.telvenix.quest.fragment.utils.UMenu8Fragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Start, the first password, logging in, changing the password; and the password rules. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Test
    public void startCreatesDatabaseAndShowsHomeWithTilesUnderPasswordPage() {
        MainActivity activity = start();
        // These checks cover what application start-up set up before any page showed: the
        // application class, XUI's context, the page registry entry "菜单", the HTTP base URL built
        // from UpdateManager.IP, and the camera strategy.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertSame(RuntimeEnvironment.getApplication(), XUI.getContext());
        assertNotNull(PageConfig.getInstance().getPage("菜单"));
        assertEquals("http://" + UpdateManager.IP + "/", XHttpSDK.getBaseUrl());
        assertNotNull(CameraView.getICameraStrategy());
        assertFalse(UpdateManager.isCard);
        // The database file is looked for in the directory ProjectUtil.getAzdbPath gives, and the
        // sqlite_master query confirms that the 调查对象表 table was created in it, not merely the
        // file.
        assertTrue(new File(ProjectUtil.getAzdbPath(), "tnb18.db").exists());
        assertTrue(DbUtil.iscz(MainActivity.database, "select name from sqlite_master where name = '调查对象表'"));
        // A fresh app with no stored password shows Login2Fragment, the two-field page in commit,
        // stacked over the home page, which is the manager's first fragment.
        assertTrue(top(activity) instanceof Login2Fragment);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("河南省健康老龄化水平调查", ((TitleBar) ((ViewGroup) home.getView()).getChildAt(0)).getCenterText().getText().toString());

        // Registering before the first password makes the commit return to home; without these
        // rows the same commit opens UMenu8Fragment instead, as
        // firstPasswordIsStoredAndOpensRegistration shows.
        register("PAD-S1", "410101");
        commit(top(activity), "abc123", "abc123");
        assertSame(home, top(activity));
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        String[] names = {"签到和知情同意书", "个人问卷", "体格检查", "数据统计"};
        // pages[i] is the class that tile names[i] opens, so both arrays must stay in the grid's
        // order.
        Class<?>[] pages = {HomeDcdx3Fragment.class, HomeDcdx1Fragment.class, HomeDcdx2Fragment.class, HomeTotalFragment.class};
        assertEquals(names.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
            click(tile);
            assertEquals(pages[i], top(activity).getClass());
            // Going back after each tile puts home on top again, so the next tile is read from the
            // same grid.
            activity.onBackPressed();
            assertSame(home, top(activity));
        }
    }

    @Test
    public void firstPasswordIsStoredAndOpensRegistration() {
        MainActivity activity = start();
        assertEquals("设置成功", commit(top(activity), "abc123", "abc123"));
        // The password is read back from the pwd table exactly as typed.
        assertEquals("abc123", DbUtil.getstring(MainActivity.database, "select pwd from pwd"));
        assertTrue(top(activity) instanceof UMenu8Fragment);
        // noneMatch checks every fragment in the manager, so Login2Fragment must be removed, not
        // merely covered by the new page.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof Login2Fragment));
    }

    @Test
    public void storedPasswordLogsIn() {
        MainActivity activity = startWithPassword("abc123");
        // Login1Fragment has a single field, so commit types only the password.
        assertEquals("登录成功", commit(top(activity), "abc123"));
        assertTrue(top(activity) instanceof HomeFragment);
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        MainActivity activity = startWithPassword("abc123");
        // btn_edit on the login page opens Login3Fragment, whose three fields commit fills as old
        // password, new password and repeat.
        click(top(activity).getView().findViewById(R.id.btn_edit));
        assertTrue(top(activity) instanceof Login3Fragment);
        assertEquals("设置成功", commit(top(activity), "abc123", "xyz789", "xyz789"));
        assertEquals("xyz789", DbUtil.getstring(MainActivity.database, "select pwd from pwd"));
        // A successful change stores the new password and returns to the login page.
        assertTrue(top(activity) instanceof Login1Fragment);
    }

    /** A password with ' and \ is stored in DbUtil.safeLiteral's form; login and the old-password check compare in that form. */
    @Test
    public void passwordWithQuoteOrBackslashLogsIn() {
        // The first activity sets a password with a quote; start() is then called again, and that
        // second activity opens on the login page reading what was stored.
        assertEquals("设置成功", commit(top(start()), "it's-ok9", "it's-ok9"));
        MainActivity activity = start();
        click(top(activity).getView().findViewById(R.id.btn_edit));
        // The Java literal "new\\ok99" holds one backslash; the change leaves the login page on
        // top, so the one-value commit after it logs in with the new password.
        assertEquals("设置成功", commit(top(activity), "it's-ok9", "new\\ok99", "new\\ok99"));
        assertEquals("登录成功", commit(top(activity), "new\\ok99"));
    }

    @Test
    public void passwordRules() throws Exception {
        MainActivity activity = start();
        XPageFragment first = top(activity);
        // An empty field is reported before any other rule: "abc123" with an empty repeat gives
        // "请输入密码", not the mismatch message.
        assertEquals("请输入密码", commit(first, "", ""));
        assertEquals("请输入密码", commit(first, "abc123", ""));
        assertEquals("两次密码不同", commit(first, "abc123", "abc124"));
        // abc12 has five characters, one under the minimum; abc123 passes at exactly six.
        assertEquals("密码必须大于等于6位", commit(first, "abc12", "abc12"));
        // None of the four failures stores a password or leaves the first page.
        assertTrue(DbUtil.isEmpty(DbUtil.getstring(MainActivity.database, "select pwd from pwd")));
        assertSame(first, top(activity));

        // A second start in the same test: the failures above left the pwd table empty, so
        // startWithPassword's insert is its only row.
        activity = startWithPassword("abc123");
        XPageFragment login = top(activity);
        assertEquals("请输入密码", commit(login, ""));
        assertEquals("密码错误", commit(login, "abc124"));
        assertSame(login, top(activity));

        click(login.getView().findViewById(R.id.btn_edit));
        XPageFragment change = top(activity);
        // An empty new field is rejected even when the old password is right.
        assertEquals("请输入密码", commit(change, "abc123", "", "new123"));
        // A wrong old password is rejected although the new pair would pass every other rule.
        assertEquals("密码错误", commit(change, "abc124", "new123", "new123"));
        // The code of the hour is no old password.
        assertEquals("密码错误", commit(change, managerCode(), "new123", "new123"));
        assertEquals("两次密码不同", commit(change, "abc123", "new123", "new124"));
        assertEquals("密码必须大于等于6位", commit(change, "abc123", "new12", "new12"));
        // After all the rejected commits the stored password is unchanged; only the valid commit
        // that follows replaces it.
        assertEquals("abc123", DbUtil.getstring(MainActivity.database, "select pwd from pwd"));
        assertEquals("设置成功", commit(change, "abc123", "new123", "new123"));
        assertEquals("new123", DbUtil.getstring(MainActivity.database, "select pwd from pwd"));
    }

    /** The app started again over a registered tablet whose password is stored: the login page shows. */
    private static MainActivity startWithPassword(String pwd) {
        start("PAD-S1", "410101");
        // The password is bound as a parameter, so it is stored verbatim, quotes and backslashes
        // included.
        MainActivity.database.execSQL("insert into pwd(pwd) values (?)", new Object[]{pwd});
        // The app is started again after the rows exist, and this second activity must open on the
        // login page.
        MainActivity activity = start();
        assertTrue(top(activity) instanceof Login1Fragment);
        return activity;
    }

    /** Types the values into the page's password fields in order and taps its commit button; the toast shown. */
    private static String commit(XPageFragment page, String... values) {
        // Field ids by page class: Login1Fragment has et_code, Login2Fragment has et_code1 and
        // et_code2, and any other page (Login3Fragment here) has all three, as old, new and
        // repeat. values must have at least as many entries as ids, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = page instanceof Login1Fragment ? new int[]{R.id.et_code}
                : page instanceof Login2Fragment ? new int[]{R.id.et_code1, R.id.et_code2}
                : new int[]{R.id.et_code, R.id.et_code1, R.id.et_code2};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) page.getView().findViewById(ids[i])).setText(values[i]);
        }
        // Clearing earlier toasts makes the returned text belong to this click only.
        ShadowToast.reset();
        click(page.getView().findViewById(R.id.btn_commit));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code of the hour that the old-password check once took: MD5 of weekday + HHddMM + salt, first four hex digits. */
    private static String managerCode() throws Exception {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one gives Sunday 0,
        // which is then mapped to 7: Monday gives 1, Sunday gives 7.
        int week = new GregorianCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        // HHddMM is hour, day of month and month: at 09:xx on Monday the 5th of March the string
        // starts "1090503", with the fixed salt appended.
        String res = (week == 0 ? 7 : week) + new SimpleDateFormat("HHddMM").format(new Date()) + ";';$%#@";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(res.getBytes());
        // BigInteger(1, md5) reads the digest as a positive number, and %032x pads it to 32 hex
        // digits so leading zeros survive before the first four are taken.
        return String.format("%032x", new BigInteger(1, md5)).substring(0, 4);
    }
}
