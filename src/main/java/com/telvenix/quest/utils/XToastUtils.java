/*
 * Shows toasts through XUI's context; error() uses the long duration and every other method the
 * short one.
 */
package com.telvenix.quest.utils;

import android.widget.Toast;

import com.xuexiang.xui.XUI;

/**
 * 消息提示（Toast）
 */
public final class XToastUtils {

    private XToastUtils() {
    }

    public static void info(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration 毫秒，超过 2 秒时显示长提示
     */
    public static void info(String message, int duration) {
        // The millisecond value only selects between the two system durations: 3000 gives
        // LENGTH_LONG, while 2000 or less gives LENGTH_SHORT.
        show(message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void success(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void warning(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void error(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int length) {
        // XUI.getContext() depends on XUI.init having run (see XBasicLibInit), before any toast is
        // shown.
        Toast.makeText(XUI.getContext(), message, length).show();
    }
}
