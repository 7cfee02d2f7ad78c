package cn.zenrevik.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    // 时间格式化类型
    public static enum TimeFormat{
        Minute,    // 分钟
        Hour,      // 小时
    }
    
    public interface CharSpeller {
    }
    
    
    /**
     * Two nulls compare as not equal.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 != null && str2 != null) {
            return str1.equals(str2);
        }

        return false;
    }

    /**
     * Only input with exactly one colon yields a suffix. "a:b" gives "b", while "a:b:c" and "ab"
     * give "". Null input throws.
     */
    public static String getSuffixAfterColon(String protocolFileName) {
        String suffix = "";
        String[] s = protocolFileName.split(":");
        if (s.length == 2) {
            suffix = s[1];
        }
        return suffix;
    }

    

    /**
     * The literal "null" counts as blank only when untrimmed and lowercase, so " null" is not
     * blank. isNullOrEmptyString behaves the same way.
     */
    public static boolean isNullOrBlank(String str) {
        return null == str || "".equals(str.trim()) || "null".equals(str);
	}

	/**
	 * Requires exactly 11 digits whose first two are 13 to 19. Null input throws.
	 */
	public static boolean isChinesePhoneNumber(String s) {
        Pattern p = Pattern.compile("^((13)|(14)|(15)|(16)|(18)|(17)|(19))\\d{9}$");
        Matcher m = p.matcher(s);
        return m.find();
    }
    
    public static boolean isNotEmpty(String result) {
        return result != null && result.length() > 0;
    }

    public static boolean isNullOrEmptyString(final String str) {
        return str == null || "".equals(str.trim()) || "null".equals(str);
    }

    /**
     * Only a leading '-' is allowed, so a lone "-" returns true. There is no length limit, so a
     * true result can still overflow Integer.parseInt.
     */
    public static boolean isNumeric(String value) {
        if (android.text.TextUtils.isEmpty(value)) {
            return false;
        }

        int sz = value.length();
        for (int i = sz; --i >= 0;) {
            if (!Character.isDigit(value.charAt(i))) {
                if (i == 0 && value.charAt(i) == '-') {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 带逗号的列表.
     * Joins list elements into list string formatted by ', ' separator. Joined elements' string representations are formed using
     * {@link Object#toString()}.
     * 
     * @param arr List (could be null).
     * @return List string or {@code null} if {@code collection is null}.
     */
    public static <T> String joinWithComma(List<T> arr) {
        return join(arr, ", ");
    }

    /**
     * 带 sep 分割符的列表
     * .
     * Joins list elements with specified separator. Joined elements' string representations are formed using {@link Object#toString()}.
     * 
     * @param list List (could be {@code null}).
     * @param sep Elements separator.
     * @return List string or {@code null} if {@code list is null}.
     */
    public static <T> String join(List<T> list, String sep) {
        // Null items are skipped along with their separator. For example, [a, null, b] and
        // [a, b, null] with ", " give "a, b".
        if (list == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        int size = list.size();
        if (size > 0) {
            size--;
            for (int i = 0; i < size; i++) {
                T item = list.get(i);
                if (item != null) {
                    buffer.append(item.toString());
                    buffer.append(sep);
                }
            }
            T last = list.get(size);
            if (last != null) {
                buffer.append(last.toString());
            } else if (buffer.length() > 0) {
                buffer.setLength(buffer.length() - sep.length());
            }
        }
        return buffer.toString();
    }

    /**
     * Any failure inside StringCodec returns null, the same as null input.
     */
    public static String decode(byte[] data, String charset) {
        if (data != null) {
            StringCodec sc = new StringCodec();

            try {
                return sc.decode(data, charset);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static String decodeUtf8(byte[] data) {
        return decode(data, "UTF-8");
    }

    /**
     * Splits the provided text into an array, separator specified.<br>
     * The separator is not included in the returned String array. Adjacent separators are treated as one separator.
     * 
     * @param str the String to parse, may be null
     * @param separatorChar the character used as the delimiter
     * @return an array of parsed Strings, {@code null} if null String input
     */
    public static String[] split(String str, char separatorChar) {
        return splitInternal(str, separatorChar, false);
    }

    /**
     * Runs of separators collapse unless preserveAllTokens is set. "a,,b" gives [a, b], and with
     * the flag gives [a, "", b]. With the flag, "a," gives [a, ""].
     */
    private static String[] splitInternal(String str, char separatorChar, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        int i = 0, start = 0;
        boolean match = false;
        boolean lastMatch = false;
        while (i < len) {
            if (str.charAt(i) == separatorChar) {
                if (match || preserveAllTokens) {
                    list.add(str.substring(start, i));
                    match = false;
                    lastMatch = true;
                }
                start = ++i;
                continue;
            }
            lastMatch = false;
            match = true;
            i++;
        }
        if (match || (preserveAllTokens && lastMatch)) {
            list.add(str.substring(start, i));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 将str流(包含换行符)拆分为行,并存入行集合.
     * 
     * @param str
     * @param out
     * @return
     */
    public static List<String> splitLinesInto(String str, List<String> out) {
        // Empty input returns null rather than out. split drops trailing empty lines, so "a\n\n"
        // adds only "a".
        if (android.text.TextUtils.isEmpty(str) || out == null) {
            return null;
        }
        String[] lines = str.split("\\n");
        for (String line : lines) {
            out.add(line);
        }
        return out;
    }

    public static String stackTraceToString(Throwable throwable) {
        String ret;
        // Throwable is caught so that running out of memory while formatting returns a fixed
        // message.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            ret = sw.toString();
        } catch (Throwable e) {
            ret = "No Memory, throwable2String failed";
        }
        return ret;
    }

    public static int parseIntOrDefault(String valStr, int defVal) {
        // Non-numeric or out-of-range text returns defVal.
        int ret = defVal;
        if (StringUtils.isNotEmpty(valStr)) {
            try {
                ret = Integer.parseInt(valStr);
            } catch (Exception e) {
            }
        }
        return ret;
    }
    
    /**
     * 将{@code Map<String, Object>} 转换为 JSON 串.
     * 
     * @param map
     * @return
     */
    public static String mapToJson(Map<String, Object> map) {
        // Values are appended with toString and no quoting, so strings must be quoted by the
        // caller, and keys are not escaped. The key "class" is skipped. A null map throws.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        if (map.size() > 0) {
            for (String str : map.keySet()) {
                if (str.equals("class")) {
                    continue;
                }
                sb.append("\"" + str + "\":" + map.get(str) + ",");
            }
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        sb.append("}");
        return sb.toString();
    }
    
    public static String bytesToString(byte[] bytes, String charset) {
        // Returns null for null or empty bytes and for an unsupported charset.
        String result = null;
        if (bytes != null && bytes.length > 0)
            try {
                result = new String(bytes, charset);
            } catch (UnsupportedEncodingException e) {
            }
        return result;
    }

    public static boolean isAsciiLetter(int ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }
    
    /**
     * 防止解析字符串为空.出现 null 指针异常.
     * @param str
     * @return
     */
    public static String nullToEmpty(String str) {
        return str  == null ? "" : str;
    }
}
