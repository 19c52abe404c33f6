/*
 * Syncs the local page table t01_pageconfig with the server and downloads every page whose local
 * version differs from the server's. checkUpdate builds a progress dialog and then runs a chain of
 * asynchronous calls: login stores a token, check uses that token to fetch the page list, update
 * upserts each row, and verify starts one download per stale row. Each download callback advances
 * the shared dialog and closes it once every download has answered. The dialog field, the stored
 * login token and MainActivity.database are the state these steps share, so they must run in this
 * order.
 */
package com.telvenix.quest.utils.socket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.internal.LinkedTreeMap;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.data.DateUtils;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.SecretUtil;
import com.telvenix.quest.utils.SettingSPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpdateFile {
    Context mContext;
    /**
     * Sent as the "dcd" parameter when asking the server for the page list.
     */
    String dcdcode = "1";
    String paduser = "";
    /**
     * Built in checkUpdate but shown only in verify, and only when some page needs downloading.
     * The download callbacks read and advance it.
     */
    MaterialDialog dialog;

    public UpdateFile(Context context) {
        this.mContext = context;
        // Read once, from the server config table, and sent as the account in login.
        paduser = DbUtil.getstring(MainActivity.database, "SELECT 平板使用人 from 服务器配置");
    }

    public void checkUpdate() {
        // Built here but not shown yet; progress(false, 0) gives a determinate bar whose maximum
        // is set later in verify.
        dialog = new MaterialDialog.Builder(mContext).title("系统更新")
                .cancelable(false)
                .content("正在更新系统，请耐心等待...")
                .contentGravity(GravityEnum.CENTER)
                .progress(false, 0).build();
        login();
    }

    private void login() {
        // The same timestamp string is both the "time" parameter and the input to createkey, so
        // the two values always match.
        String nowtime = DateUtils.getNowString(DateUtils.yyyyMMddHHmmss.get());
        XHttp.post("/appservice/" + UpdateManager.login_api)
                .params("account", paduser)
                .params("password", UpdateManager.login_pwd)
                .params("key", SecretUtil.createkey(nowtime))
                .params("time", nowtime)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        // The response body is kept as the token; check reads it back for its
                        // Authorization header, so check must not run before this line.
                        SettingSPUtils.getInstance().setLoginToken(response);
                        check();
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    private void check() {
        XHttp.post("/appservice/wjxz_getpro")
                .headers("Authorization", SettingSPUtils.getInstance().getLoginToken())
                .params("dcd", dcdcode)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) throws Throwable {
                        update(response);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    private void update(Object response) {
        // Expects the body to have been parsed as a list of Gson maps, one per page row.
        List<LinkedTreeMap> data = (ArrayList<LinkedTreeMap>) response;
        for (LinkedTreeMap m : data) {
            Set<String> ks = m.keySet();
            ContentValues values = new ContentValues();
            for (String k : ks)
                values.put(k, m.get(k) == null ? "" : m.get(k).toString());
            // gsn identifies a page; a count of zero means insert, anything else means update.
            String sql = "SELECT COUNT(*) FROM t01_pageconfig WHERE gsn=?", gsn = m.get("gsn").toString();
            if (DbUtil.getsl(MainActivity.database, sql, new String[]{gsn}) == 0) {
                // new page: mark as outdated so it gets downloaded
                values.put("v", "0");
                values.put("v2", m.get("v").toString());
                MainActivity.database.insert("t01_pageconfig", null, values);
            } else {
                // keep the local version, store the server version in v2
                values.remove("v");
                values.put("v2", m.get("v").toString());
                MainActivity.database.update("t01_pageconfig", values, "gsn=?", new String[]{gsn});
            }
        }
        verify();
    }

    private void verify() {
        // Rows whose local version differs from the server version are the ones still to download.
        Cursor cursor = MainActivity.database.rawQuery("select * from t01_pageconfig where v<>v2", null);
        if (cursor.getCount() > 0) {
            dialog.show();
            dialog.setProgress(0);
            // The maximum equals the number of downloads started, so dismissWhenDone fires after
            // the last callback, whether it succeeded or failed.
            dialog.setMaxProgress(cursor.getCount());
        }
        while (cursor.moveToNext()) {
            String gsn = cursor.getString(cursor.getColumnIndex("gsn"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            // Downloads run asynchronously and capture only gsn and filename, so closing the
            // cursor after the loop does not affect them.
            download(gsn, filename);
        }
        cursor.close();
    }

    private void download(String gsn, String filename) {
        XHttp.get(UpdateManager.PAGE_URL + filename)
                .keepJson(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Copying v2 into v marks the page current, so a later verify skips it.
                        MainActivity.database.execSQL("update t01_pageconfig set v=v2,html=? where gsn=?", new String[]{result, gsn});
                        dialog.setProgress(dialog.getCurrentProgress() + 1);
                        dismissWhenDone(dialog);
                    }

                    @Override
                    public void onError(ApiException ignored) {
                        // counted as done so the dialog closes; the page keeps v<>v2 and is fetched next time
                        dialog.setProgress(dialog.getCurrentProgress() + 1);
                        dismissWhenDone(dialog);
                    }
                });
    }

    private void dismissWhenDone(MaterialDialog progressDialog) {
        // For example, with three pages the third callback brings progress to 3, which equals the
        // maximum of 3.
        if (progressDialog.getCurrentProgress() == progressDialog.getMaxProgress()) {
            progressDialog.dismiss();
        }
    }
}
