package com.belmelia.universe.utils;

/**
 * Phone number display.
 */
public class CheckInfoUtils {
    /** A phone number with its middle digits hidden: 13812345678 -> 138****5678. */
    public static String toPhoneFormat(String phone) {
        // Null or fewer than 7 characters comes back unchanged.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        // Every digit but the first three and last four becomes a star.
        for (int i = 3; i < end; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(end)).toString();
    }
}
