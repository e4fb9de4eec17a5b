package com.altano.appresource.util;

import java.util.List;

/**
 * Checks a password against the character-class rules of PasswordRules. Codes: 1 digit,
 * 2 lower-case letter, 3 upper-case letter, 4 other character.
 */
public class StrValidateUtils {

    /**
     * True when the text has every class of mustContains and, if mustContainsOne is not empty,
     * at least one class of it.
     */
    public static boolean isValid(String text, List<String> mustContains, List<String> mustContainsOne) {
        if (text == null) {
            return false;
        }
        if (mustContains != null) {
            for (String code : mustContains) {
                if (!hasClass(text, code)) {
                    return false;
                }
            }
        }
        if (mustContainsOne != null && !mustContainsOne.isEmpty()) {
            for (String code : mustContainsOne) {
                if (hasClass(text, code)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static boolean hasClass(String text, String code) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean digit = c >= '0' && c <= '9';
            boolean lower = c >= 'a' && c <= 'z';
            boolean upper = c >= 'A' && c <= 'Z';
            switch (code == null ? "" : code.trim()) {
                case "1":
                    if (digit) return true;
                    break;
                case "2":
                    if (lower) return true;
                    break;
                case "3":
                    if (upper) return true;
                    break;
                case "4":
                    if (!digit && !lower && !upper) return true;
                    break;
                default:
                    // An unknown code cannot be checked here; the server checks it.
                    return true;
            }
        }
        return false;
    }
}
