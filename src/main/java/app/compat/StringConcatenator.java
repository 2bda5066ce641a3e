/*
 * Joins two strings with the + operator, which turns a null operand into the text null.
 */
package app.compat;

/**
 * 双段式字符串拼接 — "+" 运算符
 */
public final class StringConcatenator {
    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }
}
