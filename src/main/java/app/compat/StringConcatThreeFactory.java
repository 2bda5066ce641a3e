/*
 * Joins three strings in order; a null left throws, because the StringBuilder(String) constructor
 * rejects null, while a null middle or right becomes the text null.
 */
package app.compat;

/**
 * 三段式字符串拼接 — StringBuilder
 */
public final class StringConcatThreeFactory {
    public static String concat(String left, String middle, String right) {
        return new StringBuilder(left).append(middle).append(right).toString();
    }
}
