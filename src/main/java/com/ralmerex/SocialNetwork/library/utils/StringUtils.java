/*
 * String checks for passwords, phone numbers, SMS codes, nicknames, mobile numbers and emails,
 * plus half-width/full-width conversion and first-letter case changes. The password and nickname
 * checks combine the smaller regex helpers, and emptiness tests go through Checker.isEmpty or
 * TextUtils.isEmpty. Apart from those emptiness tests, the checks assume a non-null argument.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /** 判断是否包含数字 */
    public static boolean checkContainNO(String str) {
        // matches() needs the whole string to match, so the pattern wraps \d in .*, and any single
        // digit is enough.
        Pattern pa = Pattern.compile(".*\\d+.*");
        Matcher ma = pa.matcher(str);
        return ma.matches();
    }

    /** 判断是否包含字母 */
    public static boolean checkContainLetter(String str) {
        Pattern pa = Pattern.compile(".*[A-Za-z].*");
        Matcher ma = pa.matcher(str);
        return ma.matches();
    }

    /** 判断是否只包含数字或者字母 */
    public static boolean checkSecure(String str) {
        // True only for one or more ASCII letters or digits; an empty string fails.
        Pattern pa = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher ma = pa.matcher(str);
        return ma.matches();
    }

    /**
     * 验证密码是否合法 是否不为空 长度 6~16位 是否包含数字和字母 是否包含数字和字母以外的符号
     */
    public static boolean checkPassWord(String password) {
        if (Checker.isEmpty(password))
            return false;
        // Length must be 6 to 16 characters inclusive.
        if (password.length() < 6 || password.length() > 16) {
            return false;
        }
        // true 为包含数字和字母 false 为不包含数字和字母
        boolean compareWithLetterAndNumber = checkContainNO(password)
                && checkContainLetter(password);

        // Passes when letters and digits both appear, or when any other character is present. For
        // example "abc123" and "abc!@#" pass, while "abcdef" fails.
        return compareWithLetterAndNumber || !checkSecure(password);
    }


    /**
     * Masks indexes 3 through 6 of an 11-digit number, e.g. "13812345678" becomes "138****5678".
     */
    public static String showPartPhone(String phone) {
        if (Checker.isEmpty(phone)) {
            throw new NullPointerException("电话号码不能为空");
        }

        if (!checkIsPhone(phone)) {
            throw new IllegalArgumentException("电话号码格式错误");
        }

        final char[] chars = phone.toCharArray();

        String newPhone = "";

        for (int i = 0; i < chars.length; i++) {
            if (i > 2 && i < 7) {
                newPhone = newPhone + "*";
            } else {
                newPhone = newPhone + chars[i];
            }
        }

        return newPhone;
    }


    /**
     * True only for exactly 11 ASCII digits.
     */
    public static boolean checkIsPhone(String str) {
        boolean result = false;
        if (Checker.isEmpty(str)) return result;
        if (str.length() == 11) {
            Pattern pa = Pattern.compile("^[0-9]+$");
            Matcher ma = pa.matcher(str);
            result = ma.matches();
        }
        return result;
    }

    public static String getStringFromResouce(@StringRes int id) {
        return ContextManager.getResources().getString(id);
    }

    /**
     * True only for exactly 6 ASCII digits.
     */
    public static boolean checkSmsCode(String str) {
        boolean result = false;
        if (Checker.isEmpty(str)) return result;
        if (str.length() == 6) {
            Pattern pa = Pattern.compile("^[0-9]+$");
            Matcher ma = pa.matcher(str);
            result = ma.matches();
        }
        return result;
    }

    /**
     * 半角转换为全角
     */
    public static String halfToFull(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // A half-width space maps to the ideographic space 12288; other printable ASCII from
            // 33 to 126 shifts by 65248, e.g. 'A' (65) becomes 65313.
            if (c[i] == 32) //半角空格
            {
                c[i] = (char) 12288;
                continue;
            }

            if (c[i] > 32 && c[i] < 127)    //其他符号都转换为全角
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    /**
     * 全角转换为半角
     */
    public static String fullToHalf(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Reverses halfToFull: 12288 becomes a space, and 65281 to 65374 shift down by 65248.
            if (c[i] == 12288) //全角空格
            {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 功能描述：是否只包含合法字符（汉字、字母、数字、下划线）
     */
    public static boolean checkIllegalStr(String input) {
        // Allows CJK characters from U+4E00 to U+9FA5, ASCII letters, digits and underscore; with
        // {0,} an empty string also matches.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5_a-zA-Z0-9_]{0,}");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static boolean checkNick(String nick) {

        // Delegates to the two pattern checks, so an empty nickname passes through
        // checkIllegalStr.
        return checkIllegalStr(nick) || checkSecure(nick);
    }

    public static String changeFirstCharacterCase(String str, boolean capitalize) {
        if (TextUtils.isEmpty(str))
            return str;

        char baseChar = str.charAt(0);
        char updatedChar;
        if (capitalize) {
            updatedChar = Character.toUpperCase(baseChar);
        } else {
            updatedChar = Character.toLowerCase(baseChar);
        }

        // Returns the same instance when the first character needs no change, e.g. "Abc" with
        // capitalize true.
        if (updatedChar == baseChar)
            return str;

        char[] chars = str.toCharArray();
        chars[0] = updatedChar;
        return new String(chars, 0, chars.length);
    }

    public static boolean isCall(String calls) {
        return !Checker.isEmpty(calls);
    }


    public static boolean isMobile(String mobiles) {
        // Accepts 11 digits where the first is 1 and the second is 3, 5, 7 or 8.
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }


    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\" +
                ".[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        return TextUtils.isEmpty(strEmail) ? false : strEmail.matches(strPattern);
    }


}
