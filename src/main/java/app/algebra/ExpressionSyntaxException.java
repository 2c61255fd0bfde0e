package app.algebra;

/**
 * Thrown with a message for the user: the expression text cannot be read (e.g. it starts or ends with an operator).
 */
public final class ExpressionSyntaxException extends Exception {

    public ExpressionSyntaxException(String message) {
        super(message);
    }
}
