/*
 * These tests drive the utility pages for uploading files, sending every row again, checking for
 * updates and 升级到正式版 against a SurveyServer obtained through TestServer.get(). Each one starts a
 * pad registered as 一号平板 with 110101, prepares local files or rows, opens a page through the
 * ServerJobsTest helpers and presses its button. It then reads the server's copy and the local
 * database to check what moved. Tests that change files under TestServer.DATA or the StrictMode
 * policy put them back in finally blocks, so later tests start from the same state.
 */
package com.telvenix.quest;

import static com.telvenix.quest.ServerJobsTest.click;
import static com.telvenix.quest.ServerJobsTest.insertRow;
import static com.telvenix.quest.ServerJobsTest.openLoggedIn;
import static com.telvenix.quest.ServerJobsTest.openUtility;
import static com.telvenix.quest.ServerJobsTest.serverRow;
import static com.telvenix.quest.ServerJobsTest.waitDialog;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.unlock;
import static com.telvenix.quest.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.StrictMode;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.utils.UMenu3Fragment;
import com.telvenix.quest.fragment.utils.UMenu4Fragment;
import com.telvenix.quest.fragment.utils.UMenu7Fragment;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import surveyserver.SurveyServer;

/** Upload files, send all again, check for updates and 升级到正式版; against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndUpdateTest {
    /**
     * JUnit makes a fresh test-class instance for each test, so this rule wraps every test here.
     */
    @Rule
    public final ServerJobsTest.OnlyStandIn addresses = new ServerJobsTest.OnlyStandIn();

    @Test
    public void uploadFilesSendsTheFilesNotYetSent() throws Exception {
        MainActivity activity = unlock(start("一号平板", "110101"));
        File dir = new File(ProjectUtil.getAzlyPath());
        dir.mkdirs();
        Files.write(new File(dir, "fu-photo.jpg").toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "fu-voice.amr").toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "fu-sent.png").toPath(), "sent".getBytes(StandardCharsets.UTF_8));
        // fu-sent.png is already recorded in 上传记录 with zt 1, so the upload has to skip it while
        // sending the other two files.
        MainActivity.database.execSQL("insert into 上传记录(path, zt) values (?, 1)", new Object[]{dir.getPath() + "/fu-sent.png"});

        UMenu3Fragment page = openLoggedIn(activity, "上传文件");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("上传成功");

        SurveyServer server = TestServer.get();
        assertArrayEquals("photo".getBytes(StandardCharsets.UTF_8), server.file("fu-photo.jpg"));
        assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), server.file("fu-voice.amr"));
        assertNull(server.file("fu-sent.png"));
        // Three rows with zt 1: the one recorded before plus one for each of the two files just
        // sent.
        assertEquals(3, DbUtil.getsl(MainActivity.database, "select count(*) from 上传记录 where zt=1", null));

        // A second press finds every file recorded, so it reports 没有文件可上传 instead of uploading.
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("没有文件可上传");
    }

    @Test
    public void resendAllSendsTheRowsAlreadySent() {
        MainActivity activity = unlock(start("一号平板", "110101"));
        // The last argument sets the row's zt: one row already sent and one not yet sent.
        insertRow("第三部分", "fr-sent", "229800000000000001", 1);
        insertRow("体格检查", "fr-new", "229800000000000002", 0);

        UMenu4Fragment page = openLoggedIn(activity, "重复上传");
        click(page.getView().findViewById(R.id.btn_commit));
        waitDialog("上传成功");

        assertNotNull(serverRow(TestServer.get(), "第三部分", "fr-sent"));
        assertNotNull(serverRow(TestServer.get(), "体格检查", "fr-new"));
        // Each table holds one row, so a sum of 2 means both rows have zt 1 after sending all.
        assertEquals(2, DbUtil.getsl(MainActivity.database,
                "select (select sum(zt) from 第三部分) + (select sum(zt) from 体格检查)", null));
    }

    /** No newer version: the questionnaire pages come from the server into t01_pageconfig; one that fails comes next time. */
    @Test
    public void checkForUpdatesBringsThePages() throws Exception {
        MainActivity activity = unlock(start("一号平板", "110101"));
        // Moving e7.html aside makes one page fail to download in the first run.
        File page7 = new File(TestServer.DATA, "pages/e7.html");
        File away = new File(TestServer.DATA, "e7.away");
        // renameTo returns false when it fails, so the test stops rather than running with the
        // page still present.
        assertTrue(page7.renameTo(away));
        try {
            openUtility(activity, "检查更新");
            // With e7.html missing, 8 rows have v equal to v2.
            assertTrue(waitFor(() -> DbUtil.getsl(MainActivity.database, "select count(*) from t01_pageconfig where v=v2", null) == 8));
            // Waiting until no dialog is showing lets the first run finish before e7.html is put
            // back.
            assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        } finally {
            // The page is put back even when a wait fails, so other tests still find it.
            assertTrue(away.renameTo(page7));
        }
        activity.onBackPressed();
        openUtility(activity, "检查更新");
        // The second run fetches the page that failed before, bringing the count to 9 rows with
        // html.
        assertTrue(waitFor(() -> DbUtil.getsl(MainActivity.database, "select count(*) from t01_pageconfig where v=v2 and html is not null", null) == 9));

        try (Cursor c = MainActivity.database.rawQuery("select filename, v, html from t01_pageconfig", null)) {
            while (c.moveToNext()) {
                File page = new File(TestServer.DATA, "pages/" + c.getString(0));
                // Each stored html must equal the server file of the same name; the file name is
                // the failure message.
                assertEquals(c.getString(0), new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8), c.getString(2));
                assertEquals("1", c.getString(1));
            }
        }
    }

    /** 升级到正式版 with a newer 正式版 on the server: offered, downloaded and handed to the installer. */
    @Test
    public void upgradeOffersTheNewerVersion() throws Exception {
        File versionFile = new File(TestServer.DATA, "snsz22_update_zs.json");
        TestServer.get();
        // The original version file is kept so finally can write it back unchanged.
        byte[] original = Files.readAllBytes(versionFile.toPath());
        // The current VM policy is saved, since the policy set below would otherwise stay for
        // later tests.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // The rewritten version file offers 231010 as a newer 正式版 and points to the apk on the
        // server.
        Files.write(versionFile.toPath(), "{\"versionCode\": \"231010\", \"apkUrl\": \"/snsz22.apk\"}".getBytes(StandardCharsets.UTF_8));
        try {
            MainActivity activity = start("一号平板", "110101");
            // As the platform does for targetSdk >= 24: a file:// address handed to another app is refused.
            StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
            unlock(activity);
            assertTrue(openUtility(activity, "升级到正式版") instanceof UMenu7Fragment);
            AlertDialog confirm = (AlertDialog) waitDialog("升级到正式版将清空测试数据");
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AlertDialog offer = (AlertDialog) waitDialog("发现新版本（231010），是否下载安装？");
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // waitFor polls until the download ends in a launch; peek leaves the intent in place
            // for the next line.
            assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Reading the data URI through the content resolver checks that the downloaded bytes
            // equal the server's apk.
            try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(Files.readAllBytes(new File(TestServer.DATA, "snsz22.apk").toPath()), apk.readAllBytes());
            }
            // t01_pageconfig is empty afterwards, as the confirm dialog said the test data would
            // be cleared.
            assertEquals(0, DbUtil.getsl(MainActivity.database, "select count(*) from t01_pageconfig", null));
        } finally {
            StrictMode.setVmPolicy(policy);
            Files.write(versionFile.toPath(), original);
        }
    }
}
