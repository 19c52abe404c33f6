package com.telvenix.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.fragment.homes.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 9 jobs 5 (体格检查 list), 6 (数据统计) and 9 (the scan button). */
@RunWith(RobolectricTestRunner.class)
public class ExamAndStatisticsTest {

    @Test
    public void examRowOpensTheExamPage() {
        MainActivity activity = home(true);
        person("410101005000000001", "张体检", "甲村");
        MainActivity.database.execSQL("insert into 体格检查(个人编码, 调查开始时间) values (?, ?)",
                new Object[]{"410101005000000001", "2024-01-01 08:00:00"});
        View page = openHomeItem(activity, "体格检查");

        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals("[410101005000000001] 张体检", texts(list).get(0));
        row(list, 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("st.html", started.getStringExtra("url"));
        assertEquals("410101005000000001", started.getStringExtra("code"));
        assertEquals("GR", started.getStringExtra("type"));
    }

    @Test
    public void examOfAnotherPadWarnsBeforeOpening() {
        MainActivity activity = home(true);
        person("410101005000000002", "李别板", "甲村");
        MainActivity.database.execSQL("update 调查对象表 set 体格检查完成PAD=? where 个人编码=?",
                new Object[]{"PAD9", "410101005000000002"});
        View page = openHomeItem(activity, "体格检查");

        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("在平板(PAD9)中已存在"));
        row(list, 0).performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("体格检查在其他PAD存在，再录入将会重复，不建议打开!", shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("st.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void statisticsCountsCompletedFormsPerVillage() {
        MainActivity activity = home(true);
        person("410101006000000001", "王全", "甲村");
        person("410101006000000002", "赵半", "甲村");
        person("410101006000000003", "孙乙", "乙村");
        done("知情同意书", "410101006000000001");
        done("签到表", "410101006000000001");
        done("体格检查", "410101006000000001");
        MainActivity.database.execSQL("insert into 首页(个人编码, 当前进度) values (?, ?)",
                new Object[]{"410101006000000001", "第七部分"});
        MainActivity.database.execSQL("insert into 首页(个人编码, 当前进度) values (?, ?)",
                new Object[]{"410101006000000002", "第三部分"});
        MainActivity.database.execSQL("insert into 体格检查(个人编码) values (?)", new Object[]{"410101006000000002"});
        done("签到表", "410101006000000002");
        done("签到表", "410101006000000003");

        openHomeItem(activity, "数据统计");
        List<String> table = texts(activity.findViewById(R.id.smartTable));
        assertEquals(List.of("村居名称", "知情同意书", "签到表", "个人问卷", "身体测量",
                "乙村", "0", "1", "0", "0",
                "甲村", "1", "2", "1", "1"), table);
    }

    @Test
    public void scannedCodeBecomesTheSearch() throws Exception {
        MainActivity activity = home(true);
        person("410101009000000001", "周扫码", "甲村");
        person("410101009000000002", "吴其他", "甲村");
        View page = openHomeItem(activity, "体格检查");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        CameraView.setNextFrame(qr("410101009000000001"));
        page.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        CameraView.setNextFrame(null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        settle();

        assertEquals("410101009000000001", ((EditText) page.findViewById(R.id.et_code)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[410101009000000001] 周扫码", texts(list).get(0));
    }

    @Test
    public void scanWithoutRegistrationIsRefused() {
        MainActivity activity = home(false);
        View page = openHomeItem(activity, "体格检查");
        page.findViewById(R.id.btnScan).performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("平板尚未注册！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The app started, the password set on its first page, and (if not registered) the 注册 page left with back. */
    private static MainActivity home(boolean registered) {
        MainActivity activity = TestSupport.start();
        if (registered) {
            TestSupport.register("PAD1", "410101");
        }
        View login = TestSupport.top(activity).getView();
        ((EditText) login.findViewById(R.id.et_code1)).setText("123456");
        ((EditText) login.findViewById(R.id.et_code2)).setText("123456");
        login.findViewById(R.id.btn_commit).performClick();
        TestSupport.idle();
        if (!registered) {
            activity.onBackPressed();
        }
        return activity;
    }

    /** Taps the home page's tile with this name; returns the page it opens. */
    private static View openHomeItem(MainActivity activity, String name) {
        settle();
        RecyclerView tiles = TestSupport.top(activity).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                tile.performClick();
                settle();
                return TestSupport.top(activity).getView();
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper long enough for layout passes and short delayed posts. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void person(String code, String name, String village) {
        MainActivity.database.execSQL("insert into 调查对象表(个人编码, 个人编码gid, 姓名, 性别, 乡镇名称, 村居名称) values (?, ?, ?, ?, ?, ?)",
                new Object[]{code, code, name, "1", "城关镇", village});
    }

    private static void done(String table, String code) {
        MainActivity.database.execSQL("insert into " + table + "(个人编码, 调查结束时间) values (?, ?)",
                new Object[]{code, "2024-01-01 10:00:00"});
    }

    /** The shown texts under a view, in drawing order, visible views only. */
    private static List<String> texts(View root) {
        settle();
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        return bitmap;
    }
}
