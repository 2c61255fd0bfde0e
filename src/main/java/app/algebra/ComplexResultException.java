package app.algebra;

/**
 * Thrown for an even root of a negative number, which has no real value.
 */
public final class ComplexResultException extends Exception {
}
