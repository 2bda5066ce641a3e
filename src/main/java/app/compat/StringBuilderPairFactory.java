/*
 * Returns a new StringBuilder holding prefix then suffix, still open for more appends; a null
 * argument is appended as the text null.
 */
package app.compat;

/**
 * 双段式字符串拼接 — StringBuilder
 */
public final class StringBuilderPairFactory {
    public static StringBuilder appendPair(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }
}
