/*
 * Declares a final class with one static method whose body is empty.
 */
package app.compat;

public final class ReservedStub58 {
    public static void noop() {
    }
}
