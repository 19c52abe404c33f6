// Stand-in for PictureSelector (com.luck.picture.lib): file helper; only the app name setting is used.
package com.luck.picture.lib.tools;

public class PictureFileUtils {
    private static String appName = "";

    /** The app name used to name the picture folder. */
    public static void setAppName(String name) {
        appName = name;
    }

    public static String getAppName() {
        return appName;
    }
}
