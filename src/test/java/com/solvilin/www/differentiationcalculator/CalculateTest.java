/*
 * Drives MainActivity's Calculate button through Robolectric and checks what it produces. Each
 * test fills the expression and variable fields, clicks, drains the main looper, then reads the
 * result field, the static plain result, the styled output and the latest toast. Derivatives are
 * compared by value, not by text: at() samples both sides with the app's own NumericEvaluator, so
 * any algebraically equal form passes. start() clears the static result fields first, because
 * statics outlive activity instances and tests.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import androidx.appcompat.widget.AppCompatEditText;
import app.algebra.NumericEvaluator;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Calculate on the main screen: type an expression and a variable, press Calculate, read the fields. */
@RunWith(RobolectricTestRunner.class)
public class CalculateTest {

    /**
     * Kept so that a test can recreate the same activity and check what survives.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // These statics persist across activity instances and across tests, so they are cleared
        // before the activity is built and its onCreate starts with no carried-over derivative.
        MainActivity.evaluatedResult = "";
        MainActivity.expressionPlain = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs any work posted during startup before a test touches the views.
        ShadowLooper.idleMainLooper();
    }

    private void calculate(String expression, String variable) {
        // Without this reset, a toast from an earlier click would still be the latest one, and a
        // click that shows none would not read as null.
        ShadowToast.reset();
        ((AppCompatEditText) main.findViewById(2131296476)).setText(expression);
        ((AppCompatEditText) main.findViewById(2131296979)).setText(variable);
        // The click handler may post work to the main looper, so idling it makes the results
        // visible to the asserts that follow.
        main.findViewById(2131296364).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Values of text at x = 0.3, 0.7, 1.3, evaluated by the app's own evaluator. */
    static Double[] at(String text) throws Exception {
        // Returns boxed Doubles, so assertArrayEquals compares them with equals and needs an exact
        // match; tests that allow a tolerance loop over the values with a delta instead.
        return new NumericEvaluator(null, null, "", "x", null).sample(3, 0.3, 0.4, text, "x", new HashMap());
    }

    @Test
    public void calculateShowsTheDerivativeInTheResultAndOutputFields() throws Exception {
        calculate("x^(2)*sin(x)", "x");

        Double[] expected = at("2*x*sin(x) + x^(2)*cos(x)");
        // Both the visible result field and the static plain result must give exactly the same
        // values as the expected derivative.
        assertArrayEquals(expected, at(main.resultInput.getText().toString()));
        assertArrayEquals(expected, at(MainActivity.expressionPlain));
        Spanned output = main.outputView.getText();
        // The output shows products with a middle dot and writes x squared as "x2", with the 2
        // raised by a span rather than by a caret, hence the single SuperscriptSpan checked next.
        assertEquals("(2·x)·(sin(x))+(x2)·(cos(x))", output.toString());
        assertEquals(1, output.getSpans(0, output.length(), SuperscriptSpan.class).length);
        // A null toast means Calculate reported no error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculateKeepsTheSignOfANegativeBaseToAnOddPower() throws Exception {
        // (-2)^(3) must evaluate to -8, so the product rule gives -8*2^x - 8*x*2^x*log(2); losing
        // the sign of the base would flip both terms.
        calculate("x*(-2)^(3)*2^(x)", "x");

        Double[] expected = at("-8*2^(x) - 8*x*2^(x)*log(2)");
        Double[] plain = at(MainActivity.expressionPlain);
        // Compared with a 1e-9 tolerance rather than exactly, since the app's form of the
        // derivative may round differently from the expected text.
        for (int k = 0; k < expected.length; k++) {
            assertEquals(MainActivity.expressionPlain, expected[k], plain[k], 1e-9);
        }
    }

    @Test
    public void calculateDifferentiatesAPowerOfPi() throws Exception {
        // The result shows pi to three decimals, so the values are compared to 1e-2
        String[][] cases = {{"pi^(2)*x", "pi^(2)"}, {"pi^(x)", "pi^(x)*log(pi)"}};
        // The same activity is reused for each case; calculate() resets the toast each time, so
        // each check sees only its own case.
        for (String[] c : cases) {
            calculate(c[0], "x");
            // The toast is checked before the values, so an error shows up as that message rather
            // than as a value mismatch.
            assertEquals(c[0], null, ShadowToast.getTextOfLatestToast());
            Double[] expected = at(c[1]);
            Double[] plain = at(MainActivity.expressionPlain);
            for (int k = 0; k < expected.length; k++) {
                assertEquals(c[0] + " gave " + MainActivity.expressionPlain, expected[k], plain[k], 1e-2);
            }
        }
    }

    @Test
    public void calculateRefusesBadInputWithItsToast() {
        // Each row holds an expression, a variable and the toast expected for it; most messages
        // come from string resources, but the "*x" row expects a literal text.
        String[][] cases = {
                {"x^(2)", "", main.getString(2131820575)},
                {"x^(2)", "wx", main.getString(2131820576)},
                {"x=2", "x", main.getString(2131820573)},
                {"(x+1", "x", main.getString(2131820574)},
                {"", "x", main.getString(2131820918)},
                {"*x", "x", "Expressions starts from *!"},
                {"xpow", "x", main.getString(2131821065)},
                {"x^2^(x+)", "x", main.getString(2131821111)},
                {"-pi(x) + x/2", "x", main.getString(2131821111)},
                {"pi(x) + x/2", "x", main.getString(2131821111)},
        };
        for (String[] c : cases) {
            calculate(c[0], c[1]);
            // The message names the failing row's inputs.
            assertEquals(c[0] + " / " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // The null derivative leaves an empty result, so a later recreate still starts
        assertEquals("", MainActivity.evaluatedResult);
        // recreate() keeps the controller but gives it a new activity instance, whose result field
        // must also come up empty.
        assertEquals("", controller.recreate().get().resultInput.getText().toString());
    }
}
