package app.algebra;

/**
 * A box on the chart (title, axis labels, legend): top-left corner x, y and its size. A touch
 * inside the box picks the element it surrounds.
 */
public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    /** Starts with the corner and the size all at start. */
    public Bounds(int start) {
        x = start;
        y = start;
        width = start;
        height = start;
    }

    /** True when (px, py) lies inside the box or on its edge. */
    public boolean contains(int px, int py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
