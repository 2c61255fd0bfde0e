/*
 * Tests the calculation layer beneath Calculate with no activity running: ExpressionParser's
 * differentiate, number formatting and simplifiers, and NumericEvaluator's constant detection,
 * evaluation, plain form and sampling. Derivatives are checked numerically. assertDerivatives
 * differentiates each input, turns the parser's "pow" back into "^", and compares values against a
 * hand-written expected derivative with parameters a = 2 and b = 3, so equivalent forms pass.
 * Robolectric supplies the application context for the string resources used as labels and
 * messages.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import app.algebra.CalcException;
import app.algebra.ExpressionException;
import app.algebra.ExpressionParser;
import app.algebra.NumericEvaluator;
import java.util.HashMap;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules Calculate rests on: the derivative engine, its number formatting and simplifier, and NumericEvaluator. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void labels() {
        // No activity runs here, so the label in MainActivity's static map is filled by hand
        // before each test.
        MainActivity.labels.put("squareroot", app.getString(2131821056));
    }

    private static double[] at(String text, HashMap params) throws Exception {
        // sample(3, start, step, ...) gives values at start, start + step and start + 2 * step, as
        // the (-2, 1) call in the evaluator test shows.
        Double[] v = new NumericEvaluator(null, null, "", "x", null).sample(3, 0.3, 0.4, text, "x", params);
        // Unboxed for the double[] overload of assertArrayEquals, which accepts a tolerance.
        return new double[]{v[0], v[1], v[2]};
    }

    /** Pairs of input and expected derivative, compared at x = 0.3, 0.7, 1.3 (a = 2, b = 3). */
    private static void assertDerivatives(String... pairs) throws Exception {
        HashMap params = new HashMap();
        params.put("a", 2.0);
        params.put("b", 3.0);
        // Steps by two over input and expected pairs; an odd count would index past the end.
        for (int k = 0; k < pairs.length; k += 2) {
            // A new parser for each pair, so state such as its changed flag does not carry over;
            // "pow" is mapped back to "^" so the evaluator can read the result.
            String derivative = new ExpressionParser("x", "empty").differentiate(pairs[k]).replace("pow", "^");
            assertArrayEquals(pairs[k] + " -> " + derivative, at(pairs[k + 1], params), at(derivative, params), 1e-9);
        }
    }

    @Test
    public void productQuotientAndChainRules() throws Exception {
        assertDerivatives(
                "1 + x/2", "0.5",
                "2/(x+1)", "-2/(x+1)^(2)",
                "sin(x)/x", "(x*cos(x) - sin(x))/x^(2)",
                "1/x/x + x", "-2/x^(3) + 1",
                "x*sin(x)/(x^(2)+1) + 3*x", "(sin(x) + x*cos(x))/(x^(2)+1) - 2*x^(2)*sin(x)/(x^(2)+1)^(2) + 3",
                "x^(3)*5 + 4*x^(7) + 2*x", "15*x^(2) + 28*x^(6) + 2",
                "e^(x)*(x^(2) - 2*x + 2)", "x^(2)*e^(x)",
                "log(tan(x/2))", "1/sin(x)",
                "actanh(x) + cosec(x) + ctan(x)", "1/(1 - x^(2)) - cosec(x)*ctan(x) - cosec(x)^(2)",
                "(0.5*(1-x^(2))*sin(x) - 0.5*(1 + x^(2))*cos(x))*e^(x)", "e^(x)*((1 - x)*sin(x) - x*(x + 1)*cos(x))");
    }

    @Test
    public void powersAndLogBases() throws Exception {
        assertDerivatives(
                "x^(x)", "x^(x)*(log(x) + 1)",
                "x^x^x", "x^(x^x)*(x^x*(log(x) + 1)*log(x) + x^x/x)",
                "(1 - x^(2) + x^(4))^(1/2)", "(2*x^(3) - x)/(1 - x^(2) + x^(4))^(1/2)",
                "x^(-2)", "-2*x^(-3)",
                "2^(x)", "2^(x)*log(2)",
                "log_10(x^(2))", "2/(x*log(10))",
                "log_2(x)", "1/(x*log(2))",
                "log_2(log_10(x))", "1/(x*log(x)*log(2))");
    }

    @Test
    public void otherLettersAreParametersAndMarkTheParser() throws Exception {
        // Letters other than the variable act as constants, so a*b drops out and a*x^(2) gives
        // 2*a*x.
        assertDerivatives("a*x^(2) + b*x + a*b", "2*a*x + b");
        ExpressionParser parser = new ExpressionParser("x", "empty");
        parser.differentiate("a*x");
        // changed is set when the text holds a letter besides the variable, including one written
        // straight after a number as in "0.5a", and stays false for x alone.
        assertTrue(parser.changed);
        parser = new ExpressionParser("x", "empty");
        parser.differentiate("0.5a*x");
        assertTrue(parser.changed);
        parser = new ExpressionParser("x", "empty");
        parser.differentiate("x^(2)");
        assertFalse(parser.changed);
    }

    @Test
    public void numbersAreWrittenAsFractionsSurdsAndShortDecimals() {
        // Near-repeating decimals become fractions (2.3333333 gives 7/3, 0.6666666666666667 gives
        // 2/3), known square-root multiples become surds (3.4641016... gives 2√3), pi stays a
        // three-decimal number, and 3.0000003 rounds to 3.
        assertEquals("(7/3)*x", ExpressionParser.formatNumbers("2.3333333*x"));
        assertEquals("-(1/2)*x", ExpressionParser.formatNumbers("-0.5*x"));
        assertEquals("x^(2/3)", ExpressionParser.formatNumbers("x^0.6666666666666667"));
        assertEquals("√2*x", ExpressionParser.formatNumbers("1.4142135623730951*x"));
        assertEquals("2√3", ExpressionParser.formatNumbers("3.4641016151377544"));
        assertEquals("3.142*x", ExpressionParser.formatNumbers("3.141592653589793*x"));
        assertEquals("3", ExpressionParser.formatNumbers("3.0000003"));
        // shortenDecimals keeps two decimals and writes 2.0 as 2; empty input stays empty.
        assertEquals("0.33*x^-0.67+2*x", ExpressionParser.shortenDecimals("0.3333333333333333*x^-0.6666666666666667+2.0*x"));
        assertEquals("", ExpressionParser.shortenDecimals(""));
    }

    @Test
    public void simplifyAddsLikeTermsAndDropsSpareParentheses() {
        // A factor of 1 is dropped, like terms are summed with a decimal coefficient (2x + 3x
        // gives 5.0*x), and terms that cancel leave "0.0".
        assertEquals("x - y", ExpressionParser.simplify(new HashMap<>(), "x - y*1"));
        assertEquals("5.0*x", ExpressionParser.simplify(new HashMap<>(), "2*x + 3*x"));
        assertEquals("0.0", ExpressionParser.simplify(new HashMap<>(), "(x+1)*2 - 2*(x+1)"));
        // Parentheses around a single factor or a doubled pair are removed, but (-x)^2 keeps them,
        // as removing them would give -x^2.
        assertEquals("(x+1)*2*x+sin(x)", ExpressionParser.simplifyParens("((x+1))*(2)*(x)+sin(x)"));
        assertEquals("(-x)^2", ExpressionParser.simplifyParens("(-x)^2"));
    }

    @Test
    public void evaluatorFindsConstantsAndReportsUndefinedPoints() throws Exception {
        NumericEvaluator evaluator = new NumericEvaluator(null, null, "", "x", null);
        assertEquals(2 * Math.PI, Double.parseDouble(evaluator.constantText("2*pi")), 1e-12);
        assertEquals(Math.log10(Math.E), Double.parseDouble(evaluator.constantText("log_10(e)")), 1e-12);
        // A negative base with an odd-denominator fraction gives the real root: (-8)^(1/3) is -2
        // and (-8)^(2/3) is 4.
        assertEquals(-2.0, Double.parseDouble(evaluator.constantText("(-8)^(1/3)")), 1e-12);
        assertEquals(4.0, Double.parseDouble(evaluator.constantText("(-8)^(2/3)")), 1e-12);
        assertEquals(-1.0, Double.parseDouble(evaluator.constantText("sgn(-3)")), 0);
        // The expected value spells out each function: cosec is 1/sin, ctan is 1/tan, actan(1) is
        // pi/2 - atan(1), ctanh is 1/tanh, and actanh(2) is 0.5*ln((2+1)/(2-1)) = 0.5*ln(3).
        assertEquals(1 / Math.sin(1) + 1 / Math.tan(1) + Math.PI / 2 - Math.atan(1) + 1 / Math.tanh(1) + 0.5 * Math.log(3),
                Double.parseDouble(evaluator.constantText("cosec(1)+ctan(1)+actan(1)+ctanh(1)+actanh(2)")), 1e-12);
        // The free variable, an unbound parameter and unbalanced text are all rejected with
        // CalcException.
        for (String notConstant : new String[]{"x", "2*a", "sin("}) {
            try {
                evaluator.constantText(notConstant);
                fail(notConstant);
            } catch (CalcException expected) {
            }
        }
        // evaluate reads the variable from bindings, so x^2*e at x = 2 is 4e, while the unbound y
        // throws ExpressionException.
        evaluator.bindings.put("x", 2.0);
        assertEquals(4 * Math.E, (Double) evaluator.evaluate("x^2*e"), 1e-12);
        try {
            evaluator.evaluate("y+1");
            fail();
        } catch (ExpressionException expected) {
        }
        // plainForm inserts "*" between a number or ")" and a following letter or "(", and leaves
        // the exponent in 1.5e-04 intact.
        assertEquals("(7/3)*x+2*(x+1)*log_10(x)*1.5e-04", NumericEvaluator.plainForm("(7/3)x+2(x+1)log_10(x)*1.5e-04"));

        // Only the label slots this expression can reach are filled: 0, 3 and 10.
        String[] labels = new String[16];
        labels[0] = app.getString(R.string.expression);
        labels[3] = app.getString(R.string.positive);
        labels[10] = app.getString(R.string.undefined);
        TreeMap messages = new TreeMap();
        String series = app.getString(2131820994);
        // Samples at x = -2, -1, 0: at -2 the square root of -1 is undefined, giving NaN; at -1
        // the value is 1/1 + 0 = 1; at 0, 1/0 gives positive infinity.
        Double[] values = new NumericEvaluator(messages, series, "", "x", labels).sample(3, -2, 1, "1/x^2 + (x+1)^(1/2)", "x", new HashMap());
        assertTrue(values[0].isNaN() && values[1] == 1.0 && values[2] == Double.POSITIVE_INFINITY);
        // Messages are keyed by the x value and join the series label, a label for the case and
        // the point. Nothing is recorded at -1, so only two entries exist.
        assertEquals(series + labels[0] + " x = -2.0", messages.get(-2.0));
        assertEquals(series + labels[3] + " x = 0.0", messages.get(0.0));
        assertEquals(2, messages.size());
    }
}
