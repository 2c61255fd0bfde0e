package app.algebra;

/**
 * Thrown while laying out an axis when the requested logarithmic scale cannot be used; the chart
 * then shows the message and falls back to a linear scale.
 */
public final class ScaleException extends Exception {

    public final String message;

    public ScaleException(String message) {
        super(message);
        this.message = message;
    }
}
