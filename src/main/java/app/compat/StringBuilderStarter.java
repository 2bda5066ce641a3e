/*
 * Returns a fresh StringBuilder so callers can keep appending after prefix; a null prefix becomes
 * the text null.
 */
package app.compat;

/**
 * 以给定字符串起始的 StringBuilder
 */
public final class StringBuilderStarter {
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
