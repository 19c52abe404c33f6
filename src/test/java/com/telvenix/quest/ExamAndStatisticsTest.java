/*
 * These Robolectric tests cover the 体格检查 list, the 数据统计 table and the scan button on that list.
 * Each test gets a ready MainActivity from TestSupport helpers, writes rows straight into
 * MainActivity.database, opens a home tile and checks what is shown or started. Launches are
 * checked through the shadow activity's recorded intents, and dialogs through ShadowAlertDialog.
 * The scan test feeds CameraView a generated QR bitmap, runs CustomCaptureActivity on the recorded
 * intent and hands its result back to the list page.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.home;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.message;
import static com.telvenix.quest.TestSupport.openTile;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.row;
import static com.telvenix.quest.TestSupport.rowCount;
import static com.telvenix.quest.TestSupport.rows;
import static com.telvenix.quest.TestSupport.settle;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.text;
import static com.telvenix.quest.TestSupport.texts;
import static com.telvenix.quest.TestSupport.unlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.expands.qrcode.CustomCaptureActivity;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.xuexiang.xpage.base.XPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The 体格检查 list, 数据统计 and the scan button. */
@RunWith(RobolectricTestRunner.class)
public class ExamAndStatisticsTest {

    @Test
    public void examRowOpensTheExamPage() {
        MainActivity activity = home();
        person("410101005000000001", "张体检", "1", "城关镇", "甲村");
        // Only 调查开始时间 is set on this row; the test checks just the row label and the extras of the
        // launch that follows.
        MainActivity.database.execSQL("insert into 体格检查(个人编码, 调查开始时间) values (?, ?)",
                new Object[]{"410101005000000001", "2024-01-01 08:00:00"});
        XPageFragment page = openTile(activity, "体格检查");
        assertEquals("[410101005000000001] 张体检", texts(rows(page)).get(0));
        row(page, 0).performClick();

        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // launch or null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("st.html", started.getStringExtra("url"));
        assertEquals("410101005000000001", started.getStringExtra("code"));
        assertEquals("GR", started.getStringExtra("type"));
    }

    @Test
    public void examOfAnotherPadWarnsBeforeOpening() {
        MainActivity activity = home();
        person("410101005000000002", "李别板", "1", "城关镇", "甲村");
        // Setting 体格检查完成PAD to another pad's name makes the row show "在平板(PAD9)中已存在" and makes a
        // click stop at a warning first.
        MainActivity.database.execSQL("update 调查对象表 set 体格检查完成PAD=? where 个人编码=?",
                new Object[]{"PAD9", "410101005000000002"});
        XPageFragment page = openTile(activity, "体格检查");
        assertTrue(texts(rows(page)).contains("在平板(PAD9)中已存在"));
        row(page, 0).performClick();
        // idle runs the pending main-looper work, so the warning dialog exists before it is read.
        idle();
        // Null here shows nothing is launched until the warning is answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("体格检查在其他PAD存在，再录入将会重复，不建议打开!", shadowOf(warning).getMessage().toString());
        // The positive button goes on anyway, so the exam page launch only comes after this press.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("st.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Worked counts for 甲村: 王全 has all three finished forms, 赵半 only 签到表. That gives 知情同意书 1, 签到表
     * 2, 个人问卷 1 and 身体测量 1. 乙村 has only 孙乙's 签到表, giving 0, 1, 0, 0.
     */
    @Test
    public void statisticsCountsCompletedFormsPerVillage() {
        MainActivity activity = home();
        person("410101006000000001", "王全", "1", "城关镇", "甲村");
        person("410101006000000002", "赵半", "1", "城关镇", "甲村");
        person("410101006000000003", "孙乙", "1", "城关镇", "乙村");
        done("知情同意书", "410101006000000001");
        done("签到表", "410101006000000001");
        done("体格检查", "410101006000000001");
        MainActivity.database.execSQL("insert into 首页(个人编码, 当前进度) values (?, ?)",
                new Object[]{"410101006000000001", "第七部分"});
        // 赵半's 首页 row is at 第三部分, and the expected 个人问卷 count for 甲村 is 1, so this row is not
        // counted there.
        MainActivity.database.execSQL("insert into 首页(个人编码, 当前进度) values (?, ?)",
                new Object[]{"410101006000000002", "第三部分"});
        // This 体格检查 row has no 调查结束时间, and 身体测量 for 甲村 stays 1, so it is not counted.
        MainActivity.database.execSQL("insert into 体格检查(个人编码) values (?)", new Object[]{"410101006000000002"});
        done("签到表", "410101006000000002");
        done("签到表", "410101006000000003");

        openTile(activity, "数据统计");
        // texts gives the header cells first, then five cells per village, in the order 乙村 then
        // 甲村.
        List<String> table = texts(activity.findViewById(R.id.smartTable));
        assertEquals(List.of("村居名称", "知情同意书", "签到表", "个人问卷", "身体测量",
                "乙村", "0", "1", "0", "0",
                "甲村", "1", "2", "1", "1"), table);
    }

    @Test
    public void scannedCodeBecomesTheSearch() throws Exception {
        MainActivity activity = home();
        person("410101009000000001", "周扫码", "1", "城关镇", "甲村");
        person("410101009000000002", "吴其他", "1", "城关镇", "甲村");
        XPageFragment page = openTile(activity, "体格检查");
        // Both people are listed before the scan, so the later drop to one row shows the filter
        // came from the scanned code.
        assertEquals(2, rowCount(page));

        // The next camera frame is a QR image of the first person's code, which the capture screen
        // reads.
        CameraView.setNextFrame(qr("410101009000000001"));
        page.getView().findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // setup takes the capture activity through create, start and resume, which is when it
        // reads the frame and sets its result.
        Activity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        // The frame is cleared so no later capture sees this QR image.
        CameraView.setNextFrame(null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The capture result is delivered back to the list as the answer to the scan intent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // settle(500) gives the search set off by the result time to refresh the list before it is
        // checked.
        settle(500);

        assertEquals("410101009000000001", text(page, R.id.et_code));
        assertEquals(1, rowCount(page));
        assertEquals("[410101009000000001] 周扫码", texts(rows(page)).get(0));
    }

    @Test
    public void scanWithoutRegistrationIsRefused() {
        // start() without a pad name and code gives an unregistered pad, which the scan button
        // refuses.
        MainActivity activity = unlock(start());
        activity.onBackPressed();
        XPageFragment page = openTile(activity, "体格检查");
        page.getView().findViewById(R.id.btnScan).performClick();
        idle();
        // No capture screen is started; only the 平板尚未注册！ message appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("平板尚未注册！", message());
    }

    /**
     * The table name is written into the statement text, since placeholders bind only values; a
     * set 调查结束时间 is what the statistics count as finished.
     */
    private static void done(String table, String code) {
        MainActivity.database.execSQL("insert into " + table + "(个人编码, 调查结束时间) values (?, ?)",
                new Object[]{code, "2024-01-01 10:00:00"});
    }

    /**
     * The code is encoded into a 300 by 300 BitMatrix, and each module is copied as a black or
     * white pixel into an ARGB_8888 bitmap.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Pixels are row-major while matrix.get takes x first; for example x=2, y=1 lands
                // at index 302.
                pixels[y * 300 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A stride of 300 equals the width, so each matrix row fills exactly one bitmap row.
        bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        return bitmap;
    }
}
