package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.HomeFragment;
import com.telvenix.quest.fragment.expands.camera.Camera2Activity;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.adapter.simple.AdapterItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared steps of the tests: the app started as a user starts it, the looper run, the tablet registered. */
public final class TestSupport {
    private TestSupport() {
    }

    /** MainActivity started as the launcher starts it, with the server stand-in running at the setting's address. */
    public static MainActivity start() {
        TestServer.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends XPageFragment> T top(MainActivity activity) {
        idle();
        return (T) activity.getTopPage();
    }

    /** The rows that registering (注册) leaves: the tablet's server configuration and its monitoring point. */
    public static void register(String pad, String dcd) {
        MainActivity.database.execSQL("delete from 服务器配置");
        MainActivity.database.execSQL("delete from 系统设置表");
        MainActivity.database.execSQL("insert into 服务器配置(平板使用人, PAD名称, 机器码) values (?, ?, ?)",
                new Object[]{"pad01", pad, MainActivity.serial});
        MainActivity.database.execSQL("insert into 系统设置表(监测点代码, 监测点名称县区, ORGID) values (?, ?, ?)",
                new Object[]{dcd, "测试县", dcd});
    }

    /** start() on a tablet registered as pad at monitoring point dcd. */
    public static MainActivity start(String pad, String dcd) {
        MainActivity activity = start();
        register(pad, dcd);
        return activity;
    }

    /** The first password set on the page a new app shows: it leaves 注册 on top if unregistered, else the home page. */
    public static MainActivity unlock(MainActivity activity) {
        View login = top(activity).getView();
        ((EditText) login.findViewById(R.id.et_code1)).setText("123456");
        ((EditText) login.findViewById(R.id.et_code2)).setText("123456");
        click(login.findViewById(R.id.btn_commit));
        return activity;
    }

    /** The app started on a registered tablet and its first password set: the home page on top. */
    public static MainActivity home() {
        MainActivity activity = unlock(start("PAD1", "410101"));
        assertTrue(top(activity) instanceof HomeFragment);
        return activity;
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Runs the main looper with the clock moved on, for delayed posts. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper every 20 ms until the condition holds (at most 10 s), then once more; whether it holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
        return condition.getAsBoolean();
    }

    /** A 调查对象表 row (gid "g" + code). */
    public static void person(String code, String name, String sex, String town, String village) {
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 个人编码gid, 姓名, 性别, 乡镇名称, 村居名称, gid) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{code, code, name, sex, town, village, "g" + code});
    }

    /** Taps the home page's tile with this name; the page it opens. */
    public static <T extends XPageFragment> T openTile(MainActivity activity, String name) {
        RecyclerView tiles = top(activity).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name.equals(text(tiles.getChildAt(i), R.id.tv_name))) {
                tiles.getChildAt(i).performClick();
                return top(activity);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    public static RecyclerView rows(XPageFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    public static int rowCount(XPageFragment page) {
        return rows(page).getAdapter().getItemCount();
    }

    /** The list's row at this position, scrolled into view. */
    public static View row(XPageFragment page, int position) {
        RecyclerView rv = rows(page);
        rv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The person code of a list row, from its name "[code] name". */
    public static String code(XPageFragment page, int position) {
        String name = text(row(page, position), R.id.tv_name);
        return name.substring(1, name.indexOf(']'));
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(XPageFragment page, int id) {
        return text(page.getView(), id);
    }

    public static void type(XPageFragment page, int id, String value) {
        ((EditText) page.getView().findViewById(id)).setText(value);
        idle();
    }

    /** Opens drop-down tab `tab` and picks the entry with this text. */
    public static void filter(XPageFragment page, int tab, String entry) {
        ViewGroup menu = page.getView().findViewById(R.id.ddm_content);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        ViewGroup content = (ViewGroup) menu.getChildAt(1);
        ListView list = (ListView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Long-presses a row and picks the menu entry with this title. */
    public static void longMenu(XPageFragment page, int position, String title) {
        row(page, position).performLongClick();
        popupItem(title);
    }

    /** Picks the entry with this title in the popup menu now showing. */
    public static void popupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((AdapterItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The text of the latest dialog (DialogUtils' tip). */
    public static String message() {
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Camera2Activity started for result by the caller: a photo taken, its result handed back; the request code. */
    public static int takePhoto(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Camera2Activity.class.getName(), started.intent.getComponent().getClassName());
        Camera2Activity camera = Robolectric.buildActivity(Camera2Activity.class, started.intent).setup().get();
        camera.findViewById(R.id.btn_take).performClick();
        idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(caller).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        return started.requestCode;
    }

    /** The first view under root (depth first) that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The shown texts under a view, in drawing order, visible views only. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Measures and lays out a view at the tablet's 1280 x 800, e.g. a list so that its rows are bound. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /** Main2Activity started as the lists start it, run until its first page is loaded. */
    public static Main2Activity startPage(Intent intent) {
        Main2Activity page = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        settle(600);
        return page;
    }

    public static Main2Activity startPage(Context context, String type, String code, String url) {
        return startPage(new Intent(context, Main2Activity.class).putExtra("type", type).putExtra("code", code).putExtra("url", url));
    }

    /** The page bridge "contact" of a started Main2Activity. */
    public static Main2Activity.Contact contact(Main2Activity page) {
        Main2Activity.Contact contact = (Main2Activity.Contact) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("contact");
        assertNotNull(contact);
        return contact;
    }

    /** Every URL sent to the web view, in order (with @Config(shadows = PageShadow.class)). */
    public static List<String> calls(WebView web) {
        return ((PageShadow) Shadow.extract(web)).calls;
    }

    /** ShadowWebView that keeps every URL sent to the page, so the javascript: calls can be read in order. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        final List<String> calls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            calls.add(url);
            super.loadUrl(url);
        }
    }
}
