/*
 * Holds a one-entry chunk table and passes it, together with a key, to the decoder.
 */
package app.compat;

public class ObfuscatedStringTable {
    public static final String[] strings = new String[1];

    static {
        strings[0] = "";
    }

    public static String decode(long key) {
        return ObfuscatedStringDecoder.decode(key, strings);
    }
}
