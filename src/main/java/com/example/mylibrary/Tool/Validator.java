/*
 * Regex checks for phone numbers and simple email addresses; the whole string must match.
 */
package com.example.mylibrary.Tool;

import java.util.regex.Pattern;

public class Validator {

    public static boolean isMobile(String mobile) {
        // Exactly 11 digits: 1, then a digit from 3 to 9, then nine more, e.g. 13900000000.
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
