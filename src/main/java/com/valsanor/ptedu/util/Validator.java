package com.valsanor.ptedu.util;

import java.util.regex.Pattern;

/**
 * Checks of the login and register form.
 */
public class Validator {

    static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * A mainland mobile number (11 digits starting with 1) or an e-mail address.
     */
    public static boolean isPhoneOrEmail(String text) {
        return text != null && (PHONE.matcher(text).matches() || EMAIL.matcher(text).matches());
    }

    /**
     * The password must be longer than 6 characters ("密码长度必须大于6位").
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() > 6;
    }
}
