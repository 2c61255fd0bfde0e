package app.algebra;

/**
 * Thrown for zero raised to a negative power.
 */
public final class ZeroPowerException extends Exception {
}
