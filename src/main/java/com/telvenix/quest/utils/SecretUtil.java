/*
 * Derives a request check key from a time string, so the server can rebuild the key from the same
 * time.
 */
package com.telvenix.quest.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口请求的校验码
 */
public class SecretUtil {

    /**
     * key = 小写十六进制 MD5("quest" + time)，服务器用同一个 time 校验
     */
    public static String createkey(String time) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("quest" + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff gives each byte two lowercase hex digits: -1 becomes ff and 5
                // becomes 05. The 16-byte digest therefore gives a 32-character key.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to be
            // taken.
            throw new IllegalStateException(e);
        }
    }
}
