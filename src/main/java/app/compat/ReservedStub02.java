/*
 * Declares a final class with one static method that does nothing.
 */
package app.compat;

public final class ReservedStub02 {
    public static void noop() {
    }
}
