package com.calnevio.utils;

/**
 * One rule for a new password and for the stored one: at least 8 characters, with letters and
 * digits.
 */
public class PasswordVerifyUtil {
    private static boolean check(String password) {
        return password != null && password.length() >= 8
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** Shows the rule when the password fails it. */
    public static boolean isPasswordOk(String password) {
        if (check(password)) {
            return true;
        }
        ToastUtil.showToast("密码至少8位，且须同时包含字母和数字");
        return false;
    }

    public static boolean isCurrentPasswordOk(String password) {
        return check(password);
    }
}
