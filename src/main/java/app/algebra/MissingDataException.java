package app.algebra;

/**
 * Thrown while drawing when a series holds no value where one is needed.
 */
public final class MissingDataException extends Exception {
}
