package com.sellavia.common.utils;

import android.text.TextUtils;

public class StringUtils {

    //手机号：1 开头，第二位 3-9，共 11 位
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 0 when the text is not an integer. */
    public static int string2Int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float string2float(String str) {
        return string2float(str, 0);
    }

    public static float string2float(String str, float defValue) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** HTML for Html.fromHtml: the text in the given colour (e.g. "#333333"). */
    public static String getTextColors(String text, String color) {
        return "<font color=\"" + color + "\">" + (text == null ? "" : TextUtils.htmlEncode(text)) + "</font>";
    }
}
