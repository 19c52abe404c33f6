// Stand-in for PictureSelector (com.luck.picture.lib): file helper; only the app name setting is used.
package com.luck.picture.lib.tools;

public class PictureFileUtils {
    /** The app name used to name the picture folder; nothing here makes that folder. */
    public static void setAppName(String name) {
    }
}
