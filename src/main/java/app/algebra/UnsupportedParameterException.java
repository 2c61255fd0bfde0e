package app.algebra;

/**
 * Thrown when a derivative still holds a group placeholder "w<n>" and cannot be shown.
 */
public final class UnsupportedParameterException extends Exception {
}
