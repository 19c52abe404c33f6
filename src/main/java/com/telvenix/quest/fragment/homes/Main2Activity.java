/*
 * Hosts HTML questionnaire pages in three stacked WebViews and gives each of them the same Contact
 * object as the JavaScript name "contact". Page calls post their work to mHandler, which reads and
 * writes the local SQLite database. Results go back as javascript: URLs into whichever WebView is
 * on top: the second overlay, then the first overlay, else the main view. Startup is split:
 * onCreate shows a loading dialog, and 500 ms later initCreate opens the database, resolves uid,
 * loads the first page and builds the audit drawer. Photo, signature and camera screens return
 * through onActivityResult, which writes into the page field remembered in mButtonFileId or
 * mInputFileId.
 */
package com.telvenix.quest.fragment.homes;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.king.signature.PaintActivity;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.clans.fab.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;
import com.xuexiang.xaop.annotation.MainThread;
import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xaop.aspectj.MainThreadAspectJ;
import com.xuexiang.xaop.aspectj.PermissionAspectJ;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListAdapter;
import com.xuexiang.xui.widget.dialog.materialdialog.simplelist.MaterialSimpleListItem;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.DcdxInfo;
import com.telvenix.quest.adapter.entity.ImageViewInfo;
import com.telvenix.quest.fragment.expands.camera.Camera2Activity;
import com.telvenix.quest.utils.HandlerAction;
import com.telvenix.quest.utils.MessageEvent;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.MyWebChromeClient;
import com.telvenix.quest.utils.socket.UpdateManager;
import com.telvenix.quest.widget.AddressDialog;
import com.telvenix.quest.widget.DrawerAuditPopup;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class Main2Activity extends XPageActivity {

    /**
     * Starts hidden and becomes visible when bindAuditList finds review rows; a click toggles the
     * audit drawer held in popupView.
     */
    FloatingActionButton floatButton;
    WebView mWebView;
    /**
     * First overlay, hidden until openWebView; while it is visible, saves and reads target the row
     * whose gid equals ssSelectId.
     */
    WebView mWebViewOpen;
    /**
     * Second overlay, checked before mWebViewOpen in every routing branch, so it wins when both
     * overlays are visible.
     */
    WebView mWebViewOpen2;
    /**
     * Reassigned by initCreate, qh, getJsonList and the open and close overlay calls, each time by
     * opening tnb18.db again under ProjectUtil.getAzdbPath().
     */
    SQLiteDatabase database;
    MiniLoadingDialog mLoading;
    String serial = "";
    /**
     * uid and uidgid are both filled from the 个人编码 column by setuid; lygid holds the gid of the
     * recording row most recently inserted by ksly.
     */
    String lygid = "", uid = "", uidgid = "";
    /**
     * Read once from 系统设置表 in initCreate and stored as 监测点代码 in every row that save inserts.
     */
    String dcdcode = "";
    /**
     * The "type" intent extra: "SW" skips setuid in initCreate, and "SF" makes ksly label
     * recordings 随访问卷 instead of 个人问卷.
     */
    String dcdxtype = "";
    private TimePickerView mDatePicker;
    private TimePickerView mTimePicker;
    /**
     * gid of the record shown in mWebViewOpen; used as the where clause for that overlay and
     * substituted for #gid in page SQL.
     */
    String ssSelectId = "";
    /**
     * zgid of the record shown in mWebViewOpen2; used as the where clause while that overlay is
     * visible.
     */
    String ssSelectId2 = "";
    /**
     * Page field id waiting for a signature result (request code 100); cleared once the file name
     * has been written back.
     */
    String mInputFileId = "";
    /**
     * Page field id for photo actions, set by photo and photo2; read by deleteImageViewBody and by
     * the camera result (request code 200).
     */
    String mButtonFileId="";

    /**
     * Created with no Looper argument while the activity is being built, so posted Runnables run
     * on the main thread; JavascriptInterface calls arrive on a WebView thread and use it to reach
     * the UI.
     */
    Handler mHandler = new Handler();
    /**
     * One bridge instance shared by all three WebViews, so its fields deltable, delzd and startjs
     * are shared across pages.
     */
    Contact localContact = new Contact();
    /**
     * Built once by the first bindAuditList call and reused afterwards.
     */
    BasePopupView popupView = null;

    /**
     * The layout is set, both overlays are hidden and the loading dialog is shown; the heavy setup
     * is deferred 500 ms to initCreate so the dialog can appear first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        serial = android.os.Build.SERIAL;
        mWebView = findViewById(R.id.webView);
        mWebViewOpen = findViewById(R.id.webViewopen);
        mWebViewOpen.setVisibility(View.GONE);
        mWebViewOpen2 = findViewById(R.id.webViewopen2);
        mWebViewOpen2.setVisibility(View.GONE);
        floatButton = findViewById(R.id.floatButton);
        mLoading = WidgetUtils.getMiniLoadingDialog(this);
        mLoading.show();
        HandlerAction.HANDLER.postDelayed(this::initCreate, 500);
    }

    /**
     * The intent must carry a "type" extra, because equals is called on it directly. For any type
     * other than "SW", setuid runs synchronously before qh, and qh only posts its load, so uid is
     * already set when the page asks for data.
     */
    public void initCreate() {
        database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        dcdxtype = getIntent().getStringExtra("type");
        if (dcdxtype.equals("SW")) {
            localContact.qh(getIntent().getStringExtra("url"));
        } else {
            localContact.setuid(getIntent().getStringExtra("code"));
            localContact.qh(getIntent().getStringExtra("url"));
        }
        dcdcode = DbUtil.getstring(database, "SELECT 监测点代码 from 系统设置表");
        // The "code" extra drives both setuid and the review lookup; an empty result leaves the
        // floating button hidden.
        boolean audit = bindAuditList(getIntent().getStringExtra("code"));
        if (audit) {
            floatButton.setVisibility(View.VISIBLE);
        }
        floatButton.setOnClickListener(v -> {
            popupView.toggle();
        });
    }

    /**
     * Reached from qh when the URL contains "cd"; the loading dialog is recycled before the
     * activity finishes.
     */
    public void backMain() {
        mLoading.recycle();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user leaves this screen through the page calling
        // contact.qh with a URL containing "cd", which ends in backMain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//截取back按键事件
            return true;
        }
        return super.onKeyDown(keyCode, event);//不要忘记继承原方法
    }

    private static Permission permissionAnnotation;
    /**
     * Static join point descriptions built once in the static block and reused for every call of
     * the matching method.
     */
    private static JoinPoint.StaticPart openPhotoMenuStaticPart;
    private static JoinPoint.StaticPart deleteImageViewStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * Each static part records the method name, declaring class, parameter types, parameter names
     * and the void return type, which the aspects read from the join point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("Main2Activity.java", Main2Activity.class);
        openPhotoMenuStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openPhotoMenu", "com.telvenix.quest.fragment.homes.Main2Activity", "java.lang.String:java.lang.String", "id:v", "", "void"), 961);
        deleteImageViewStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteImageView", "com.telvenix.quest.fragment.homes.Main2Activity", "java.lang.String:java.lang.String", "id:v", "", "void"), 1011);
    }

    // 权限切面以织入形式调用，实际逻辑在 openPhotoMenuBody 中
    @Permission({"android.permission-group.CAMERA", "android.permission-group.STORAGE"})
    private void openPhotoMenu(String id, String v) {
        // The activity, id, file name and join point are packed into an OpenPhotoMenuClosure.
        // PermissionAspectJ receives the linked ProceedingJoinPoint together with the annotation's
        // camera and storage groups, and openPhotoMenuBody runs when the aspect proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(openPhotoMenuStaticPart, this, this, id, v);
            PermissionAspectJ aspect = PermissionAspectJ.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new OpenPhotoMenuClosure(new Object[]{this, id, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Permission annotation = permissionAnnotation;
            // A concurrent first call can at worst repeat the reflection lookup; both calls store
            // the same annotation.
            if (annotation == null) {
                annotation = Main2Activity.class.getDeclaredMethod("openPhotoMenu", String.class, String.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, annotation);
        } catch (Throwable throwable) {
            // rethrow passes the aspect's Throwable on unchanged, including checked exceptions
            // that this method does not declare.
            throw rethrow(throwable);
        }
    }

    /**
     * An empty file name gives a toast instead of a preview; otherwise the single file under
     * getAzlyPath() is opened as a one-image gallery at index 0.
     */
    final void openImageView(String id, String v) {
        if (DbUtil.isEmpty(v)) {
            XToastUtils.info("没有照片");
            return;
        }
        String lypath = ProjectUtil.getAzlyPath() + "/" + v;
        List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
        imageViewInfoList.add(new ImageViewInfo(lypath));
        PreviewBuilder.from(this)
                .setImgs(imageViewInfoList)
                .setSingleFling(true)
                .setCurrentIndex(0)
                .setProgressColor(R.color.xui_config_color_main_theme)
                .setType(PreviewBuilder.IndicatorType.Dot)
                .start();
    }

    // 主线程切面以织入形式调用，实际逻辑在 deleteImageViewBody 中
    @MainThread
    final void deleteImageView(String id, String v) {
        // MainThreadAspectJ receives a DeleteImageViewClosure holding this call's arguments, and
        // proceeding runs deleteImageViewBody on the main thread.
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteImageViewStaticPart, this, this, id, v);
            MainThreadAspectJ.aspectOf().aroundJoinPoint(new DeleteImageViewClosure(new Object[]{this, id, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a three-entry menu, and the listener decides the action by comparing the item's
     * content text. Anything that is neither 查看 nor 删除 falls into the camera branch.
     * Camera2Activity is started with request code 200, so its path comes back through
     * onActivityResult into the field named by mButtonFileId.
     */
    static final void openPhotoMenuBody(Main2Activity activity, String id, String v, JoinPoint joinPoint) {
        List<MaterialSimpleListItem> items = new ArrayList<>();
        items.add(new MaterialSimpleListItem.Builder(activity)
                .content("拍照")
                .icon(R.drawable.ic_expand_camera)
                .build());
        items.add(new MaterialSimpleListItem.Builder(activity)
                .content("删除")
                .icon(R.drawable.icon_delete)
                .build());
        items.add(new MaterialSimpleListItem.Builder(activity)
                .content("查看")
                .icon(R.drawable.ic_widget_imageview)
                .build());
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(items);
        adapter.setOnItemClickListener(new MaterialSimpleListAdapter.OnItemClickListener() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                if (item.getContent().equals("查看")) {
                    activity.openImageView(id, v);
                } else if (item.getContent().equals("删除")) {
                    activity.deleteImageView(id, v);
                } else {
                    // With uid "U1", for example, the camera is asked to save as "U1_<guid>.JPG",
                    // and a new guid is drawn on each selection.
                    String photoFileName = activity.uid + "_" + DbUtil.guid() + ".JPG";
                    Intent intent = new Intent(activity, Camera2Activity.class);
                    intent.putExtra("filename", photoFileName);
                    activity.startActivityForResult(intent, 200);
                }
            }
        });
        new MaterialDialog.Builder(activity)
                .title("选项")
                .adapter(adapter, null)
                .show();
    }

    /**
     * The file path is fixed before the confirmation dialog, so the lambda deletes the file chosen
     * when the menu opened. After a successful delete, the field named by mButtonFileId is cleared
     * in the main view and the first overlay; a failed delete changes nothing in the page.
     */
    static final void deleteImageViewBody(Main2Activity activity, String id, String v, JoinPoint joinPoint) {
        if (DbUtil.isEmpty(v)) {
            XToastUtils.info("没有照片");
            return;
        }
        String lypath = ProjectUtil.getAzlyPath() + "/" + v;
        File file = new File(lypath);
        DialogLoader.getInstance().showConfirmDialog(
                activity,
                "确认要删除吗？",
                activity.getString(R.string.lab_yes),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (file.delete()) {
                        activity.mWebView.loadUrl("javascript:$('#" + activity.mButtonFileId + "').val('');");
                        activity.mWebViewOpen.loadUrl("javascript:$('#" + activity.mButtonFileId + "').val('');");
                        XToastUtils.success("删除成功");
                    } else {
                        XToastUtils.error("删除失败");
                    }
                },
                activity.getString(R.string.lab_no),
                (dialog, which) -> dialog.dismiss());
    }

    /**
     * Configures the given WebView and loads page u. A name without ".html" gets the suffix, so
     * "gr1" becomes "gr1.html". Online mode loads the page from UpdateManager.PAGE_URL with an "r"
     * query parameter; offline mode uses the html column of t01_pageconfig, or the asset file when
     * that column is empty.
     */
    @SuppressLint("JavascriptInterface")
    public void load(WebView mwv, String u) {
        mwv.getSettings().setDefaultTextEncodingName("utf-8");
        mwv.getSettings().setJavaScriptEnabled(true); // 支持js
        mwv.requestFocus();
        // The single mLoading dialog is shown when any of the three views starts a page and is
        // dismissed when a page finishes.
        mwv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoading.isLoading()) {
                    mLoading.dismiss();
                }
            }
        });
        mwv.setWebChromeClient(new MyWebChromeClient());
        mwv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every view loaded through here gets the same bridge under the name "contact", which is
        // what page scripts call.
        mwv.addJavascriptInterface(localContact, "contact");
        mwv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        //字体超出部分处理
        if (SPUtils.getBoolean(SPUtils.getDefaultSharedPreferences(), "isFontZoom", true) && !u.contains("jt")) {
            // Wide viewport and overview mode are set only when the isFontZoom preference is on
            // (it defaults to true) and the page name does not contain "jt".
            mwv.getSettings().setUseWideViewPort(true);
            mwv.getSettings().setLoadWithOverviewMode(true);
        }
        try {
            if (!u.contains(".html")) {
                u = u + ".html";
            }
            if (UpdateManager.onLine) {
                mwv.loadUrl(UpdateManager.PAGE_URL + u + "?r=" + DbUtil.getsj());
            } else {
                String html = DbUtil.getstring(database, "select html from t01_pageconfig where filename='" + u + "'");
                if (DbUtil.isEmpty(html)) {
                    InputStream is = getResources().getAssets().open(u);
                    // The asset's available() byte count sizes the buffer, and the bytes are
                    // decoded as UTF-8 before loading.
                    int size = is.available();
                    // Read the entire asset into a local byte buffer.
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String text = EncodingUtils.getString(buffer, "utf-8");
                    mwv.loadDataWithBaseURL("file:///android_asset", text, "text/html", "utf-8", null);
                } else {
                    mwv.loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null);
                }
            }
            // Pinch zoom is allowed, but the on-screen zoom buttons are hidden.
            mwv.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
            mwv.getSettings().setDisplayZoomControls(false);//去除缩放按钮
            mwv.getSettings().setSupportZoom(true); // 支持缩放
        } catch (Exception e) {
            // A missing asset or a database error is only printed; the WebView keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

    /**
     * JS代码调用一定要放在 UI 线程中,处理录音
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Output file of the current or last recording; it stays set after stop so jsly can read its
     * length.
     */
    private File mRecAudioFile;
    private File mRecAudioPath;

    /**
     * Any running recording is stopped first, so at most one recorder is active. The uid is
     * prefixed when the name lacks it, and a timestamp is appended. For example, uid "U1" with
     * "gr1" becomes "U1gr1-yyyyMMddHHmmss", and the audio goes to that name plus ".amr" in the
     * ProjectUtil.azly folder.
     */
    public void ksly(String fullfilename) {
        jsly();
        if (!fullfilename.contains(uid)) {
            fullfilename = uid + fullfilename;
        }
        if (mMediaRecorder == null) {
            fullfilename = fullfilename + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            mRecAudioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ProjectUtil.azly);
            if (!mRecAudioPath.exists()) {
                //noinspection ResultOfMethodCallIgnored
                mRecAudioPath.mkdirs();
            }
            String ext = "";
            try {
                // createTempFile inserts a random part between the prefix and ".amr", so the file
                // is renamed to the exact base name; if the rename fails, recording continues into
                // the temp-named file.
                mRecAudioFile = File.createTempFile(fullfilename, ".amr", mRecAudioPath);
                if (mRecAudioFile != null && !TextUtils.isEmpty(fullfilename)) {
                    String oldFileName = mRecAudioFile.getAbsolutePath();
                    // ext is taken from the last dot of the temp path, which is ".amr".
                    ext = oldFileName.substring(oldFileName.lastIndexOf('.'));
                    File newFile = new File(mRecAudioFile.getParent() + "/" + fullfilename + ext);
                    if (!TextUtils.equals(oldFileName, newFile.getAbsolutePath())) {
                        if (mRecAudioFile.renameTo(newFile)) {
                            mRecAudioFile = newFile;
                        }
                    }
                }
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
                // The cap is 10 × 1024 × 1024 = 10,485,760 bytes. When it is reached, the listener
                // stops the recording, alerts the page and calls contact.qh('cd.html'), which
                // finishes the activity through backMain.
                mMediaRecorder.setMaxFileSize(10 * 1024 * 1024);//10M
                mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                            jsly();
                            mWebView.loadUrl("javascript:alert('录制视频由于已超过设置的最大文件大小，自动停止！');contact.qh('cd.html')");
                        }
                    }
                });
                // MediaRecorder requires prepare before start; a busy or denied microphone throws
                // here and lands in the catch below.
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                ContentValues cv = new ContentValues();
                // cs[0] is the text before the first "-", for example "U1gr1" from
                // "U1gr1-yyyyMMddHHmmss", and it is stored as 所属调查对象代码.
                String[] cs = fullfilename.split("\\-", -1);
                String wjlx = "个人问卷";
                if (dcdxtype.equals("SF")) {
                    wjlx = "随访问卷";
                }
                String wjzx = "";
                // The first matching token in the order gr1 to gr7, then gr0, picks 问卷子项; a name
                // with none of them stores an empty string.
                if (fullfilename.contains("gr1")) {
                    wjzx = "第一部分";
                } else if (fullfilename.contains("gr2")) {
                    wjzx = "第二部分";
                } else if (fullfilename.contains("gr3")) {
                    wjzx = "第三部分";
                } else if (fullfilename.contains("gr4")) {
                    wjzx = "第四部分";
                } else if (fullfilename.contains("gr5")) {
                    wjzx = "第五部分";
                } else if (fullfilename.contains("gr6")) {
                    wjzx = "第六部分";
                } else if (fullfilename.contains("gr7")) {
                    wjzx = "第七部分";
                } else if (fullfilename.contains("gr0")) {
                    wjzx = "首页";
                }
                lygid = DbUtil.guid();
                cv.put("PC", DbUtil.guid());
                cv.put("gid", lygid);
                cv.put("所属调查对象代码", cs[0]);
                cv.put("问卷类型", wjlx);
                cv.put("问卷子项", wjzx);
                cv.put("文件名称", fullfilename + ext);
                cv.put("开始时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // The row is inserted only after recording has started, with 结束时间 left empty so
                // jsly can close it later.
                database.insert("PAD录音文件表", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure releases a partly built recorder so the next ksly can start fresh;
                // if the failure comes before the insert, no table row is written.
                if (mMediaRecorder != null) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                mWebView.loadUrl("javascript:alert('录音失败，请检查麦克风权限或者是否被占用1')");
            }
        }
    }

    /**
     * Stops, then releases, and nulls the recorder only when both the recorder and its file exist,
     * so calling this while nothing is recording does nothing. An empty or missing output file
     * raises an alert and leaves the table rows open.
     */
    public void jsly() {
        //停止录音
        if (mRecAudioFile != null && mMediaRecorder != null) {
            mMediaRecorder.stop();
            final ContentValues cv = new ContentValues();
            long current = System.currentTimeMillis();
            long fileLength = mRecAudioFile.length();
            cv.put(MediaStore.Audio.AudioColumns.IS_MUSIC, "0");
            cv.put(MediaStore.Audio.AudioColumns.TITLE, "ly");
            cv.put(MediaStore.Audio.AudioColumns.DATA, mRecAudioFile.getAbsolutePath());
            cv.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (current / 1000));
            cv.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, (int) (fileLength / 1000));
            mMediaRecorder.release();
            mMediaRecorder = null;
            File file = new File(mRecAudioFile.getAbsolutePath());
            if (!file.exists() || file.length() == 0) {
                mWebView.loadUrl("javascript:alert('录音失败，请检查麦克风权限或者是否被占用2')");
                return;
            }
            // Both updates match every row whose 结束时间 is still empty, not just lygid. Rows left
            // open by an earlier failed stop are therefore closed by the next successful one, and
            // 文件长度 is the file size in bytes.
            database.execSQL("update PAD录音文件表_时间 set 结束时间='" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "' where ifnull(结束时间,'')=''");
            database.execSQL("update PAD录音文件表 set 文件长度='" + fileLength + "',结束时间='" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "' where ifnull(结束时间,'')=''");
        }
    }

    private void showDatePicker(final String id) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(DateUtils.getNowDate());
        // 起始日期
        Calendar startDate = Calendar.getInstance();
        // The lower bound is fixed in code, and the upper bound set below is today's date, so
        // future dates cannot be picked.
        startDate.set(2022, Calendar.APRIL, 1);
        // 终止日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        //时间选择器
        mDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                // The chosen date and time are formatted with DateUtils.yyyyMMddHHmmss and written
                // into the page element whose id was passed in, through cz2.
                localContact.cz2(id, DateUtils.date2String(date, DateUtils.yyyyMMddHHmmss.get()));
            }
        })
                .setType(TimePickerType.ALL)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .setTitleText("选择时间")
                .build();
        mDatePicker.show();
    }

    private void showTimePicker(final String id) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(DateUtils.getNowDate());
        //时间选择器
        mTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                // Only hours and minutes are picked, formatted with DateUtils.HHmm, and written
                // into the element id through cz2.
                localContact.cz2(id, DateUtils.date2String(date, DateUtils.HHmm.get()));
            }
        })
                .setType(TimePickerType.TIME)
                .setDate(selectedDate)
                .isDialog(true)
                .setTitleText("选择时间")
                .build();
        mTimePicker.show();
    }

    /**
     * Each review row for the code becomes an entry titled "变量名称，问题类型". The detail is empty when
     * both the suggestion and the note are empty; otherwise it is "更正建议：" followed by the
     * suggestion, a space and the note. For example, a suggestion of "2" with an empty note gives
     * "更正建议：2 ". The result is true when at least one row exists.
     */
    private boolean bindAuditList(String code) {
        List<DcdxInfo> lists = new ArrayList<>();
        Cursor cur = database.rawQuery("select * from 评审记录详情表 where 个人编码=?", new String[]{code});
        while (cur.moveToNext()) {
            String bl = cur.getString(cur.getColumnIndex("变量名称"));
            String wttype = cur.getString(cur.getColumnIndex("问题类型"));
            String gz = cur.getString(cur.getColumnIndex("答案更正建议"));
            String bz = cur.getString(cur.getColumnIndex("备注"));
            if (DbUtil.isEmpty(gz) && DbUtil.isEmpty(bz)) {
                lists.add(new DcdxInfo(bl + "，" + wttype, ""));
            } else {
                lists.add(new DcdxInfo(bl + "，" + wttype, "更正建议：" + gz + " " + bz));
            }
        }
        cur.close();
        DrawerAuditPopup selectPopup = new DrawerAuditPopup(lists, this);
        // The drawer popup is created once; a later call builds a new list popup but keeps the
        // first popupView.
        if (popupView == null) {
            popupView = new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(selectPopup);
        }
        // Tapping an item only closes the drawer.
        selectPopup.OnItemClickListener = new SmartViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                popupView.dismiss();
            }
        };
        return lists.size() > 0;
    }

    /**
     * deep "1" to "5" sets how many address levels the dialog asks for and which parent levels are
     * preset from v1 to v4. For example, deep "3" hides street, presets province v1 and city v2,
     * and on selection writes province, city and area into fields f1, f2 and f3 of the main view.
     * Any other deep value presets nothing and writes nothing.
     */
    private void openAddress(final String f1, String v1, final String f2, String v2, final String f3, String v3, final String f4, String v4, final String f5, String v5, String deep) {
        AddressDialog.Builder  mAddressBuilder = new AddressDialog.Builder(this, UpdateManager.ADDRESS_JSON);
        if (deep.equals("1")) {
            mAddressBuilder.setIgnoreCity();
        } else if (deep.equals("2")) {
            mAddressBuilder.setIgnoreArea();
            mAddressBuilder.setProvince(v1);
        } else if (deep.equals("3")) {
            mAddressBuilder.setIgnoreStreet();
            mAddressBuilder.setProvince(v1);
            mAddressBuilder.setCity(v2);
        } else if (deep.equals("4")) {
            mAddressBuilder.setIgnoreVillage();
            mAddressBuilder.setProvince(v1);
            mAddressBuilder.setCity(v2);
            mAddressBuilder.setArea(v3);
        } else if (deep.equals("5")) {
            mAddressBuilder.setProvince(v1);
            mAddressBuilder.setCity(v2);
            mAddressBuilder.setArea(v3);
            mAddressBuilder.setStreet(v4);
        }
        mAddressBuilder.setListener((dialog,province, city, area, street, village) -> {
            if (deep.equals("1")) {
                mWebView.loadUrl("javascript:$('#" + f1 + "').val('" + province + "');");
            } else if (deep.equals("2")) {
                mWebView.loadUrl("javascript:$('#" + f1 + "').val('" + province + "');");
                mWebView.loadUrl("javascript:$('#" + f2 + "').val('" + city + "');");
            } else if (deep.equals("3")) {
                mWebView.loadUrl("javascript:$('#" + f1 + "').val('" + province + "');");
                mWebView.loadUrl("javascript:$('#" + f2 + "').val('" + city + "');");
                mWebView.loadUrl("javascript:$('#" + f3 + "').val('" + area + "');");
            } else if (deep.equals("4")) {
                mWebView.loadUrl("javascript:$('#" + f1 + "').val('" + province + "');");
                mWebView.loadUrl("javascript:$('#" + f2 + "').val('" + city + "');");
                mWebView.loadUrl("javascript:$('#" + f3 + "').val('" + area + "');");
                mWebView.loadUrl("javascript:$('#" + f4 + "').val('" + street + "');");
            } else if (deep.equals("5")) {
                mWebView.loadUrl("javascript:$('#" + f1 + "').val('" + province + "');");
                mWebView.loadUrl("javascript:$('#" + f2 + "').val('" + city + "');");
                mWebView.loadUrl("javascript:$('#" + f3 + "').val('" + area + "');");
                mWebView.loadUrl("javascript:$('#" + f4 + "').val('" + street + "');");
                mWebView.loadUrl("javascript:$('#" + f5 + "').val('" + village + "');");
            }
        });
        mAddressBuilder.show();
    }

    public class Contact {

        /**
         * Takes the first row of V_调查对象表 for the code and copies its 个人编码 into both uid and
         * uidgid; when no row matches, both keep their previous values.
         */
        public void setuid(String code) {
            try {
                String tname = "V_调查对象表";
                Cursor bt = database.query(true, tname, null, " 个人编码=? ", new String[]{code}, null, null, null, "0,1");
                if (bt.moveToNext()) {
                    uid = bt.getString(bt.getColumnIndex("个人编码"));
                    uidgid = bt.getString(bt.getColumnIndex("个人编码"));
                }
                gbcursor(bt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Page-load fill: the V_调查对象表 row for uidgid is pushed first, then the 当前进度 value from 首页,
         * and then the row of table f through showcontacts, which is posted again and so runs
         * after this Runnable.
         */
        @JavascriptInterface
        public void mr(String f) {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        showv(uidgid, "V_调查对象表", f);
                        String dqjd = getxx("首页", "当前进度", "个人编码='" + uid + "'", null);
                        // The payload "当前进度YCJRZPP89<value>YCJRJMH89" follows the page's key/value
                        // format: YCJRZPP89 separates key and value, and YCJRJMH89 ends each pair.
                        mWebView.loadUrl("javascript:show('当前进度YCJRZPP89" + dqjd + "YCJRJMH89" + "')");
                        showcontacts(uidgid, f);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * Posting queues the lookup behind any work already on the main thread, such as the showv
         * call in mr.
         */
        public void showcontacts(String zd, String tname) {
            mHandler.post(new Runnable() {
                public void run() {
                    showcontactsht(zd, tname);
                }
            });
        }

        /**
         * Returns early when zd is empty or the table is missing from sqlite_master. The row is
         * chosen by the top visible view: zgid for the second overlay, gid for the first,
         * otherwise 个人编码. The payload always starts with a 加载完毕 pair, so the page is told loading
         * finished even when no row exists.
         */
        public void showcontactsht(String zd, String tname) {
            try {
                if (DbUtil.isEmpty(zd)) {
                    return;
                }
                if (!iscz("select name from sqlite_master where name ='" + tname + "'")) {
                    return;
                }
                String lie = "个人编码";
                String tj = lie + "='" + zd + "'";
                if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                    tj = " zgid='" + ssSelectId2 + "' ";
                } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                    tj = " gid='" + ssSelectId + "' ";
                }
                Cursor bt = database.query(tname, null, tj, null, null, null, null);
                StringBuilder fh = new StringBuilder();
                String key, cstr;
                if (bt.moveToNext()) {
                    int columnCount = bt.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        key = bt.getColumnName(i);
                        // Columns whose value is null, the text "null" or empty are left out, so
                        // the page keeps its own defaults for them.
                        if (bt.getString(i) != null && !"null".equals(bt.getString(i)) && !bt.getString(i).isEmpty()) {
                            fh.append(key).append("YCJRZPP89").append(bt.getString(i)).append("YCJRJMH89");
                        }
                    }
                    cstr = "javascript:show('加载完毕YCJRZPP89加载完毕YCJRJMH89" + DbUtil.safeLiteral(fh.toString()) + "');";
                    if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                        mWebViewOpen2.loadUrl(cstr);
                    } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                        mWebViewOpen.loadUrl(cstr);
                    } else {
                        mWebView.loadUrl(cstr);
                    }
                    gbcursor(bt);
                } else {
                    gbcursor(bt);
                    cstr = "javascript:show('加载完毕YCJRZPP89加载完毕YCJRJMH89" + "');";
                    if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                        mWebViewOpen2.loadUrl(cstr);
                    } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                        mWebViewOpen.loadUrl(cstr);
                    } else {
                        mWebView.loadUrl(cstr);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A code containing "='" is used as the whole condition, for example "gid='x'"; otherwise
         * "ABC" becomes 个人编码='ABC'. The two survey time columns are never sent, and when no row
         * matches, nothing is sent.
         */
        public void showv(String code, String tname, String v) {
            try {
                if (DbUtil.isEmpty(code)) {
                    return;
                }
                if (!iscz("select name from sqlite_master where name ='" + tname + "'")) {
                    return;
                }
                String lie = "个人编码";
                String tj = " " + lie + "='" + code + "' ";
                if (code.contains("='")) {
                    tj = " " + code + " ";
                }
                Cursor bt = database.query(tname, null, tj, null, null, null, null);
                StringBuilder fh = new StringBuilder();
                String key, cstr;
                if (bt.moveToNext()) {
                    int columnCount = bt.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        key = bt.getColumnName(i);
                        if (bt.getString(i) != null && !"null".equals(bt.getString(i)) && !bt.getString(i).isEmpty()) {
                            if (key.equals("调查开始时间") || key.equals("调查结束时间")) {
                                continue;
                            }
                            fh.append(key).append("YCJRZPP89").append(bt.getString(i)).append("YCJRJMH89");
                        }
                    }
                    cstr = "javascript:show('" + DbUtil.safeLiteral(fh.toString()) + "')";
                    if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                        mWebViewOpen2.loadUrl(cstr);
                    } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                        mWebViewOpen.loadUrl(cstr);
                    } else {
                        mWebView.loadUrl(cstr);
                    }
                    gbcursor(bt);
                } else {
                    gbcursor(bt);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Before navigating, the pending field-clear request is dropped, any recording is stopped
         * and the database is reopened. A URL containing "cd" anywhere finishes the activity; any
         * other URL loads into the main view.
         */
        @JavascriptInterface
        public void qh(final String url) {
            mHandler.post(new Runnable() {
                public void run() {
                    deltable = "";
                    delzd = "";
                    jsly();
                    database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    if (url.contains("cd")) {
                        backMain();
                    } else {
                        load(mWebView, url);
                    }
                }
            });
        }

        /**
         * Returns "ok" before recording actually starts; a failure is reported to the page later
         * by an alert.
         */
        @JavascriptInterface
        public String bgly(String fullfilename) {
            mHandler.post(new Runnable() {
                public void run() {
                    ksly(fullfilename);
                }
            });
            return "ok";
        }

        /**
         * Stops the recording on the main thread and returns "ok" at once.
         */
        @JavascriptInterface
        public String endly() {
            mHandler.post(new Runnable() {
                public void run() {
                    jsly();
                }
            });
            return "ok";
        }

        /**
         * Pending clear request: the table and column list set by tzdelgr, consumed by exectzdel
         * on the next save, and reset by cleantzdelgr and qh.
         */
        String deltable = "";
        String delzd = "";

        /**
         * Posted to the same handler as save, so a request made before a save call is in place
         * when that save runs.
         */
        @JavascriptInterface
        public void tzdelgr(String tn, String zd) {
            mHandler.post(new Runnable() {
                public void run() {
                    deltable = tn;
                    delzd = zd;
                }
            });
        }

        @JavascriptInterface
        public void cleantzdelgr() {
            mHandler.post(new Runnable() {
                public void run() {
                    deltable = "";
                    delzd = "";
                }
            });
        }

        /**
         * delzd is split on "|" when present, otherwise on ",". "a|b" clears a and b, and empty
         * entries such as in "a,,b" are skipped, so an empty delzd does nothing. The target row
         * depends on the table being saved: gid=ssSelectId for names containing "_子", otherwise
         * 个人编码=uid. The update itself goes to deltable.
         */
        public void exectzdel(String tname) {
            String[] zds;
            if (delzd.contains("|")) {
                zds = delzd.split("\\|", -1);
            } else {
                zds = delzd.split("\\,", -1);
            }
            for (String zd : zds) {
                if (DbUtil.isEmpty(zd)) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put(zd, "");
                try {
                    if (tname.contains("_子")) {
                        database.update(deltable, cv, "gid='" + ssSelectId + "'", null);
                    } else {
                        database.update(deltable, cv, "个人编码='" + uid + "'", null);
                    }
                } catch (Exception ex) {
                    Log.e("异常", ex.getMessage());
                }
            }
            deltable = "";
            delzd = "";
        }

        /**
         * Runs on the calling WebView thread without posting; any error is swallowed and "" is
         * returned.
         */
        @JavascriptInterface
        public String getstring(String sql) {
            String dqjd = "";
            try {
                dqjd = DbUtil.getstring(database, sql);
            } catch (Exception ex) {

            }
            return dqjd;
        }

        /**
         * Replaces the tokens #uid and #gid with uid and ssSelectId before running, for example
         * "…where 个人编码='#uid'" with uid "U1" becomes "…where 个人编码='U1'".
         */
        @JavascriptInterface
        public String getstringbyid(String sql) {
            String dqjd = "";
            try {
                dqjd = DbUtil.getstring(database, sql.replace("#uid", uid).replace("#gid", ssSelectId));
            } catch (Exception ex) {

            }
            return dqjd;
        }

        /**
         * Runs the given script in the top visible view, for example "next()" after a save.
         */
        public void czzdy(String para, String tname) {
            String cstr = "javascript:" + para;
            if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                mWebViewOpen2.loadUrl(cstr);
            } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                mWebViewOpen.loadUrl(cstr);
            } else {
                mWebView.loadUrl(cstr);
            }
        }

        /**
         * Time of the last accepted save, first set when the Contact is constructed, so a save
         * within 1500 ms of activity start is also refused.
         */
        long startjs = System.currentTimeMillis();

        /**
         * Returns "ok" at once and saves on the main thread. The text is a list of pairs; for
         * example "aYCJRZPP891YCJRJMH89bYCJRJMH89" sets a to "1" and b to "". Columns missing from
         * tname are added as VARCHAR(200) first. An existing row (zt not '8') under the current
         * where clause is updated; otherwise a new row is inserted.
         */
        @JavascriptInterface
        public String save(final String paramString, final String f, final String tname) {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        final long start4js = System.currentTimeMillis();
                        // Saves less than 1500 ms apart are refused; the page's navigation buttons
                        // are shown again and a toast is raised.
                        if (start4js - startjs <= 1500) {
                            mWebView.loadUrl("javascript:$('#sve').show();$('#next').show();$('#isnull').show();$('#pre').show();");
                            Toast.makeText(Main2Activity.this, "点击过快", Toast.LENGTH_LONG).show();
                            return;
                        }
                        startjs = System.currentTimeMillis();
                        // Pending column clears are applied before the new values are written, so
                        // a column present in both keeps the new value.
                        exectzdel(tname);
                        String jtzt = "", k, v, cstr;
                        String lie = "个人编码";
                        StringBuilder lielist = new StringBuilder();
                        ContentValues cv = new ContentValues();
                        for (String st : paramString.split("YCJRJMH89", -1)) {
                            if (DbUtil.isnotEmpty(st)) {
                                String[] s = st.split("YCJRZPP89", -1);
                                // A key with no value becomes an empty column value; pieces with
                                // three or more parts are ignored.
                                if (s.length == 1) {
                                    k = s[0];
                                    if (!checkColumnExist(database, tname, k)) {
                                        try {
                                            database.execSQL("alter table " + tname + " add " + k + " VARCHAR(200);");
                                        } catch (Exception ex) {

                                        }
                                    }
                                    cstr = k + " varchar(200),";
                                    lielist.append(cstr);
                                    cv.put(k, "");
                                } else if (s.length == 2) {
                                    k = s[0];
                                    if (!checkColumnExist(database, tname, k)) {
                                        try {
                                            database.execSQL("alter table " + tname + " add " + k + " VARCHAR(200);");
                                        } catch (Exception ex) {

                                        }
                                    }
                                    v = DbUtil.safeLiteral(s[1]);
                                    if (k.equals(lie)) {
                                        v = DbUtil.safeLiteral(s[1]);
                                    } else if (k.equals("zt")) {
                                        v = DbUtil.safeLiteral(s[1]);
                                        jtzt = v;
                                    }
                                    cstr = k + " varchar(200),";
                                    if (!k.equals("zt")) {
                                        lielist.append(cstr);
                                    }
                                    cv.put(k, v);
                                }
                            }
                        }
                        String tj = "个人编码='" + uid + "'";
                        if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                            tj = "zgid='" + ssSelectId2 + "'";
                        } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                            tj = "gid='" + ssSelectId + "'";
                        }
                        // A row whose zt is '8' counts as absent, so the insert branch runs for
                        // it.
                        if (DbUtil.isnotEmpty(tj) && iscz(tname, new String[]{lie}, tj + " and zt<>'8' ", null, null, null, null)) {
                            // zt is set to "0" unless the submitted zt contains "3", in which case
                            // the page's value is kept.
                            if (!jtzt.contains("3")) {
                                cv.put("zt", "0");
                            }
                            database.update(tname, cv, tj, null);
                            czzdy("next()", tname);
                            // Once the saved section row has a non-empty 调查结束时间, 当前进度 in 首页 only
                            // moves forward. For example, it moves from 第二部分 (2) to 第四部分 (4), but
                            // saving 第一部分 leaves it alone. Then zt is reset to 0 in all seven
                            // section tables, except rows whose zt is 3 or 8.
                            if (tname.contains("部分")) {
                                if (DbUtil.getsl(database, "select count(*) from " + tname + " where ifnull(调查结束时间,'')<>'' and " + tj) > 0) {
                                    int oldnum = getjdnum(DbUtil.getstring(database, "select 当前进度 from 首页 where " + tj));
                                    int newnum = getjdnum(tname);
                                    if (newnum > oldnum) {
                                        database.execSQL("update 首页 set 当前进度='" + tname + "',zt=0 where " + tj);
                                    }
                                    sfscupdate("第一部分", tj);
                                    sfscupdate("第二部分", tj);
                                    sfscupdate("第三部分", tj);
                                    sfscupdate("第四部分", tj);
                                    sfscupdate("第五部分", tj);
                                    sfscupdate("第六部分", tj);
                                    sfscupdate("第七部分", tj);
                                }
                            } else if (tname.contains("首页")) {
                                sfscupdate("第一部分", tj);
                                sfscupdate("第二部分", tj);
                                sfscupdate("第三部分", tj);
                                sfscupdate("第四部分", tj);
                                sfscupdate("第五部分", tj);
                                sfscupdate("第六部分", tj);
                                sfscupdate("第七部分", tj);
                                database.execSQL("update 首页 set 当前进度='" + tname + "',zt=0 where ifnull(当前进度,'')='' and " + tj);
                            }
                        } else {
                            // A new row gets uid, uidgid, one new guid used for both PC and gid,
                            // the site code and a device string such as
                            // "VERSION:<code>,BRAND:<model>,SDK:<level>,BUILD:<name>".
                            cv.put("个人编码", uid);
                            cv.put("个人编码gid", uidgid);
                            String guid = DbUtil.guid();
                            cv.put("PC", guid);
                            cv.put("gid", guid);
                            if (!checkColumnExist(database,tname, "监测点代码")) {
                                try {
                                    database.execSQL("alter table " + tname + " add 监测点代码 VARCHAR(50);");
                                } catch (Exception ex) {

                                }
                            }
                            cv.put("监测点代码", dcdcode);
                            if (!checkColumnExist(database,tname, "appversion")) {
                                try {
                                    database.execSQL("alter table " + tname + " add appversion VARCHAR(200);");
                                } catch (Exception ex) {

                                }
                            }
                            String vername = "VERSION:" + UpdateManager.versionCode + ",BRAND:" + android.os.Build.MODEL + ",SDK:" + android.os.Build.VERSION.SDK_INT + ",BUILD:" + AppUtils.getAppVersionName();
                            cv.put("appversion", vername);
                            // insert returns -1 on failure; the page then gets neither next() nor
                            // an alert.
                            if (database.insert(tname, null, cv) != -1) {
                                if (tname.contains("部分") && DbUtil.getsl(database, "select count(*) from " + tname + " where ifnull(调查结束时间,'')<>'' and " + tj) > 0) {
                                    int oldnum = getjdnum(DbUtil.getstring(database, "select 当前进度 from 首页 where " + tj));
                                    int newnum = getjdnum(tname);
                                    if (newnum > oldnum) {
                                        database.execSQL("update 首页 set 当前进度='" + tname + "',zt=0 where " + tj);
                                    }
                                }
                                czzdy("next()", tname);
                            }
                        }
                    } catch (Exception ex) {
                        // Errors reach the page as an alert, with the message passed through
                        // DbUtil.safeLiteral so it fits inside the quoted script.
                        String m = "";
                        if (ex.getMessage() != null) {
                            m = ex.getMessage();
                        }
                        mWebView.loadUrl("javascript:alert('保存失败" + DbUtil.safeLiteral(m) + "')");
                    }
                }
            });
            return "ok";
        }

        /**
         * Maps a table or progress name to its section order: 首页 is 0, 第一部分 to 第七部分 are 1 to 7,
         * and null or anything else is -1. The match uses contains, so "第三部分_子" also gives 3.
         */
        public int getjdnum(String t) {
            if (t == null) {
                return -1;
            }
            if (t.contains("首页")) {
                return 0;
            } else if (t.contains("第一部分")) {
                return 1;
            } else if (t.contains("第二部分")) {
                return 2;
            } else if (t.contains("第三部分")) {
                return 3;
            } else if (t.contains("第四部分")) {
                return 4;
            } else if (t.contains("第五部分")) {
                return 5;
            } else if (t.contains("第六部分")) {
                return 6;
            } else if (t.contains("第七部分")) {
                return 7;
            }
            return -1;
        }

        /**
         * Does nothing when no table of that name exists; otherwise it resets zt to 0 where zt is
         * neither 3 nor 8 under condition tj.
         */
        public void sfscupdate(String tname, String tj) {
            if (iscz("select name from sqlite_master where type ='table' and name ='" + tname + "'")) {
                database.execSQL("update " + tname + " set zt=0 where zt<>3 and zt<>8 and " + tj);
            } else {
                return;
            }
        }

        /**
         * True when the query returns at least one row; the cursor is closed on both paths.
         */
        public boolean iscz(String sql) {
            Cursor btb = database.rawQuery(sql, null);
            if (btb.moveToNext()) {
                gbcursor(btb);
                return true;
            } else {
                gbcursor(btb);
                return false;
            }
        }

        /**
         * Existence test through query: true when tname has a row matching selection sl, reading
         * only the lie columns.
         */
        public boolean iscz(String tname, String[] lie, String sl, String gb, String gb1, String ch, String ch1) {
            Cursor btb = database.query(tname, lie, sl, null, null, null, null);
            if (btb.moveToNext()) {
                gbcursor(btb);
                return true;
            } else {
                gbcursor(btb);
                return false;
            }
        }

        /**
         * LIMIT 0 returns no rows but still exposes column names. A missing table or any other
         * error gives false, and save then attempts an ALTER whose failure it ignores.
         */
        public boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
            boolean result = false;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
                result = cursor != null && cursor.getColumnIndex(columnName) != -1;
            } catch (Exception e) {
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Returns "" when the table is absent or no row matches; otherwise it returns column lie
         * of the first distinct row in orderby order.
         */
        public String getxx(String tname, String lie, String tj, String orderby) {
            Cursor btb = database.rawQuery("select name from sqlite_master where type ='table' and name ='" + tname + "'", null);
            String fh = "";
            if (btb.moveToNext()) {
                gbcursor(btb);
            } else {
                gbcursor(btb);
                return fh;
            }
            Cursor bt = database.query(true, tname, new String[]{lie}, tj, null, null, null, orderby, "0,1");
            if (bt.moveToNext()) {
                fh = bt.getString(0);
            }
            gbcursor(bt);
            return fh;
        }

        /**
         * Null-tolerant close that ignores errors, used after every cursor in this class.
         */
        public void gbcursor(Cursor bt) {
            try {
                if (bt != null) {
                    bt.close();
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Reads the first column of the first row as an int, or 0 when the query returns no rows.
         */
        public int getsl(String sql) {
            int sl = 0;
            Cursor btb = database.rawQuery(sql, null);
            if (btb.moveToNext()) {
                sl = btb.getInt(0);
                gbcursor(btb);
            } else {
                gbcursor(btb);
            }
            return sl;
        }

        /**
         * Sends the current uid as 个人编码 to all three views, whether or not they are visible.
         */
        @JavascriptInterface
        public void czbm(String para, String v) {
            mHandler.post(new Runnable() {
                public void run() {
                    String cstr = "javascript:show('个人编码YCJRZPP89" + uid + "')";
                    mWebView.loadUrl(cstr);
                    mWebViewOpen.loadUrl(cstr);
                    mWebViewOpen2.loadUrl(cstr);
                }
            });
        }

        /**
         * Sends one key/value pair to the main view only.
         */
        public void cz(String k, String v) {
            mHandler.post(new Runnable() {
                public void run() {
                    String cstr = "javascript:show('" + k + "YCJRZPP89" + v + "')";
                    mWebView.loadUrl(cstr);
                }
            });
        }

        /**
         * Sets the value of the element with id k through the page's $ function; the date and time
         * pickers reply this way.
         */
        public void cz2(String k, String v) {
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:$('#" + k + "').val('" + v + "');");
                }
            });
        }

        /**
         * Posted because the picker dialogs must be created on the main thread.
         */
        @JavascriptInterface
        public void getnyr(String id) {
            mHandler.post(new Runnable() {
                public void run() {
                    showDatePicker(id);
                }
            });
        }

        @JavascriptInterface
        public void getsj(String id) {
            mHandler.post(new Runnable() {
                public void run() {
                    showTimePicker(id);
                }
            });
        }

        /**
         * The condition is built on the calling thread. Data containing "where" has every "where"
         * removed and #uid/#gid substituted. Otherwise fcode='data' is used, with "#uid" meaning
         * uid, for example 个人编码='U1'. Each row becomes a JSON object whose null or empty values
         * are "", and the array goes to the page's getJsonList in the top visible view.
         */
        @JavascriptInterface
        public void getJsonList(String tn, String fcode, String data) {
            database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String tj = "";
            if (data.contains("where")) {
                tj = data.replace("where", "").replace("#uid", uid).replace("#gid", ssSelectId);
            } else {
                tj = (fcode + "='" + (data.equals("#uid") ? uid : data) + "'");
            }
            String finalTj = tj;
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        JSONArray array = new JSONArray();
                        Cursor cur = database.query(tn, null, finalTj, null, null, null, null);
                        while (cur.moveToNext()) {
                            JSONObject jsonObject = new JSONObject();
                            int columnCount = cur.getColumnCount();
                            for (int i = 0; i < columnCount; i++) {
                                String name = cur.getColumnName(i);
                                String value = "";
                                if (DbUtil.isnotEmpty(cur.getString(i))) {
                                    // Every occurrence of the text "null" inside a value is
                                    // removed, not just a value that is exactly "null".
                                    value = cur.getString(i).replace("null", "");
                                }
                                jsonObject.put(name, value);
                            }
                            array.add(jsonObject);
                        }
                        gbcursor(cur);
                        // \ and ' escaped so the JSON text reaches the page as sent
                        String json = array.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
                        if (mWebViewOpen2.getVisibility() == View.VISIBLE) {
                            mWebViewOpen2.loadUrl("javascript:getJsonList('" + json + "')");
                        } else if (mWebViewOpen.getVisibility() == View.VISIBLE) {
                            mWebViewOpen.loadUrl("javascript:getJsonList('" + json + "')");
                        } else {
                            mWebView.loadUrl("javascript:getJsonList('" + json + "')");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        /**
         * Runs the statement on the main thread; a failure is shown to the page as an alert with
         * the escaped message.
         */
        @JavascriptInterface
        public void setJsonList(String sql) {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        database.execSQL(sql);
                    } catch (Exception ex) {
                        mWebView.loadUrl("javascript:alert('操作失败:" + DbUtil.safeLiteral(ex.getMessage()) + "')");
                    }
                }
            });
        }

        /**
         * ssSelectId is set immediately on the calling thread, so saves and reads target this gid
         * as soon as the overlay becomes visible.
         */
        @JavascriptInterface
        public void openWebView(String code, String filename) {
            ssSelectId = code;
            database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            mHandler.post(new Runnable() {
                public void run() {
                    // The page is loaded before the overlay is shown, and visibility is what
                    // routes later calls to this view.
                    load(mWebViewOpen, filename);
                    mWebViewOpen.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void openWebView2(String code, String filename) {
            ssSelectId2 = code;
            database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            mHandler.post(new Runnable() {
                public void run() {
                    load(mWebViewOpen2, filename);
                    mWebViewOpen2.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Clears the gid, hides the overlay and calls loadData() in the main page, so it can
         * refresh after edits made in the overlay.
         */
        @JavascriptInterface
        public void closeWebView() {
            ssSelectId = "";
            database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            mHandler.post(new Runnable() {
                public void run() {
                    mWebViewOpen.setVisibility(View.GONE);
                    mWebView.loadUrl("javascript:loadData()");
                }
            });
        }

        /**
         * Same as closeWebView for the second overlay, but the refresh goes to the first overlay's
         * loadData().
         */
        @JavascriptInterface
        public void closeWebView2() {
            ssSelectId2 = "";
            database = SQLiteDatabase.openDatabase(ProjectUtil.getAzdbPath() + "/tnb18.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            mHandler.post(new Runnable() {
                public void run() {
                    mWebViewOpen2.setVisibility(View.GONE);
                    mWebViewOpen.loadUrl("javascript:loadData()");
                }
            });
        }

        /**
         * mButtonFileId is set before the posted menu, so delete and camera results already know
         * which field to update.
         */
        @JavascriptInterface
        public void photo(String id, String v) {
            mButtonFileId = id;
            mHandler.post(new Runnable() {
                public void run() {
                    openPhotoMenu(id, v);
                }
            });
        }

        /**
         * Remembers the field id and opens PhotoActivity with uid as "code", without posting to
         * the handler.
         */
        @JavascriptInterface
        public void photo2(String id, String v) {
            mButtonFileId = id;
            Intent intent = new Intent(Main2Activity.this, PhotoActivity.class);
            intent.putExtra("code", uid);
            startActivity(intent);
        }

        /**
         * PaintActivity starts with background -1, no auto-crop and PNG output; an existing file
         * under getAzlyPath() is passed when v is non-empty. The result returns with request code
         * 100.
         */
        @JavascriptInterface
        public void sign(String id, String v) {
            mInputFileId = id;
            String lypath = ProjectUtil.getAzlyPath() + "/" + v;
            Intent intent = new Intent(Main2Activity.this, PaintActivity.class);
            intent.putExtra("background", -1);//背景颜色
            intent.putExtra("crop", false);//自动裁剪
            intent.putExtra("format", "PNG");
            if (!v.equals("")) {
                intent.putExtra("image", lypath);
            } else {
                intent.putExtra("image", "");
            }
            startActivityForResult(intent, 100);
        }

        /**
         * "横" forces landscape, "竖" forces portrait, and any other value leaves orientation
         * unchanged.
         */
        @JavascriptInterface
        public void setscreen(String type) {
            if ("横".equals(type)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("竖".equals(type)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        /**
         * Returns the text "true" or "false", because the bridge hands strings to the page.
         */
        @JavascriptInterface
        public String getonline() {
            if (UpdateManager.onLine) {
                return "true";
            } else {
                return "false";
            }
        }

        /**
         * Sends an EventBus MessageEvent keyed "打开问卷" with the code; whatever subscribes to it
         * handles the opening.
         */
        @JavascriptInterface
        public void openMain(String code) {
            EventBus.getDefault().post(MessageEvent.getInstance("打开问卷", code));
        }

        /**
         * Posts openAddress to the main thread; errors while building the dialog are printed
         * instead of reaching the page.
         */
        @JavascriptInterface
        public void address(final String f1, final String v1, final String f2, final String v2, final String f3, final String v3, final String f4, final String v4, final String f5, final String v5, final String deep) {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        openAddress(f1, v1, f2, v2, f3, v3, f4, v4, f5, v5, deep);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * For code 100, the signature file is moved into getAzlyPath() as uid_fieldId.PNG, for example
     * "U1_sig.PNG", and that name is written into the field. For code 200, the camera's path is
     * written into the field named by mButtonFileId. Each field id is cleared after use.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            String file = ProjectUtil.getAzlyPath();
            String fname = uid + "_" + mInputFileId + ".PNG";
            File hss = new File(file);
            if (!hss.exists()) {
                //noinspection ResultOfMethodCallIgnored
                hss.mkdirs();
            }
            File old = new File(path);
            old.renameTo(new File(file + "/" + fname));
            mWebView.loadUrl("javascript:$('#" + mInputFileId + "').val('" + fname + "');");
            old.delete();
            mInputFileId = "";
        }
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            mWebView.loadUrl("javascript:$('#" + mButtonFileId + "').val('" + path + "');");
            mButtonFileId = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the erased type T lets any Throwable pass out unwrapped; the
        // RuntimeException return type lets callers write "throw rethrow(t)" so that statement
        // ends their method.
        throw (T) thrown;
    }
}
