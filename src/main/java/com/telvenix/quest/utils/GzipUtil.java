/*
 * Converts strings to and from GZIP-compressed, Base64-encoded text, using UTF-8 for the string
 * bytes. compress encodes with the NO_PADDING flag, and uncompress decodes with the same flag, so
 * compress output round-trips.
 */
package com.telvenix.quest.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    private static final String TAG = "GzipUtil";

    /**
     * 字符串GZIP压缩后Base64编码
     *
     * @param str str
     * @return String
     */
    public static String compress(String str) {
        // Null or empty input returns null without compressing.
        String output = null;
        if (str != null && str.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Closing the GZIP stream writes its trailer, so the buffer must be read only
                // after close. On an IOException the error is logged and whatever bytes reached
                // the buffer are still encoded.
                GZIPOutputStream gzout = new GZIPOutputStream(out);
                gzout.write(str.getBytes("utf-8"));
                gzout.close();
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }

            output = Base64.encodeToString(out.toByteArray(), Base64.NO_PADDING);
        }

        return output;
    }


    public static String uncompress(String gzip) {
        if (TextUtils.isEmpty(gzip)) {
            return null;
        }
        byte[] decodeByte = Base64.decode(gzip, Base64.NO_PADDING);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(decodeByte);
        GZIPInputStream gunzip = null;
        byte[] buffer = new byte[256];
        int n = 0;
        try {
            gunzip = new GZIPInputStream(in);
            // read returns -1 at end of stream, which ends the loop; each pass copies at most 256
            // bytes.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Input that is not valid GZIP data ends here, after the finally block closes both
            // streams.
            return null;
        } finally {
            try {
                out.close();
                if (gunzip != null) {
                    gunzip.close();
                }
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // If decompression fails partway, null is returned, as for empty input.
        return new String(out.toByteArray(), Charset.forName("utf-8"));
    }

}
