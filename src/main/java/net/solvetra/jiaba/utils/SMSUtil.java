package net.solvetra.jiaba.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solvetra.cnlib.java.utils.StringUtil;

/**
 * Phone and password format checks; only judgePhoneNums shows a toast, the others just return a
 * boolean.
 */
public final class SMSUtil {

    /**
     * 判断电话是否符合规范
     *
     * @param context
     * @param phoneNums 需要判断的电话号码
     *
     * @return true 号码合法, 否则提示并返回false
     */
    public static boolean judgePhoneNums(Context context, String phoneNums) {
        // A null phoneNums throws here, since equals is called on it; an empty string gets its own
        // prompt, separate from the format error.
        if (phoneNums.equals("")) {
            ToastUtil.showToast(context, "请输入手机号码！");
        } else if (isMatchLength(phoneNums, 11) && isPhoneNumberExist(phoneNums) == true) {
            return true;
        } else {
            ToastUtil.showToast(context, "手机号码输入有误！");
        }
        return false;
    }

    /**
     * 判断是否符合规定的长度
     *
     * @param str    输入的字符串
     * @param length 需要比较的长度
     *
     * @return true 具有相同的长度, 否则返回false
     */
    public static boolean isMatchLength(String str, int length) {
        // The empty check is redundant with the length compare unless length is 0; with length 0
        // an empty string still returns false.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * 判断手机号是否存在、合法
     *
     */
    public static boolean isPhoneNumberExist(String mobileNums) {
        // 以1开头, 第二位为3到9, 共11位
        String telRegex = "[1][3-9]\\d{9}";
        // An 11-digit string like "12345678901" fails here because the second digit must be 3 to
        // 9.
        if (StringUtil.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex);
    }

    /**
     * 判断密码是否合法
     *
     * @param password
     *
     * @return true 由6到20位字母或数字组成
     */
    public static boolean passwordFormat(String password) {
        // The possessive {6,20}+ allows no backtracking, but with only one class repeated it
        // matches the same strings; "abc123" passes, "abc12" (5 chars) and "abc_123" fail.
        String format = "^([A-Za-z]|[0-9]){6,20}+$";
        Pattern pattern = Pattern.compile(format);
        Matcher mc = pattern.matcher(password);
        return mc.matches();
    }


}
