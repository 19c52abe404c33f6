/*
 * Static helpers shared by the database code: single-value and count queries that return "" or 0
 * instead of failing, string checks, a quote-stripping sanitiser, and id and timestamp makers.
 */
package com.telvenix.quest.utils.socket;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 数据库与字符串的小工具
 */
public class DbUtil {

    /**
     * 查询结果的第一个值，没有时（或表还不存在时）为 ""
     */
    public static String getstring(SQLiteDatabase db, String sql) {
        String fh = "";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            // A NULL in the first column leaves the result "", the same as an empty result set.
            if (c.moveToNext() && c.getString(0) != null) {
                fh = c.getString(0);
            }
        } catch (SQLiteException ex) {
            // Any SQLiteException, for example a table that does not exist yet, is swallowed, so
            // callers get "" rather than an exception.
            ex.printStackTrace();
        }
        // Runs after the catch, so the cursor is closed on both paths. c is still null when
        // rawQuery itself threw.
        gbcursor(c);
        return fh;
    }

    /**
     * 数量（select count(*) ...），表还不存在时为 0
     */
    public static int getsl(SQLiteDatabase db, String sql) {
        return getsl(db, sql, null);
    }

    /**
     * args bind the ? placeholders in order; null means the SQL has none.
     */
    public static int getsl(SQLiteDatabase db, String sql, String[] args) {
        int sl = 0;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c.moveToNext()) {
                sl = c.getInt(0);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        gbcursor(c);
        return sl;
    }

    /**
     * 是否有记录
     */
    public static boolean iscz(SQLiteDatabase db, String sql) {
        // Unlike getstring and getsl, no SQLiteException is caught here, so a missing table throws
        // to the caller.
        Cursor c = db.rawQuery(sql, null);
        boolean fh = c.moveToNext();
        gbcursor(c);
        return fh;
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, so "  " is empty and isnotEmpty("  ") is false.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isnotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Makes a value safe inside the single-quoted SQL and JavaScript literals the code builds:
     * ' becomes ’, \ becomes ＼ and line breaks become spaces. Applying it twice changes nothing,
     * so values saved through it stay as they are. null gives "".
     */
    public static String safeLiteral(String s) {
        if (s == null) {
            return "";
        }
        // "\r\n" is replaced before the single characters, so a Windows line break becomes one
        // space, not two. "a'b\r\nc" becomes "a’b c".
        return s.replace("'", "’").replace("\\", "＼").replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 当前时间（页面地址的 ?r= 参数）
     */
    public static String getsj() {
        // Gives a 17-digit string to the millisecond, so each page load gets a different query
        // value.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * 关闭游标
     */
    public static void gbcursor(Cursor c) {
        // Accepts null and already closed cursors, so callers can call it unconditionally after a
        // failed query.
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }
}
