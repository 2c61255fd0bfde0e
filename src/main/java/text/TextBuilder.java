/*
 * Builds strings from a fixed number of pieces, always in argument order. The builder helpers
 * start a new StringBuilder from the first piece and append the rest. The append helpers write
 * onto a builder the caller passes in and keeps. The concat overloads join plain Strings.
 */
package text;

import java.util.Map;

/**
 * Small helpers that build strings.
 */
public class TextBuilder {

    public static StringBuilder of(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder startWithPair(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder builderOfThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder builderOfFive(String a, String b, String c, String d, String e) {
        // Delegates to builderOfThree, so the result holds a, b, c, d, e in that order on one
        // builder.
        return builderOfThree(a, b, c).append(d).append(e);
    }

    public static void appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    /** Appends a and b, then returns the label stored under key (the next piece of the text). */
    public static Object appendThenGet(StringBuilder builder, String a, String b, Map labels, String key) {
        // The appends run before the lookup, so they stay on the builder even if get throws.
        builder.append(a).append(b);
        return labels.get(key);
    }

    public static String appendAndBuild(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String appendFourAndBuild(StringBuilder builder, String a, String b, String c, String d) {
        // The builder keeps the four pieces after the call, and the returned String copies its
        // content at this point.
        appendFour(builder, a, b, c, d);
        return builder.toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
