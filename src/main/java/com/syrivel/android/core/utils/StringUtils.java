package com.syrivel.android.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Splits at each occurrence of the literal separator; "" gives [""].
     */
    public static String[] split(String value, String separator) {
        // Pattern.quote makes "." or "|" act as literal separators. A limit of -1 keeps trailing
        // empty parts: "a,,b," split on "," gives [a, "", b, ""].
        return value.split(Pattern.quote(separator), -1);
    }

    /**
     * The first match of the regex, ignoring case, or "" when none.
     */
    public static String resolveMatchedCaseInsensitiveString(String value, String regex) {
        // The regex is compiled on every call. An invalid regex throws PatternSyntaxException.
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Where the first match of the regex starts, ignoring case, or -1 when none.
     */
    public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String value, String regex) {
        // The index is in value's characters; 0 is a valid match position.
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value);
        return matcher.find() ? matcher.start() : -1;
    }
}
