/*
 * Logs in to the server when the view opens, then, on a button press, downloads two tables in turn
 * and writes them into the local SQLite database. The login token it stores is sent as the
 * Authorization header of each download request. A successful download hands its row list to
 * insertdb, which adds any missing columns and replaces the previously downloaded rows inside one
 * transaction, then advances cpv. success() reads cpv to request the second table or to finish.
 * isDownloading, set by start and cleared by completed, blocks back navigation and repeated
 * downloads while a chain is running.
 */
package com.telvenix.quest.fragment.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.internal.LinkedTreeMap;
import com.king.view.circleprogressview.CircleProgressView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.data.SPUtils;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.base.BaseFragment;
import com.telvenix.quest.utils.DialogUtils;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.Utils;
import com.telvenix.quest.utils.XToastUtils;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;

import java.util.ArrayList;
import java.util.Set;

// 下载数据
@Page(name = "下载数据", extra = R.mipmap.icon_menu_xz)
public class UMenu1Fragment extends BaseFragment {

    /**
     * Button progress doubles as status: 50 while a request runs, -1 after a failure, 100 after
     * both tables are written.
     */
    @BindView(R.id.btn_commit)
    ActionProcessButton btnCommit;
    /**
     * Counts tables written so far; success() reads it to decide whether to chain the next table
     * or finish.
     */
    @BindView(R.id.cpv)
    CircleProgressView cpv;
    @BindView(R.id.msv_status)
    MultipleStatusView mStatusView;

    /**
     * Stays empty when the settings table has no code, which onViewClicked treats as not
     * registered.
     */
    String dcdcode = "";
    String paduser = "";
    boolean isDownloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_util_xz;
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // Refuses to pop while a download is running, matching the back-key handling in onKeyDown.
        titleBar.setLeftClickListener((View v) -> {
            if (isDownloading) {
                XToastUtils.info("正在下载，请耐心等待...", 3000);
                return;
            }
            popToBack();
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        dcdcode = DbUtil.getstring(MainActivity.database, "SELECT 监测点代码 from 系统设置表");
        paduser = DbUtil.getstring(MainActivity.database, "SELECT 平板使用人 from 服务器配置");
        // The download sends whatever token is stored at that moment; nothing makes the button
        // wait for this login to finish.
        login();
    }

    @Override
    protected void initListeners() {
        // Retry from the error view repeats only the login, not a download.
        mStatusView.setOnRetryClickListener(v -> login());
    }

    @SingleClick
    @OnClick({R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                if (DbUtil.isEmpty(dcdcode)) {
                    DialogUtils.showDialog(getContext(), "尚未注册");
                    return;
                }
                if (!this.isDownloading) {
                    // 先下载 调查对象表，再下载 评审记录详情表
                    start();
                    // Only the first table is requested here; the second is requested from
                    // success() once the first has been written.
                    download("调查对象表");
                } else {
                    XToastUtils.info("正在下载");
                }
                break;
            default:
                break;
        }
    }

    // 处理 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key during a download; false leaves it to the host.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownloading) {
                XToastUtils.info("正在下载，请耐心等待...", 3000);
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 登录
    private void login() {
        // One timestamp feeds both the key and the time parameter, so the two always describe the
        // same moment.
        String time = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        XHttp.post("/appservice/" + UpdateManager.login_api)
                .params("account", paduser)
                .params("password", UpdateManager.login_pwd)
                .params("key", SecretUtil.createkey(time))
                .params("time", time)
                .execute(new CallBack<String>() {

                    @Override
                    public void onStart() {
                        mStatusView.showLoading();
                    }

                    @Override
                    public void onSuccess(String res) {
                        // The raw response body is kept as the token that download sends in its
                        // Authorization header.
                        SettingSPUtils.getInstance().setLoginToken(res);
                    }

                    @Override
                    public void onError(ApiException e) {
                        mStatusView.showError(e.getDisplayMessage());
                    }

                    @Override
                    public void onCompleted() {
                        mStatusView.showContent();
                    }
                });
    }

    // 下载数据
    public void download(String table) {
        // Any table name other than 调查对象表 selects ps_getpro.
        String full_url = "dcdx_getpro";
        if (!table.equals("调查对象表")) {
            full_url = "ps_getpro";
        }
        XHttp.post("/appservice/" + full_url)
                .headers("Authorization", SettingSPUtils.getInstance().getLoginToken())
                .params("dcd", dcdcode)
                .execute(new CallBack<Object>() {
                    @Override
                    public void onStart() {
                        btnCommit.setLoadingText("正在请求数据");
                        btnCommit.setProgress(50);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        btnCommit.setLoadingText("正在写入数据");
                        // 把数据写入本地
                        insertdb(data, table);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // -1 puts the button in its error state, and completed re-enables it so
                        // the user can start again from the first table.
                        btnCommit.setProgress(-1);
                        completed();
                        DialogUtils.showDialog(getContext(), e.getDisplayMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void insertdb(Object data, String table) {
        try {
            // Expects the JSON array of objects as parsed by Gson; any other shape throws
            // ClassCastException, which the catch below turns into an error dialog.
            @SuppressWarnings("unchecked")
            ArrayList<LinkedTreeMap> response = (ArrayList<LinkedTreeMap>) data;
            // Missing columns are found from the first row's keys only. An empty list skips this,
            // yet the delete below still runs, leaving the table with no downloaded rows.
            if (response.size() > 0) {
                inittable(response.get(0), table);
            }
            // The ALTER TABLE statements in inittable run before this point, so added columns
            // remain even if the transaction is rolled back.
            MainActivity.database.beginTransaction();
            if (table.equals("调查对象表")) {
                // Inserted rows get zt=1 below, so this removes only rows from an earlier
                // download; rows with any other zt stay.
                MainActivity.database.execSQL("delete from 调查对象表 where zt=1");
            }
            if (table.equals("评审记录详情表")) {
                MainActivity.database.execSQL("delete from 评审记录详情表 where zt=1");
            }

            for (LinkedTreeMap dist : response) {
                Set<String> keys = dist.keySet();
                ContentValues values = new ContentValues();
                for (String key : keys) {
                    // These two server keys are not written, although inittable still adds columns
                    // for them.
                    if (!key.equals("当前进度") && !key.equals("RowNumber")) {
                        // Gson reads JSON numbers as Double, so 12 would be stored as "12.0".
                        // Only numbers lose a trailing ".0"; text such as "2.1.0" stays as sent.
                        Object value = dist.get(key);
                        // Keys are quoted so that names with spaces or quotes are valid column
                        // names; a null value is stored as an empty string.
                        values.put(quoteIdentifier(key), value == null ? ""
                                : value instanceof Number ? value.toString().replaceFirst("\\.0$", "") : value.toString());
                    }
                }
                // A row without 个人编码 throws a NullPointerException, which rolls back the whole
                // table.
                String sq = dist.get("个人编码").toString();
                String sql = "SELECT COUNT(*) FROM " + table + " WHERE 个人编码=?";
                // 当前table不等于「评审记录详情表」 并且 本地存在数据 则 不做插入
                // 1、等于「评审记录详情表」 必流向 insert
                // 2、当前table不等于「评审记录详情表」并且（本地不存在数据）必流向 insert
                if (DbUtil.getsl(MainActivity.database, sql, new String[]{sq}) == 0 ||
                        table.equals("评审记录详情表")) {
                    values.put("zt", 1);
                    MainActivity.database.insert(table, null, values);
                }
            }
            MainActivity.database.setTransactionSuccessful();
            MainActivity.database.endTransaction();

            // Runs only after the commit: 0 becomes 1 after the first table and 2 after the
            // second.
            cpv.setProgress(cpv.getProgress() + 1);
            success();

        } catch (Exception e) {
            e.printStackTrace();
            // Ending without setTransactionSuccessful rolls back the delete and every insert, so
            // the table keeps its previous rows. A failure before beginTransaction has none to end.
            if (MainActivity.database.inTransaction()) {
                MainActivity.database.endTransaction();
            }
            completed();
            btnCommit.setProgress(-1);
            DialogUtils.showDialog(getContext(), e.getMessage());
        }
    }

    // 为服务器返回的新字段补建本地列
    private void inittable(LinkedTreeMap ltm, String table) {
        Set<String> keys = ltm.keySet();
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names for
        // getColumnIndex.
        Cursor cursor = MainActivity.database.rawQuery(
                "SELECT * FROM " + table + " LIMIT 0", null);
        for (String key : keys) {
            int index = cursor.getColumnIndex(key);
            if (index == -1) {
                // Every added column is VARCHAR(200); values are already converted to text before
                // insert.
                MainActivity.database.execSQL("alter table " + table + " add " + quoteIdentifier(key) + " VARCHAR(200);");
            }
        }
        cursor.close();
    }

    private static String quoteIdentifier(String name) {
        // Embedded quotes are doubled, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void start() {
        this.isDownloading = true;
        // Disabling the button adds to the isDownloading check in onViewClicked; completed
        // re-enables it.
        this.btnCommit.setEnabled(false);
        // Two tables: 调查对象表 sets progress to 1, 评审记录详情表 to 2, which completes the download.
        this.cpv.setMax(2);
        this.cpv.setProgress(0);
    }

    private void completed() {
        this.isDownloading = false;
        this.btnCommit.setEnabled(true);
    }

    private void success() {
        // Progress reaches 2 after the second table is written, which ends the download.
        if (cpv.getProgress() == 2) {
            this.completed();
            btnCommit.setProgress(100);
            // 下载成功 后 初始化 所有数据
            MainActivity.resetDatabase();
            // Records in default preferences that a full download has completed.
            SPUtils.putBoolean(SPUtils.getDefaultSharedPreferences(), "IsDownload", true);
            DialogUtils.showDialog(getContext(), "下载成功，请返回调查问卷!", R.drawable.icon_tip);
            Utils.checkUpdate(getContext(), true);
        } else if (cpv.getProgress() == 1) {
            // The second table comes back through the same insertdb and success path, which then
            // sees progress 2.
            download("评审记录详情表");
        }
    }
}
