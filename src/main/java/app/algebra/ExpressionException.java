package app.algebra;

/**
 * Thrown with a message for the user: numeric evaluation of an expression failed (unknown name, bad syntax).
 */
public final class ExpressionException extends Exception {

    public ExpressionException(String message) {
        super(message);
    }
}
