/*
 * Provides null-safe emptiness checks and counts for text, arrays, lists and maps. It also builds
 * hint strings from string resources and measures text in which non-single-byte characters count
 * double. Everything is static and stateless. The width from getWordCount is meant to pair with
 * formatLeftHint, which halves both of its figures.
 */
package net.solvetra.cnlib.java.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.List;
import java.util.Map;

import net.solvetra.jiaba.R;

/**
 * @ClassName StringUtil
 * @Description 得到列表数量，格式化字符串，是否为空
 */
public class StringUtil {

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(@Nullable Object[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * A String argument binds to this overload, which is more specific than the CharSequence one.
     */
    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(@Nullable List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmpty(@Nullable Map map) {
        return map == null || map.size() == 0;
    }

    /**
     * A null list counts as zero items, so callers need no null check.
     */
    public static int getCount(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * A null array counts as zero elements.
     */
    public static int getCount(Object[] list) {
        return list == null ? 0 : list.length;
    }

    /**
     * 格式化输入字符剩余数量提示
     * @param context
     * @param hasChars
     * @param maxChars
     * @return
     */
    public static String formatLeftHint(Context context, int hasChars, int maxChars) {
        // Integer division halves the double-weighted counts. For example, 7 used and 40 maximum
        // give "3/20".
        maxChars = maxChars / 2;
        hasChars = hasChars / 2;
        return hasChars + "/" + maxChars;
    }

    public static String formatAlertHint(Context context, @StringRes int stringResId) {
        // The alert hint pattern is filled with the text of the given resource as its only format
        // argument.
        String text = context.getResources().getString(R.string.home_person_alert_hint);
        String temp = context.getResources().getString(stringResId);
        return String.format(text, temp);
    }

    public static String formatAlertDefaultHint(Context context) {
        // Uses the default change text as the argument to the alert hint.
        return formatAlertHint(context, R.string.home_person_alert_hint_change);
    }

    public static String format(String from, Object... args) {
        return String.format(from, args);
    }

    public static String format(Context context, @StringRes int fromResId, Object... args) {
        // Looks up the format pattern by resource id, then formats it like the String overload.
        return String.format(context.getResources().getString(fromResId), args);
    }

    public static int getWordCount(String s) {
        // 非单字节字符按两个字符计算
        return s.replaceAll("[^\\x00-\\xff]","**").length();
    }
}
