/*
 * Declares an empty final class that has no fields or methods.
 */
package app.compat;

public final class ReservedStub29 {
}
