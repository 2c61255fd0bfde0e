package app.algebra;

/**
 * Thrown for a malformed term, e.g. a power token with a missing side ("xpow").
 */
public final class InvalidTermException extends RuntimeException {
}
