/*
 * Uploads, one request per file, each regular file in ProjectUtil.getAzlyPath() that 上传记录 does not
 * yet list with zt=1. Each upload goes out as a raw POST, and the JSON answer is checked for Code
 * 0. uploadInit drives the run and reports through mHandler: 1001 at the start, 101 when there is
 * nothing to send, a progress value after each file, 1005 with the file name on the first failure,
 * and 100 then 1002 when all files succeed. MainActivity.database is the shared record of which
 * paths have been sent. uploadFile turns every outcome into either null or a message to show.
 */
package com.telvenix.quest.fragment.utils;

import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xpage.annotation.Page;
import com.telvenix.quest.R;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.SettingSPUtils;
import com.telvenix.quest.utils.socket.DbUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件: the page of UMenu2Fragment (login, progress, result dialog, back refused while it
 * runs), sending the files under ProjectUtil.getAzlyPath() (photos, signatures, recordings) that
 * 上传记录 does not list as sent (zt=1), one request each. Each sent file's path goes into
 * 上传记录 with zt=1.
 */
@Page(name = "上传文件", extra = R.mipmap.icon_menu_wj)
public class UMenu3Fragment extends UMenu2Fragment {

    @Override
    public void uploadInit() {
        // The 1001 start message is matched by 1002 on both the empty path and the success path.
        mHandler.sendEmptyMessage(1001);
        List<String> paths = new ArrayList<>();
        // listFiles returns null if the directory is missing or unreadable, and that counts as no
        // files; the filter skips subdirectories.
        File[] files = new File(ProjectUtil.getAzlyPath()).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                // The record is keyed on this exact string, so it must be built the same way every
                // time for the sent check to match.
                String path = ProjectUtil.getAzlyPath() + "/" + file.getName();
                // A count of zero means no row for this path with zt=1, so a row with any other zt
                // still counts as unsent.
                if (DbUtil.getsl(MainActivity.database, "select count(*) from 上传记录 where path=? and zt=1", new String[]{path}) == 0) {
                    paths.add(path);
                }
            }
        }
        // A single Message is enough, because each path sends it at most once.
        Message msg = new Message();
        if (paths.isEmpty()) {
            msg.what = 101;
            msg.obj = "没有文件可上传";
            mHandler.sendMessage(msg);
            mHandler.sendEmptyMessage(1002);
            return;
        }
        // Files go one at a time and the loop stops at the first failure. Files sent before it
        // stay recorded, so a later run skips them. Progress uses integer division: with 3 files
        // it sends 5+94/3=36, 5+188/3=67 and 5+282/3=99, and the last value is always 99.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String error = uploadFile(new File(path));
            if (error != null) {
                msg.what = 1005;
                // For example, a file a.jpg that hits an IOException shows as 【a.jpg】网络连接异常.
                msg.obj = "【" + new File(path).getName() + "】" + error;
                mHandler.sendMessage(msg);
                return;
            }
            // Delete then insert leaves exactly one row for the path, replacing any earlier row
            // such as one with zt=0.
            MainActivity.database.execSQL("delete from 上传记录 where path=?", new Object[]{path});
            MainActivity.database.execSQL("insert into 上传记录(path,zt) values(?,1)", new Object[]{path});
            // Progress 5..99; 100 and 101 are the handler's result codes.
            mHandler.sendEmptyMessage(5 + (i + 1) * 94 / paths.size());
        }
        // Reached only when every collected file has uploaded without error.
        msg.what = 100;
        msg.obj = "上传成功";
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessage(1002);
    }

    /**
     * POSTs the file's bytes to /appservice/upload?name=..; returns null when the server took it,
     * else the message to show.
     */
    private String uploadFile(File file) {
        HttpURLConnection conn = null;
        try {
            // The regex strips one trailing slash from the base URL so the join has no double
            // slash. The name is URL-encoded as UTF-8, so "a b.jpg" becomes "a+b.jpg".
            String url = XHttpSDK.getBaseUrl().replaceAll("/$", "") + "/appservice/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits 15 seconds to connect and 60 seconds per read; either timeout raises an
            // IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The stored token goes out as it is, and getLoginToken gives an empty string when
            // none has been saved.
            conn.setRequestProperty("Authorization", SettingSPUtils.getInstance().getLoginToken());
            try (OutputStream out = conn.getOutputStream()) {
                // The whole file is read into memory and written as the request body, and the try
                // block closes the stream to finish the request.
                out.write(Files.readAllBytes(file.toPath()));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For status 400 or above the error stream is read, and it may be null. A null
            // resource in a try-with-resources is not closed, and the loop guard skips it, so the
            // body stays empty.
            try (InputStream in = conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = JSONObject.parseObject(body.toString("UTF-8"));
            // Any Code other than 0 returns the server's Msg text, and a null parse result becomes
            // 上传失败.
            if (answer == null || answer.getIntValue("Code") != 0) {
                return answer == null ? "上传失败" : answer.getString("Msg");
            }
            return null;
        } catch (IOException e) {
            return "网络连接异常";
        } catch (JSONException e) {
            return "上传失败";
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
