package app.algebra;

/**
 * Exception carrying a calculator error message
 */
public final class CalculatorException extends Exception {
    /**
     * Holds the same text as getMessage(), also kept as a public field.
     */
    public final String message;

    public CalculatorException(final String message) {
        super(message);
        this.message = message;
    }
}
