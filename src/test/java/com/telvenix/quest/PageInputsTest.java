/*
 * Tests the questionnaire page's input bridges: the date, time and address pickers, field photos,
 * the signature, the meal-photo list and audio recording rows. Each test opens Main2Activity on a
 * fresh person through open, calls the page bridge Contact directly, and drives the dialogs or
 * activities that call starts. The asserts check the javascript URLs the page's web view loads,
 * the files under ProjectUtil.getAzlyPath() and the rows in the shared MainActivity.database.
 * setUp grants camera and storage permissions before any page opens, and idle follows each bridge
 * call so that posted UI work has run before the next assert.
 */
package com.telvenix.quest;

import static com.telvenix.quest.TestSupport.contact;
import static com.telvenix.quest.TestSupport.find;
import static com.telvenix.quest.TestSupport.idle;
import static com.telvenix.quest.TestSupport.layout;
import static com.telvenix.quest.TestSupport.person;
import static com.telvenix.quest.TestSupport.start;
import static com.telvenix.quest.TestSupport.startPage;
import static com.telvenix.quest.TestSupport.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.fragment.homes.PhotoActivity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.imageview.preview.ui.PreviewActivity;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;

import android.king.signature.PaintActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The page's pickers, photos, signature, meal photo list and recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PageShadow.class)
public class PageInputsTest {

    private MainActivity main;
    private SQLiteDatabase db;
    /**
     * Set only by open, so web, calls, last and photoMenu need open to have run first in the test.
     */
    private Main2Activity page;
    private Main2Activity.Contact contact;

    @Before
    public void setUp() {
        main = start("PAD-T10", "110105");
        db = MainActivity.database;
        // The permissions are granted up front so the camera and storage paths run instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Main2Activity on a person's page, as the lists start it, and its page bridge. */
    private void open(String code) {
        // The person row must exist before the page starts; only code and name are given.
        person(code, "王五", null, null, null);
        page = startPage(main, "GR", code, "e1.html");
        contact = contact(page);
    }

    private WebView web() {
        return page.findViewById(R.id.webView);
    }

    private List<String> calls() {
        // The recorded list of URLs the web view loaded, which tests clear before a step to
        // compare only what that step sent.
        return TestSupport.calls(web());
    }

    private String last() {
        // The last loaded URL is the most recent javascript the page received.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private static void pick(ListView list, int position) {
        // Passes the adapter's own view for that position, so a listener that reads the clicked
        // view gets a real one; idle runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The option list of the photo button: 拍照, 删除, 查看; the page calls photo on the web view's bridge thread. */
    private void photoMenu(String id, String value, int position) {
        // photo runs on a separate thread that is joined, so the call returns before idle runs
        // whatever it posted to the main looper.
        Thread bridge = new Thread(() -> contact.photo(id, value));
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        // The list positions are 0 拍照, 1 删除 and 2 查看.
        pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), position);
    }

    // The date and time pickers fill their field; the address picker fills the fields down to the asked depth.
    @Test
    public void pickersFillFields() {
        open("T10G01");
        // getnyr opens a date-and-time picker for the named field.
        contact.getnyr("调查开始时间");
        idle();
        TimePickerView picker = (TimePickerView) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 becomes 05 in the value sent: 2023, 4, 6
        // gives 2023-05-06.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2023, 4, 6);
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(9);
        time.setMinute(15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:$('#调查开始时间').val('2023-05-06 09:15:00');", last());

        // getsj opens a time-only picker: there is no DatePicker, and 8 and 5 are sent zero-padded
        // as 08:05.
        contact.getsj("b05");
        idle();
        picker = (TimePickerView) ShadowDialog.getLatestDialog();
        assertEquals(null, find(picker.getWindow().getDecorView(), DatePicker.class));
        time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(8);
        time.setMinute(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:$('#b05').val('08:05');", last());

        calls().clear();
        // With depth 3 and all values empty, each pick moves one level down: the first two picks
        // send nothing, and the third sends all three levels at once, here the first item at each
        // level.
        contact.address("sf", "", "cs", "", "qx", "", "jd", "", "cun", "", "3");
        idle();
        ListView list = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        pick(list, 0);
        pick(list, 0);
        assertTrue(calls().isEmpty());
        pick(list, 0);
        assertEquals(Arrays.asList("javascript:$('#sf').val('河南省');", "javascript:$('#cs').val('郑州市');",
                "javascript:$('#qx').val('金水区');"), calls());

        calls().clear();
        // With the first four levels filled and depth 5, the dialog lists the last level; picking
        // item 1 re-sends the four existing values first, so calls 3 and 4 are jd and cun.
        contact.address("sf", "河南省", "cs", "郑州市", "qx", "金水区", "jd", "文化路街道", "cun", "", "5");
        idle();
        pick(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class), 1);
        assertEquals(5, calls().size());
        assertEquals("javascript:$('#jd').val('文化路街道');", calls().get(3));
        assertEquals("javascript:$('#cun').val('农科路社区');", calls().get(4));
    }

    // A field's photo (拍照 through Camera2Activity, 查看, 删除 after confirming) and the signature (PaintActivity).
    @Test
    public void fieldPhotoAndSignature() {
        open("T10H01");
        photoMenu("zp1", "", 2);
        // 查看 with an empty value only shows a toast and starts nothing.
        assertEquals("没有照片", ShadowToast.getTextOfLatestToast());

        photoMenu("zp1", "", 0);
        // The field photo expects takePhoto to give 200, while the meal list in mealPhotoList
        // expects 100.
        assertEquals(200, takePhoto(page));
        String set = last();
        // The stored name is the person code, an underscore, a run of hex digits and dashes, and
        // .JPG.
        assertTrue(set, set.matches("javascript:\\$\\('#zp1'\\)\\.val\\('T10H01_[-0-9a-f]+\\.JPG'\\);"));
        // Cuts the file name from between .val(' and the closing ').
        String name = set.substring(set.indexOf(".val('") + 6, set.lastIndexOf("')"));
        File photo = new File(ProjectUtil.getAzlyPath(), name);
        assertTrue(photo.length() > 0);

        photoMenu("zp1", name, 2);
        // 查看 with a name starts PreviewActivity with the file's full path as its only URL.
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(photo.getPath()), preview.getStringArrayListExtra(PreviewActivity.KEY_URLS));

        photoMenu("zp1", name, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // 删除 first shows a confirmation, and the file must survive until the positive button is
        // clicked.
        assertTrue(photo.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(photo.exists());
        assertEquals("javascript:$('#zp1').val('');", last());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        contact.sign("qm", "");
        // sign starts an activity for result with request code 100 and a PNG format extra.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals("PNG", started.intent.getStringExtra("format"));
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, started.intent).setup().get();
        Button cancel = find(paint.getWindow().getDecorView(), Button.class);
        // The first Button found is the cancel button, and 保存 is the third child of its parent.
        Button save = (Button) ((ViewGroup) cancel.getParent()).getChildAt(2);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        File drawn = new File(shadowOf(paint).getResultIntent().getStringExtra("path"));
        assertTrue(drawn.exists());
        // Feeding PaintActivity's result back makes the page store the drawing as code_field.PNG
        // in the azly folder and delete the drawn file.
        shadowOf(page).receiveResult(started.intent, shadowOf(paint).getResultCode(), shadowOf(paint).getResultIntent());
        idle();
        assertEquals("javascript:$('#qm').val('T10H01_qm.PNG');", last());
        assertTrue(new File(ProjectUtil.getAzlyPath(), "T10H01_qm.PNG").length() > 0);
        assertFalse(drawn.exists());
    }

    // The meal photo list (photo2 opens PhotoActivity): take, list, view and delete rows of 膳食文件表.
    @Test
    public void mealPhotoList() {
        open("T10I01");
        // photo2 starts PhotoActivity instead of showing the option dialog that photo shows.
        contact.photo2("ss", "");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        photos.findViewById(R.id.btn_camera).performClick();
        assertEquals(100, takePhoto(photos));
        // The photo is recorded as a 膳食文件表 row keyed by 个人编码, with a name ending in .png.
        String name = DbUtil.getstring(db, "select 文件名称 from 膳食文件表 where 个人编码='T10I01'");
        assertTrue(name, name.endsWith(".png"));
        File file = new File(ProjectUtil.getAzlyPath(), name);
        assertTrue(file.length() > 0);

        RecyclerView rv = photos.findViewById(R.id.recycler_view);
        // layout is needed before view holders exist for findViewHolderForAdapterPosition.
        layout(rv);
        ImageView image = find(rv.findViewHolderForAdapterPosition(0).itemView, ImageView.class);
        image.performClick();
        idle();
        // In this menu item 0 views the photo and item 1 deletes it.
        pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        Intent preview = shadowOf(photos).getNextStartedActivity();
        assertEquals(Arrays.asList(file.getPath()), preview.getStringArrayListExtra(PreviewActivity.KEY_URLS));

        image.performClick();
        idle();
        pick(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        // Deleting removes both the row and the file.
        assertEquals(0, DbUtil.getsl(db, "select count(*) from 膳食文件表 where 个人编码='T10I01'"));
        assertFalse(file.exists());
        layout(rv);
        // After the delete, the first item holds no ImageView, so find returns null.
        assertEquals(null, find(rv.findViewHolderForAdapterPosition(0).itemView, ImageView.class));
    }

    // bgly records the part into a PAD录音文件表 row; endly sets its length and end time, or alerts when nothing was
    // recorded, and the next part records again.
    @Test
    public void recordingRows() throws Exception {
        open("T10J01");
        contact.bgly("-gr1");
        idle();
        // bgly opens one row for the part with an empty 结束时间; the suffix -gr1 maps to 个人问卷 and
        // 第一部分.
        assertEquals(1, DbUtil.getsl(db, "select count(*) from PAD录音文件表 where 所属调查对象代码='T10J01' and 问卷类型='个人问卷' and 问卷子项='第一部分' and ifnull(结束时间,'')=''"));
        String name = DbUtil.getstring(db, "select 文件名称 from PAD录音文件表 where 所属调查对象代码='T10J01'");
        // The file name is the person code, the suffix and fourteen digits, ending in .amr.
        assertTrue(name, name.matches("T10J01-gr1-\\d{14}\\.amr"));
        File file = new File(ProjectUtil.getAzlyPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing 1234 bytes gives endly a non-empty file to measure.
            out.write(new byte[1234]);
        }
        contact.endly();
        idle();
        // 文件长度 is stored as the file's byte count in text form.
        assertEquals("1234", DbUtil.getstring(db, "select 文件长度 from PAD录音文件表 where 文件名称='" + name + "'"));
        assertFalse(DbUtil.isEmpty(DbUtil.getstring(db, "select 结束时间 from PAD录音文件表 where 文件名称='" + name + "'")));

        // Nothing reaches the file: the page is told, the row stays open.
        contact.bgly("-gr2");
        idle();
        contact.endly();
        idle();
        assertEquals("javascript:alert('录音失败，请检查麦克风权限或者是否被占用2')", last());
        // With an empty file the row keeps an empty 结束时间.
        assertEquals("", DbUtil.getstring(db, "select ifnull(结束时间,'') from PAD录音文件表 where 问卷子项='第二部分'"));

        // The next part records again after the failed one.
        contact.bgly("-gr3");
        idle();
        // A row for 第三部分 exists, so the failed part did not block the next bgly.
        String next = DbUtil.getstring(db, "select 文件名称 from PAD录音文件表 where 问卷子项='第三部分'");
        try (FileOutputStream out = new FileOutputStream(new File(ProjectUtil.getAzlyPath(), next))) {
            out.write(new byte[56]);
        }
        contact.endly();
        idle();
        assertEquals("56", DbUtil.getstring(db, "select 文件长度 from PAD录音文件表 where 问卷子项='第三部分'"));
    }
}
