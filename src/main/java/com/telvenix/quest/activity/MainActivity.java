/*
 * Starts the app: onCreate records the device serial, opens the survey database (building its
 * tables from assets on first run), loads address.json into UpdateManager.ADDRESS_JSON, registers
 * with EventBus, then opens the home page and one of two password pages. The database sits in a
 * public static field that other code reads directly; resetDatabase closes it and puts a new
 * handle in its place, so a reference kept from before a reset is closed. A "打开问卷" event carrying
 * a person code starts Main2Activity for that person, and this lasts until onDestroy unregisters.
 */
package com.telvenix.quest.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.xuexiang.xpage.base.XPageActivity;
import com.telvenix.quest.fragment.HomeFragment;
import com.telvenix.quest.fragment.Login1Fragment;
import com.telvenix.quest.fragment.Login2Fragment;
import com.telvenix.quest.fragment.homes.Main2Activity;
import com.telvenix.quest.utils.MessageEvent;
import com.telvenix.quest.utils.ProjectUtil;
import com.telvenix.quest.utils.socket.DbUtil;
import com.telvenix.quest.utils.socket.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 启动页：打开调查数据库，显示首页和密码页
 */
public class MainActivity extends XPageActivity {

    /**
     * 调查数据库 ProjectUtil.getAzdbPath()/tnb18.db
     */
    public static SQLiteDatabase database;
    /**
     * 设备序列号
     */
    public static String serial = "";

    /**
     * Each entry is shown as a dialog label and also passed to openPage as a page name, so each
     * must equal a registered page name; UtilitiesFragment registers "菜单".
     */
    private static final String[] MENU_ITEMS = {"菜单", "设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serial = android.os.Build.SERIAL;
        // Must come before the password query below, which reads the database this call opens.
        initDatabase();
        UpdateManager.ADDRESS_JSON = loadAddress();
        EventBus.getDefault().register(this);
        openPage(HomeFragment.class, null);
        // No saved password opens Login2Fragment, whose binding has two code fields (etCode1,
        // etCode2); otherwise Login1Fragment opens with one code field and an edit button.
        if (DbUtil.isEmpty(DbUtil.getstring(database, "select pwd from pwd"))) {
            openPage(Login2Fragment.class, null);
        } else {
            openPage(Login1Fragment.class, null);
        }
    }

    private static String dbPath() {
        return ProjectUtil.getAzdbPath() + "/tnb18.db";
    }

    private static SQLiteDatabase openDatabase() {
        return SQLiteDatabase.openDatabase(dbPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    /**
     * 打开数据库；新文件时按 assets/schema.sql 建表
     */
    private void initDatabase() {
        File file = new File(dbPath());
        // Taken before opening, because CREATE_IF_NECESSARY creates the file and exists() would
        // then always be true.
        boolean isNew = !file.exists();
        // Creates the missing folders so that opening can create the file; an existing folder is
        // left as it is.
        file.getParentFile().mkdirs();
        // The static handle outlives an activity instance, so a handle from an earlier onCreate is
        // closed before being replaced.
        if (database != null) {
            database.close();
        }
        database = openDatabase();
        if (isNew) {
            String schema = readAsset("schema.sql");
            // All schema statements run in one transaction: if any throws, endTransaction runs
            // without setTransactionSuccessful and every table made so far is rolled back.
            database.beginTransaction();
            try {
                // Statements end with ";" at the end of a line.
                for (String sql : schema.split(";\\s*(\\r?\\n|$)")) {
                    // Splitting leaves blank pieces (for example after the final ";\n"), and these
                    // are skipped; "CREATE TABLE a(x);\nCREATE TABLE b(y);\n" runs as two
                    // statements without their semicolons.
                    if (!sql.trim().isEmpty()) {
                        database.execSQL(sql);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 重新打开数据库
     */
    public static void resetDatabase() {
        // Opens the same file again with the same flags.
        if (database != null) {
            database.close();
        }
        database = openDatabase();
    }

    /**
     * A missing asset or text that is not a JSON array throws IllegalStateException, which stops
     * onCreate.
     */
    private JSONArray loadAddress() {
        try {
            return new JSONArray(readAsset("address.json"));
        } catch (JSONException e) {
            throw new IllegalStateException("address.json", e);
        }
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8; any IOException is rethrown
     * unchecked with the asset name.
     */
    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
            // loop runs until the end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("asset " + name, e);
        }
    }

    /**
     * 首页标题栏的菜单按钮：侧边菜单（菜单、设置）
     */
    public void openMenu() {
        // which is the tapped row's index, and that label is opened as a page.
        new AlertDialog.Builder(this)
                .setItems(MENU_ITEMS, (dialog, which) -> openPage(MENU_ITEMS[which], null))
                .show();
    }

    /**
     * 问卷页面的 openMain(code)：打开此人的个人问卷
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event types are ignored; the extras ask Main2Activity for the personal ("GR")
        // questionnaire that starts at e0.html for the code in the event.
        if ("打开问卷".equals(event.getType())) {
            Intent intent = new Intent(this, Main2Activity.class);
            intent.putExtra("type", "GR");
            intent.putExtra("code", event.getValue());
            intent.putExtra("url", "e0.html");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so a destroyed activity no longer gets events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
