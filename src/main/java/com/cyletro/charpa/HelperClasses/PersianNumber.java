package com.cyletro.charpa.HelperClasses;

/**
 * Writes Latin digits as Persian digits (U+06F0..U+06F9); other characters stay.
 */
public class PersianNumber {

    public static String replacePersianNumbers(String origin) {
        StringBuilder out = new StringBuilder(origin.length());
        for (char ch : origin.toCharArray()) {
            // Offsets from U+06F0, so '7' gives U+06F7. Only ASCII 0-9 change. A null origin
            // throws.
            out.append(ch >= '0' && ch <= '9' ? (char) ('\u06F0' + ch - '0') : ch);
        }
        return out.toString();
    }
}
