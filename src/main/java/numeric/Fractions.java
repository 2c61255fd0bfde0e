package numeric;

import java.util.ArrayList;

/**
 * Rational approximation of a number.
 */
public final class Fractions {

    /**
     * Returns [p, q] (whole numbers as Doubles) with v within 1e-6 of p/q, from the continued fraction
     * of v (so 3.0000003 gives [3, 1] and 2.5 gives [5, 2]); an empty list when no q up to 10000 fits.
     */
    public static ArrayList<Double> approximate(double v) {
        ArrayList<Double> fraction = new ArrayList<>();
        if (Double.isNaN(v) || Double.isInfinite(v)) return fraction;
        double x = Math.abs(v);
        double p0 = 1, q0 = 0, p1 = Math.floor(x), q1 = 1;
        double rest = x - Math.floor(x);
        while (Math.abs(x - p1 / q1) >= 1e-6 && rest > 0 && q1 <= 10000) {
            double a = Math.floor(1 / rest);
            rest = 1 / rest - a;
            double p2 = a * p1 + p0, q2 = a * q1 + q0;
            p0 = p1; q0 = q1; p1 = p2; q1 = q2;
        }
        if (q1 > 10000 || Math.abs(x - p1 / q1) >= 1e-6) return fraction;
        fraction.add(Math.signum(v) * p1);
        fraction.add(q1);
        return fraction;
    }
}
