/*
 * Evaluates named elementary functions through a set-then-get protocol. setByName or setFromArgs
 * computes a value from its argument and caches it in the field that matches the name, and
 * getByName later reads that field back as a Double. One-argument functions go through setByName.
 * pow, min, max, scalb and loga take a two-element Object array through setFromArgs, which also
 * screens a negative base raised to a fractional exponent. The fields are the only state, so a get
 * returns whatever the last matching set stored. isFunction checks names against its own list,
 * separately from both dispatchers.
 */
package app.algebra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import numeric.Fractions;

public final class MathFunctions {

    /**
     * Results cached by setByName, one per one-argument name. Being primitives, they read 0.0
     * until their first set, and getByName boxes them.
     */
    public double      sin, cos, sec, cosec, tan, ctan, asin, acos, atan, actan,
                       sinh, cosh, tanh, ctanh, asinh, acosh, atanh, actanh, sqrt, log, logd, exp,
                       abs, signum, ceil, floor, rint, round, radian, degree, random, cbrt;

    /**
     * Read by getByName under the names "pi" and "e". setByName has no branch for either, so they
     * never change.
     */
    public final double pi = Math.PI, euler = Math.E;

    /**
     * Written only by setFromArgs as log of element 1 divided by log of element 0, so [2.0, 8.0]
     * gives about 3.0. It stays null until then.
     */
    public Double loga;

    /**
     * Also written only by setFromArgs, so until then getByName returns null for these known
     * names.
     */
    public Double pow, min, max, scalb;

    public MathFunctions() {
        new HashMap<>();
        // The list includes dateFormat, locale, date, sgn and atan2, which neither getByName nor
        // either setter handles, so isFunction returning true does not guarantee that getByName
        // returns a value.
        functionNames = new ArrayList<>();
        final String[] functionNameArray = {"dateFormat", "locale", "date", "abs", "sgn", "sin", "cos", "tan", "ctan", "sec", "cosec",
            "atan2", "sqrt", "log", "logd", "loga", "pow", "exp", "min", "max", "scalb",
            "signum", "asin", "acos", "atan", "actan", "sinh", "cosh", "tanh", "ctanh",
                "asinh", "acosh", "atanh", "actanh", "ceil", "floor", "rint",
            "round", "random", "radian", "degree", "cbrt", "pi", "e"};
        Collections.addAll(functionNames, functionNameArray);
    }

    public final Double getByName(String name) {
        // Capitalises the first letter and prefixes "get", so "sin" becomes getSin and "e" becomes
        // getE. The rest of the name must match case exactly. An empty name throws
        // StringIndexOutOfBoundsException, and an unmatched name returns null.
        String funcName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        if (funcName.equals("getSin")) return sin;
        else if (funcName.equals("getCos")) return cos;
        else if (funcName.equals("getSec")) return sec;
        else if (funcName.equals("getCosec")) return cosec;
        else if (funcName.equals("getTan")) return tan;
        else if (funcName.equals("getCtan")) return ctan;
        else if (funcName.equals("getAsin")) return asin;
        else if (funcName.equals("getAcos")) return acos;
        else if (funcName.equals("getAtan")) return atan;
        else if (funcName.equals("getActan")) return actan;
        else if (funcName.equals("getSinh")) return sinh;
        else if (funcName.equals("getCosh")) return cosh;
        else if (funcName.equals("getTanh")) return tanh;
        else if (funcName.equals("getCtanh")) return ctanh;
        else if (funcName.equals("getAsinh")) return asinh;
        else if (funcName.equals("getAcosh")) return acosh;
        else if (funcName.equals("getAtanh")) return atanh;
        else if (funcName.equals("getActanh")) return actanh;
        else if (funcName.equals("getSqrt")) return sqrt;
        else if (funcName.equals("getLog")) return log;
        else if (funcName.equals("getLogd")) return logd;
        else if (funcName.equals("getLoga")) return loga;
        else if (funcName.equals("getExp")) return exp;
        else if (funcName.equals("getAbs")) return abs;
        else if (funcName.equals("getSignum")) return signum;
        else if (funcName.equals("getCeil")) return ceil;
        else if (funcName.equals("getFloor")) return floor;
        else if (funcName.equals("getRint")) return rint;
        else if (funcName.equals("getRound")) return round;
        else if (funcName.equals("getRadian")) return radian;
        else if (funcName.equals("getDegree")) return degree;
        else if (funcName.equals("getScalb")) return scalb;
        else if (funcName.equals("getRandom")) return random;
        else if (funcName.equals("getCbrt")) return cbrt;
        else if (funcName.equals("getMin")) return min;
        else if (funcName.equals("getMax")) return max;
        else if (funcName.equals("getPow")) return pow;
        else if (funcName.equals("getPi")) return pi;
        else if (funcName.equals("getE")) return euler;
        else return null;
    }

    public final void setByName(String name, Double x) {
        // Uses the same name mangling as getByName with a "set" prefix. An unmatched name changes
        // nothing, and that includes pi, e and the two-argument names. Every branch except random
        // unboxes x, so a null x throws NullPointerException there.
        String funcName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        if (funcName.equals("setSin")) sin = Math.sin(x);
        else if (funcName.equals("setCos")) cos = Math.cos(x);
        else if (funcName.equals("setSec")) sec = 1 / Math.cos(x);
        else if (funcName.equals("setCosec")) cosec = 1 / Math.sin(x);
        else if (funcName.equals("setTan")) tan = Math.tan(x);
        else if (funcName.equals("setCtan")) ctan = 1 / Math.tan(x);
        else if (funcName.equals("setAsin")) asin = Math.asin(x);
        else if (funcName.equals("setAcos")) acos = Math.acos(x);
        else if (funcName.equals("setAtan")) atan = Math.atan(x);
        else if (funcName.equals("setActan")) actan = (Math.PI/2) - Math.atan(x);
        else if (funcName.equals("setSinh")) sinh = Math.sinh(x);
        else if (funcName.equals("setCosh")) cosh = Math.cosh(x);
        else if (funcName.equals("setTanh")) tanh = Math.tanh(x);
        else if (funcName.equals("setCtanh")) ctanh = 1 / Math.tanh(x);
        else if (funcName.equals("setAsinh")) asinh = Math.log(x + Math.sqrt(x*x + 1.0));
        else if (funcName.equals("setAcosh")) acosh = Math.log(x + Math.sqrt(x*x - 1.0));
        else if (funcName.equals("setAtanh")) atanh = 0.5 * Math.log((1.0 + x) / (1.0 - x));
        else if (funcName.equals("setActanh")) actanh = 0.5 * Math.log((x + 1.0) / (x - 1.0));
        else if (funcName.equals("setSqrt")) sqrt = Math.sqrt(x);
        else if (funcName.equals("setLog")) log = Math.log(x);
        else if (funcName.equals("setLogd")) logd = Math.log10(x);
        else if (funcName.equals("setExp")) exp = Math.exp(x);
        else if (funcName.equals("setAbs")) abs = Math.abs(x);
        else if (funcName.equals("setSignum")) signum = Math.signum(x);
        else if (funcName.equals("setCeil")) ceil = Math.ceil(x);
        else if (funcName.equals("setFloor")) floor = Math.floor(x);
        else if (funcName.equals("setRint")) rint = Math.rint(x);
        else if (funcName.equals("setRound")) round = Math.round(x);
        else if (funcName.equals("setRadian")) radian = Math.toRadians(x);
        else if (funcName.equals("setDegree")) degree = Math.toDegrees(x);
        else if (funcName.equals("setCbrt")) cbrt = Math.cbrt(x);
        else if (funcName.equals("setRandom")) random = Math.random();
    }

    public final void setFromArgs(Object x, String name) throws ZeroPowerException, ComplexResultException {
        // x must be an Object[] whose first two elements are Doubles. For scalb the second element
        // must be an Integer, because casting an Object to int unboxes an Integer; other shapes
        // throw a runtime exception. Names other than pow, min, max, scalb and loga are ignored.
        String funcName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
        if (funcName.equals("setPow")) {
            // Negative base with a fractional exponent: odd roots are negated, even roots have no real value
            double reciprocal = 1 / Math.abs((Double)((Object[])x)[1]);
            // Zero raised to a negative power is reported as ZeroPowerException instead of storing
            // Math.pow's infinite result.
            if ((Double)((Object[])x)[0] == 0 && (Double)((Object[])x)[1] < 0) throw new ZeroPowerException();
            else if ((Double) ((Object[])x)[0] < 0 && Math.abs((Double)((Object[])x)[1]) < 1 && (Double)reciprocal % 2.0 == 0) throw new ComplexResultException();
            else if ((Double) ((Object[])x)[0] < 0 && Math.abs((Double)((Object[])x)[1]) < 1 && (Double)(reciprocal - 1) % 2.0 == 0) pow = (-1.0)*Math.pow(Math.abs((Double)((Object[])x)[0]), (Double)((Object[])x)[1]);
            else {
                // Math.pow returns NaN for a negative base with a non-integer exponent. When the
                // absolute exponent is 1 or more, that NaN stays in pow, as with (-8.0, 1.5).
                pow = Math.pow((Double)((Object[])x)[0], (Double)((Object[])x)[1]);
                if (pow.isNaN() && (Double)((Object[])x)[0] < 0 && Math.abs((Double)((Object[])x)[1]) < 1) {
                    // A fractional exponent whose reciprocal was not an exact whole number is
                    // retried through Fractions.approximate of the reciprocal. Unless that returns
                    // exactly two elements, the method returns and pow stays NaN.
                    ArrayList<Double> integer = Fractions.approximate(reciprocal);
                    if (integer.size() != 2) return;
                    // An even element 1 stores the positive power of the absolute base. An odd
                    // element 1 throws ComplexResultException when element 0 is even, and stores
                    // the negated power when element 0 is odd. A non-whole element leaves NaN in
                    // pow.
                    if (integer.get(1) % 2.0 == 0) pow = Math.pow(Math.abs((Double)((Object[])x)[0]), (Double)((Object[])x)[1]);
                    else if ((integer.get(1) - 1) % 2.0 == 0) {
                        if (integer.get(0) % 2.0 == 0) throw new ComplexResultException();
                        else if ((integer.get(0) - 1) % 2.0 == 0) pow = (-1.0)*Math.pow(Math.abs((Double)((Object[])x)[0]), (Double)((Object[])x)[1]);
                    }
                }
            }
        }
        else if (funcName.equals("setMin")) min = Math.min((Double)((Object[])x)[0], (Double)((Object[])x)[1]);
        else if (funcName.equals("setMax")) max = Math.max((Double)((Object[])x)[0], (Double)((Object[])x)[1]);
        else if (funcName.equals("setScalb")) scalb = Math.scalb((Double)((Object[])x)[0], (int)((Object[])x)[1]);
        else if (funcName.equals("setLoga")) loga = Math.log((Double)((Object[])x)[1]) / Math.log((Double)((Object[])x)[0]);
    }

    /**
     * Filled once by the constructor. The reference is final but the list is mutable, so adding to
     * it changes what isFunction accepts.
     */
    public final ArrayList<String> functionNames;

    /**
     * ArrayList.contains compares with equals, so the match is exact and case-sensitive, and a
     * null name returns false.
     */
    public final boolean isFunction(String name) {
        return functionNames.contains(name);
    }

}
