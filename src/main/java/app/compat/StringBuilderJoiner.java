/*
 * The caller's builder is changed in place and its whole contents are returned; for example, a
 * builder holding "a" joined with "b" and "c" yields "abc" and still holds it afterwards.
 */
package app.compat;

/**
 * 向已有 StringBuilder 追加两段并返回结果 — StringBuilder
 */
public final class StringBuilderJoiner {
    public static String joinInto(StringBuilder accumulator, String first, String second) {
        accumulator.append(first);
        accumulator.append(second);
        return accumulator.toString();
    }
}
