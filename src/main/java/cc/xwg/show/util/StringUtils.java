/*
 * Static string helpers: blank checks, conversion to pinyin, phone, digit and postal-code checks,
 * and two formatters that rearrange or cut a string by position or by byte count.
 */
package cc.xwg.show.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class StringUtils {


    public static boolean isBlank(CharSequence cs) {
        // Only a String can equal "null", "NULL" or " ", so those values count as blank only for
        // String input. Two spaces do not count as blank.
        return TextUtils.isEmpty(cs) || "null".equals(cs) || "NULL".equals(cs) || " ".equals(cs);
    }


    /**
     * 将字符串中的中文转化为拼音,其他字符不变,结果转为大写
     */
    public static String toPinyin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // trim removes leading and trailing spaces before conversion. A null input throws here.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only characters in the range U+4E00 to U+9FA5 are converted, each to its first
                // listed reading. Digits and letters pass through unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(curchar);
                // The text is uppercased after every character, so the whole result is uppercase:
                // " ab1 " becomes "AB1".
                output = output.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            // On any exception the text built so far is returned.
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String mobile) {
        // Needs exactly eleven digits starting with 1, such as "13800000000". A null input gives
        // false.
        return mobile != null && Pattern.compile("1[0-9]{10}").matcher(mobile).matches();
    }

    public static boolean isDigits(String str) {
        // The star also matches the empty string, so "" counts as digits. A null input throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    public static boolean isInvalidZipCode(String code) {
        boolean result = false;
        // A code is invalid if it is not six characters, not all digits, or below 100000. So
        // "012345" is invalid and "100000" is valid. A null code throws.
        if (code.length() != 6 || !isDigits(code) || Integer.valueOf(code) < 100000) {
            result = true;
        }
        return result;
    }


    public static String insertDotsBeforeLastTwo(String phoneNum) {
        StringBuffer str = new StringBuffer(phoneNum);
        int lastIndex = phoneNum.length() - 1;
        int index = phoneNum.length() - 2;
        // The later position is filled first so the earlier insert does not shift it: "1234"
        // becomes "123.4" and then "12.3.4". With fewer than two characters an index is negative
        // and insert throws.
        str.insert(lastIndex, ".");
        str.insert(index, ".");
        return str.toString();
    }

    public static String truncateToByteLimit(String url) {
        int outIndex = 0;
        // Encodes with the platform default charset. Each byte with its high bit set is taken as
        // the first byte of a three-byte character.
        byte[] bytes = url.getBytes();
        byte[] result = new byte[15];

        int len = 15;
        int letterNum = 0;
        for (int i = 0; i < bytes.length; ) {
            // i counts input bytes, and the limit len is checked against i. An ASCII byte is
            // copied while i < len, and a three-byte character is copied while its last byte lies
            // before len.
            if (bytes[i] > 0 && i < len) {
                result[outIndex] = bytes[i];
                outIndex++;
                i++;
                letterNum++;


                // After the seventh ASCII byte the limit drops to 9, so "abcdefghij" keeps
                // "abcdefghi". Five three-byte characters fill all 15 bytes, and a sixth is cut.
                if (letterNum > 6) {
                    len = 9;
                }
                continue;
            } else if (bytes[i] < 0 && i + 2 < len) {
                result[outIndex] = bytes[i];
                result[outIndex + 1] = bytes[i + 1];
                result[outIndex + 2] = bytes[i + 2];
                outIndex = outIndex + 3;
                i = i + 3;

            } else {
                // A zero byte, or a character that would cross the limit, stops the copying.
                break;
            }
        }

        System.out.println(new String(result));
        // Unfilled slots of the 15-byte buffer stay zero and are decoded into the returned string
        // as well.
        return new String(result);
    }


}
