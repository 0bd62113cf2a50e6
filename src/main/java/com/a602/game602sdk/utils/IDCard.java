package com.a602.game602sdk.utils;

import java.util.Calendar;

/**
 * Checks for the real-name form: a Chinese name and an 18-character resident ID number.
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 2 to 15 Chinese characters; names of several parts may be joined by a middle dot
     * ("·" or "•"), e.g. 阿卜杜·热合曼.
     */
    public static boolean checkName(String name) {
        if (name == null || !name.matches("[\\u3400-\\u4dbf\\u4e00-\\u9fff]+([\\u00b7\\u2022][\\u3400-\\u4dbf\\u4e00-\\u9fff]+)*")) {
            return false;
        }
        int count = name.replace("\u00b7", "").replace("\u2022", "").length();
        return count >= 2 && count <= 15;
    }

    /**
     * 17 digits and a check character (0-9, X or x): the first digit is a region (1-8), digits 7-14 a
     * real birth date from 1900 to today, and the last character the ISO 7064 MOD 11-2 check of the
     * first 17.
     */
    public static boolean checkIdCardNo(String idCard) {
        if (idCard == null || !idCard.matches("[1-8]\\d{16}[0-9Xx]")) {
            return false;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        if (!isPastDate(year, month, day)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isPastDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        return !date.after(Calendar.getInstance());
    }
}
