/*
 * Spells integers in Chinese numerals. Values from 10000 up split into a 万 part and a remainder,
 * each handled recursively, and a group below 10000 is spelled digit by digit with its unit.
 */
package com.belmelia.universe.utils;

/**
 * Numbers as Chinese numerals (1 -> 一, 10 -> 十, 21 -> 二十一, 105 -> 一百零五).
 */
public class NumberFormat {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String formatInteger(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + formatInteger(-number);
        }
        if (number >= 10000) {
            int high = number / 10000;
            int low = number % 10000;
            String s = formatInteger(high) + "万";
            if (low == 0) {
                return s;
            }
            // A remainder under 1000 needs a 零 bridge: 10005 gives 一万 + 零 + 五 = 一万零五, while 11000
            // gives 一万一千.
            return s + (low < 1000 ? DIGITS[0] : "") + formatInteger(low);
        }
        StringBuilder sb = new StringBuilder();
        String digits = String.valueOf(number);
        int len = digits.length();
        // zero marks skipped zeros. A single 零 is written before the next non-zero digit, and
        // trailing zeros write nothing: 105 gives 一百零五, 1001 gives 一千零一, and 120 gives 一百二十.
        boolean zero = false;
        for (int i = 0; i < len; i++) {
            int d = digits.charAt(i) - '0';
            int unit = len - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10-19 read 十, 十一 ... rather than 一十
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
