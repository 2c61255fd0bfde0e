/*
 * Checked exception whose text is kept in a public field and returned by the overridden
 * getMessage.
 */
package app.algebra;

public final class CalcException extends Exception {

    public final String message;

    public CalcException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
