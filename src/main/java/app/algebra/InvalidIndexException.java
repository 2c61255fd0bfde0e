package app.algebra;

/**
 * Thrown when a group placeholder "w<n>" has no valid index.
 */
public final class InvalidIndexException extends Exception {
}
