// Stand-in for XUtil (com.xuexiang.xutil): string checks.
package com.xuexiang.xutil.common;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only whitespace. */
    public static boolean isEmptyTrim(String s) {
        return s == null || s.trim().length() == 0;
    }
}
