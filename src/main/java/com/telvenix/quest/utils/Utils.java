/*
 * Fetches a JSON version file through XHttp and compares its versionCode with
 * UpdateManager.versionCode. When the remote number is larger, a confirm dialog offers the APK.
 * downloadApk then fetches it on a background thread, and install hands it to the system installer
 * back on the main thread. Otherwise UpdateFile runs. The tip flag only decides whether the
 * up-to-date and error outcomes appear as toasts. saveImage is separate: it compresses a Bitmap
 * into the same ProjectUtil.getAzdbPath() directory that downloads go to.
 */
package com.telvenix.quest.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.telvenix.quest.utils.socket.UpdateFile;
import com.telvenix.quest.utils.socket.UpdateManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 版本更新与图片保存
 */
public final class Utils {

    private Utils() {
    }

    /**
     * 检查更新（当前版本的版本文件）
     *
     * @param tip 没有新版本时是否提示
     */
    public static void checkUpdate(Context context, boolean tip) {
        // Uses UpdateManager.UPDATE_URL as the version-file address.
        checkUpdate(context, UpdateManager.UPDATE_URL, tip);
    }

    /**
     * 读取版本文件 {"versionCode": "...", "apkUrl": "..."}：有新版本时提示下载安装，
     * 否则更新问卷页面（UpdateFile）
     */
    public static void checkUpdate(Context context, String url, boolean tip) {
        XHttp.get(url)
                .keepJson(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        JSONObject json = new JSONObject(response);
                        String versionCode = json.getString("versionCode");
                        // Both codes are compared as numbers, so remote "105" beats local "104",
                        // and "12" beats "9", which a string comparison would not. A blank or
                        // non-numeric code on either side makes Long.parseLong throw
                        // NumberFormatException.
                        if (Long.parseLong(versionCode) > Long.parseLong(UpdateManager.versionCode)) {
                            String apkUrl = json.getString("apkUrl");
                            DialogLoader.getInstance().showConfirmDialog(context,
                                    "发现新版本（" + versionCode + "），是否下载安装？",
                                    "更新", (dialog, which) -> downloadApk(context, apkUrl),
                                    "取消", (dialog, which) -> dialog.dismiss());
                        } else {
                            // Reached only when no newer APK is offered, so the UpdateFile check
                            // never runs alongside the install prompt.
                            new UpdateFile(context).checkUpdate();
                            if (tip) {
                                XToastUtils.info("已是最新版本");
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Without tip a failed check stays silent, so a background check at
                        // start-up shows nothing when the server is unreachable.
                        if (tip) {
                            XToastUtils.error(e.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * 下载安装包到数据目录，然后交给系统安装程序
     */
    private static void downloadApk(Context context, String apkUrl) {
        String address = apkUrl.startsWith("http://") || apkUrl.startsWith("https://") ? apkUrl : "http://" + UpdateManager.IP + apkUrl;
        // The file takes the last path segment, "q.apk" in that example, so a later download with
        // the same name overwrites the earlier file.
        File file = new File(ProjectUtil.getAzdbPath(), address.substring(address.lastIndexOf('/') + 1));
        XToastUtils.info("正在下载新版本...");
        // The download runs on its own thread because Android forbids network I/O on the main
        // thread. The toasts and the installer start must go back through this main-looper
        // Handler.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                download(address, file);
                main.post(() -> install(context, file));
            } catch (IOException e) {
                main.post(() -> XToastUtils.error("下载失败：" + e.getMessage()));
            }
        }, "apk-download").start();
    }

    private static void download(String address, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            // A non-200 status becomes an IOException, which downloadApk catches and shows as
            // "下载失败：HTTP <code>".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the copy. Only the n bytes actually
                // read are written from the 8 KB buffer.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            // Disconnects in finally, so the connection is released on both success and failure.
            conn.disconnect();
        }
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file:// address would be refused (FileUriExposedException): the manifest's FileProvider gives a content:// one.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 保存图片到数据目录：ProjectUtil.getAzdbPath()/name.format（如 zqtys.png）
     *
     * @param format  Bitmap.CompressFormat 的名称，如 "PNG"、"JPEG"
     * @return 文件路径，失败时为 null
     */
    public static String saveImage(Bitmap bitmap, int quality, String format, String name) {
        // For example, name "zqtys" and format "PNG" give zqtys.png. Locale.ROOT keeps the
        // extension lowercasing independent of the device language.
        File file = new File(ProjectUtil.getAzdbPath(), name + "." + format.toLowerCase(Locale.ROOT));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // format must be an exact Bitmap.CompressFormat constant name such as "PNG" or "JPEG".
            // Any other name throws IllegalArgumentException out of this method, since only
            // IOException is caught.
            bitmap.compress(Bitmap.CompressFormat.valueOf(format), quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
