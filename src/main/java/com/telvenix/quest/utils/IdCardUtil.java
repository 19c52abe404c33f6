/*
 * Checks an 18-character card number: the pattern, a real birth date from 1900 up to today, and a
 * weighted check character.
 */
package com.telvenix.quest.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（18 位）
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 17 位数字 + 数字或 X，出生日期真实存在且不晚于今天，校验码符合 ISO 7064 MOD 11-2
     */
    public static boolean isValidCard(String card) {
        if (card == null) {
            return false;
        }
        // Trimming and upper-casing means a lowercase x and surrounding spaces are still accepted.
        card = card.trim().toUpperCase(Locale.ROOT);
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects dates that do not exist, such as 20230230, instead of
        // rolling them into the next month.
        f.setLenient(false);
        try {
            Date birth = f.parse(card.substring(6, 14));
            // A birth date of today passes, since midnight today is not after the current time;
            // years before 1900 are rejected.
            if (birth.after(new Date()) || card.substring(6, 10).compareTo("1900") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // Digit i is multiplied by WEIGHTS[i], and the sum modulo 11 indexes CHECK_CODES. For
        // example, a sum of 189 gives 189 % 11 = 2, so the last character must be X.
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }
}
