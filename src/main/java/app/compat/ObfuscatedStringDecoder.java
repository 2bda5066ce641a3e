/*
 * Rebuilds a string from a 64-bit key and a table of chunk strings. The key's low 32 bits seed a
 * state that is mixed twice, and its high 32 bits are XORed with parts of the mixed values to give
 * a start index. The first value read at that index carries the length, and each following
 * character comes from advancing the previous state and XORing in the next table character.
 */
package app.compat;

public class ObfuscatedStringDecoder {
    private static final long MASK_32 = 0xFFFFFFFFL;
    private static final int INITIAL_INDEX_MASK = 0x0000FFFF;
    private static final int CHUNK_INDEX_SHIFT = 16;
    private static final int INITIAL_SEED_HIGH_MASK = 0xFFFF0000;
    private static final int CHAR_MASK = 0xFFFF;
    /**
     * Characters per table entry; decodeChunk uses it to split one flat index into an entry and an
     * offset.
     */
    public static final int CHUNK_SIZE = 8191;

    public static String decode(long encoded, String[] lookup) {
        long mixedEncoded = StateMixer.advance(StateMixer.scramble(encoded & MASK_32));
        long chunkTransform = StateMixer.advance(mixedEncoded);
        int index = (int) ((encoded >>> 32) ^ ((mixedEncoded >>> 32) & INITIAL_INDEX_MASK) ^ ((chunkTransform >>> CHUNK_INDEX_SHIFT) & INITIAL_SEED_HIGH_MASK));
        long prev = decodeChunk(index, lookup, chunkTransform);
        // The first decoded value is not part of the text; its upper bits give the number of
        // characters that follow.
        int len = (int) ((prev >>> 32) & CHAR_MASK);
        int i = 0;
        char[] dest = new char[len];
        while (i < len) {
            // Each step feeds the previous result back in as the state, so characters must be
            // produced strictly in order, starting from index + 1.
            prev = decodeChunk(index + i + 1, lookup, prev);
            dest[i] = (char) ((prev >>> 32) & CHAR_MASK);
            i++;
        }
        return new String(dest);
    }

    // 推进状态后，与表中第 i 个字符（左移 32 位）异或
    public static long decodeChunk(int i, String[] lookup, long state) {
        // A flat index i is read from entry i / 8191 at offset i % 8191; for example, i = 9000
        // reads entry 1 at offset 809.
        return (StateMixer.advance(state)) ^ ((long) lookup[i / CHUNK_SIZE].charAt(i % CHUNK_SIZE) << 32);
    }
}
