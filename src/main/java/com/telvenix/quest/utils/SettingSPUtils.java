/*
 * Reads and writes login values in the default SharedPreferences through one lazily created,
 * synchronized singleton. Every call fetches the preferences again.
 */
package com.telvenix.quest.utils;

import android.content.SharedPreferences;

import com.xuexiang.xutil.data.SPUtils;

/**
 * 登录信息（令牌、账号、密码）保存在默认的 SharedPreferences 中
 */
public class SettingSPUtils {

    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_LOGIN_PWD = "login_pwd";

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static SettingSPUtils sInstance;

    public static synchronized SettingSPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SettingSPUtils();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return SPUtils.getDefaultSharedPreferences();
    }

    public String getLoginToken() {
        // Returns an empty string, not null, when no token has been stored.
        return sp().getString(KEY_LOGIN_TOKEN, "");
    }

    public void setLoginToken(String token) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new token.
        sp().edit().putString(KEY_LOGIN_TOKEN, token).apply();
    }

    public void setLoginUser(String user) {
        sp().edit().putString(KEY_LOGIN_USER, user).apply();
    }

    public void setLoginPwd(String pwd) {
        sp().edit().putString(KEY_LOGIN_PWD, pwd).apply();
    }
}
