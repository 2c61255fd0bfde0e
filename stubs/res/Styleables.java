// Stand-in for appcompat's R.styleable.ViewBackgroundHelper (points at it)
package res;

public final class Styleables {
    public static final int[] viewBackground = androidx.appcompat.R.styleable.ViewBackgroundHelper;
}
