/*
 * Decides whether text is an 11-digit number that starts with 1 followed by a digit from 3 to 9,
 * once every space is removed.
 */
package com.obdario.yhhd.client.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputCheckUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");

    /**
     * 验证手机格式; spaces are ignored, so "138 1234 5678" passes.
     */
    public static boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // trim only drops whitespace other than spaces, such as tabs, at the ends; a tab inside
        // the number still makes it fail.
        return PHONE.matcher(phone.replaceAll(" ", "").trim()).matches();
    }
}
