/*
 * Static predicates for strings, collections, URLs and connectivity. The emptiness checks report
 * null as empty, while the URL and digit checks return false for null or empty input; several
 * compile a regular expression on each call. isStringEmpty is the shared null-or-empty test the
 * other string checks build on.
 */
package com.brivelin.sixfootMax.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class CheckHelper {

    /**
     * find() looks for an address-shaped run anywhere in content, so surrounding text still
     * matches; the final label takes 2 to 14 letters, and content must not be null.
     */
    public static boolean isEmail(String content) {
        String pattern = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        return Pattern.compile(pattern).matcher(content).find();
    }

    public static boolean isCustomEmojiUrl(String url) {
        if (isStringEmpty(url)) {
            return false;
        }
        String pattern = "^https://images.app.example/misc/emoji/custom/.*$";
        return Pattern.compile(pattern).matcher(url).find();
    }

    public static boolean isEmojiPngUrl(String url) {
        if (isStringEmpty(url)) {
            return false;
        }
        String pattern = "^https://images.app.example/misc/emoji/.*.png$|^https://images.app.example/misc/emoji/v2/.*.png$";
        return Pattern.compile(pattern).matcher(url).find();
    }

    /**
     * Empty or null gives false here, whereas TextUtils.isDigitsOnly alone returns true for an
     * empty string.
     */
    public static boolean isDigitsString(String content) {
        return !isStringEmpty(content) && TextUtils.isDigitsOnly(content);
    }

    // 判断字符串是否为空白， 包括空白符如空格符 '\n' '\r' '\t'
    public static boolean isBlank(String str) {
        if (CheckHelper.isStringEmpty(str)) {
            return true;
        }

        // Anchored at both ends, so find() succeeds only when every character is Java whitespace:
        // " \t\n" is true, " a " is false.
        String pattern = "^\\s*$";
        return Pattern.compile(pattern).matcher(str).find();
    }

    public static boolean isBlankOrWhitespace(String content) {
        if (isStringEmpty(content)) {
            return true;
        }
        // \p{Zs} 还可匹配全角空格等 Unicode 空白分隔符
        String pattern = "^[\\s\\p{Zs}]*$";
        return Pattern.compile(pattern).matcher(content).find();
    }

    public static boolean isImageUrl(String url) {
        if (isStringEmpty(url)) {
            return false;
        }

        // Lower-casing makes the suffix test case-insensitive, so PHOTO.JPG matches; anything
        // after the extension, such as "?x=1", makes it fail.
        url = url.toLowerCase();
        return url.endsWith(".jpg") ||
                url.endsWith(".png") ||
                url.endsWith(".jpeg") ||
                url.endsWith(".bmp") ||
                url.endsWith(".gif") ||
                url.endsWith(".webp");
    }

    /**
     * True for a recognised image suffix other than .gif; null or empty falls through isImageUrl
     * to false.
     */
    public static boolean isStaticImageUrl(String url) {
        if (isImageUrl(url)) return !isGifUrl(url);
        return false;
    }

    public static boolean isGifUrl(String url) {
        if (isStringEmpty(url)) {
            return false;
        }
        return url.toLowerCase().endsWith(".gif");
    }

    /**
     * Looks only at the active network: true when it is Wi-Fi, false when there is none or the
     * service is unavailable; querying needs the network-state permission.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isSparseArrayEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEditableEmpty(Editable editable) {
        return editable == null || editable.length() == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Null or zero length counts as empty; "  " does not, use isBlank for that.
     */
    public static boolean isStringEmpty(String s) {
        return s == null || "".equals(s) || s.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isSetEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Also treats the exact text "null" as empty, case-sensitively, so "NULL" is not empty.
     */
    public static boolean isStringEmptyOrNull(String s) {
        return s == null || "".equals(s) || "null".equals(s) || s.length() == 0;
    }

    // 使用正则表达式判断字符串是否只包含数字
    public static boolean isNumericId(String input) {
        // Only ASCII digits with a length of 7 to 13 pass: "1234567" is true, "123456" false;
        // input must not be null.
        String pattern = "^[0-9]{7,13}$"; // 匹配 7-13 位的数字
        return Pattern.compile(pattern).matcher(input).find();
    }
}
