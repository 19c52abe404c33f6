/*
 * Static settings shared by the update code: server address, page URL, API names, login password
 * and update JSON paths. The value of LX picks between test and release names for the
 * registration, login and update endpoints.
 */
package com.telvenix.quest.utils.socket;

import org.json.JSONArray;

public class UpdateManager {
    public static String LX = "测试版";
    public static String versionCode = "231009";
    // The server setting: system property quest.server (host:port) read at start; unset, the given addresses stay.
    public static String SERVER = System.getProperty("quest.server");
    /**
     * When quest.server is set, both IP and PAGE_URL are built from it; otherwise both keep the
     * fixed defaults.
     */
    public static String IP = SERVER != null ? SERVER : "203.0.113.10:8080";
    public static String PAGE_URL = SERVER != null ? "http://" + SERVER + "/snsz22/" : "http://203.0.113.10:86/snsz22/";

    public static boolean onLine = false;
    public static boolean isCard = false;
    /**
     * "测试版" selects the test endpoints; any other LX value selects the released ones.
     */
    public static String reg_api = LX.equals("测试版") ? "reg" : "regreleased";
    public static String login_api = LX.equals("测试版") ? "login" : "loginreleased";
    public static String login_pwd = "YOUR_LOGIN_PASSWORD";
    public static String UPDATE_URL_ZS = "/snsz22_update_zs.json";
    public static String UPDATE_URL = LX.equals("测试版") ? "/snsz22_update_cs.json" : UPDATE_URL_ZS;
    public static JSONArray ADDRESS_JSON = null;
}
