/*
 * Checks MainActivity's controls, menu and dialogs one by one in Robolectric with native graphics,
 * so text layout and touch coordinates are real enough to tap into the output. MainActivity keeps
 * the expression, parser, results and parameter table in static fields that outlive instances, so
 * reset() restores them and fixes the US locale before each test. start() builds a fresh activity
 * and drains the main looper. Helpers fill fields, click buttons, append characters one at a time
 * so the text watchers see each keystroke, send a touch-down at given coordinates, and read
 * toasts, spans and a compound button's drawable resource.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Main screen jobs (issue 6): each control, menu item and dialog of MainActivity as the app wires it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The expression the main screen must show on a fresh start.
     */
    static final String DEFAULT = "(0.5*(1-x^(2))*sin(x) - 0.5*(1 + x^(2))*cos(x))*e^(x)";
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void reset() {
        MainActivity.expression = DEFAULT;
        MainActivity.parser = null;
        MainActivity.evaluatedResult = "";
        MainActivity.formattedResult = "";
        MainActivity.expressionPlain = "";
        MainActivity.paramTable = null;
        MainActivity.localeChanged = false;
        MainActivity.ready = true;
        MainActivity.restarted = false;
        MainActivity.lastOrientation = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        // A fixed default locale keeps formatted text and string resources the same on any
        // machine.
        Locale.setDefault(Locale.US);
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        ShadowLooper.idleMainLooper();
    }

    TextView view(int id) {
        return a.findViewById(id);
    }

    void calculate(String expression, String params) {
        view(R.id.expressionEdit).setText(expression);
        view(R.id.paramCountEdit).setText(params);
        view(R.id.calculateButton).performClick();
    }

    void type(int id, String text) {
        // Appending one character at a time fires a text change for each, as typing does; a single
        // setText would fire only one.
        for (char c : text.toCharArray()) ((android.widget.EditText) view(id)).getText().append(c);
    }

    void tap(TextView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent; the asserts after each tap show the output view reacts to it
        // alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static boolean has(TextView v, Class<?> span) {
        // Plain, unspanned text counts as having no spans of any kind.
        return v.getText() instanceof Spanned && ((Spanned) v.getText()).getSpans(0, v.length(), span).length > 0;
    }

    static int buttonRes(int id, Activity a) {
        // Reads the resource id the button's drawable was created from, which the tests compare
        // with raw drawable ids.
        return shadowOf(CompoundButtonCompat.getButtonDrawable((CompoundButton) a.findViewById(id))).getCreatedFromResId();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startShowsDefaultExpressionVariableCountAndMenu() {
        // -1 matches no real orientation, so the later assert shows that start records the current
        // orientation.
        MainActivity.lastOrientation = -1;
        start();
        assertEquals(DEFAULT, view(R.id.expressionEdit).getText().toString());
        assertEquals("x", view(R.id.variableEdit).getText().toString());
        assertEquals("0", view(R.id.paramCountEdit).getText().toString());
        Toolbar toolbar = a.findViewById(R.id.mainToolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_exit));
        // The examples submenu holds eight entries, one for each category the example test walks
        // through.
        assertEquals(8, toolbar.getMenu().findItem(R.id.menu_examples).getSubMenu().size());
        assertEquals(a.getResources().getConfiguration().orientation, MainActivity.lastOrientation);
    }

    @Test
    public void typingRewritesArcTgAndOpensPowerBracket() {
        start();
        view(R.id.expressionEdit).setText("");
        type(R.id.expressionEdit, "sin(x)+arc");
        // "arc" collapses to "a", "tg" becomes "tan" and "ctg" becomes "ctan"; typing "^" adds "("
        // and leaves the cursor at the end.
        assertEquals("sin(x)+a", view(R.id.expressionEdit).getText().toString());
        type(R.id.expressionEdit, "tg(x)*ctg");
        assertEquals("sin(x)+atan(x)*ctan", view(R.id.expressionEdit).getText().toString());
        type(R.id.expressionEdit, "(x)^");
        assertEquals("sin(x)+atan(x)*ctan(x)^(", view(R.id.expressionEdit).getText().toString());
        assertEquals(view(R.id.expressionEdit).length(), view(R.id.expressionEdit).getSelectionStart());
    }

    @Test
    public void editingTheExpressionClearsTheLastResult() {
        start();
        calculate("x^(2)*sin(x)", "0");
        assertNotNull(MainActivity.parser);
        // Any edit to the expression drops the parser and clears every result field.
        type(R.id.expressionEdit, "+1");
        assertNull(MainActivity.parser);
        assertEquals("", MainActivity.evaluatedResult);
        assertEquals("", view(R.id.resultEdit).getText().toString());
        assertEquals("", view(R.id.outputEdit).getText().toString());
    }

    @Test
    public void recreateKeepsTheResultAndItsFormatting() {
        start();
        calculate("x^(2)*sin(x)", "0");
        String result = MainActivity.evaluatedResult;
        // recreate restores the expression field's text; that restore must not be treated as an
        // edit that clears the result.
        controller.recreate();
        a = controller.get();
        ShadowLooper.idleMainLooper();
        // the restored expression text must not count as an edit
        assertEquals(result, MainActivity.evaluatedResult);
        assertNotNull(MainActivity.parser);
        // a new instance renders the result again with its superscripts
        start();
        assertTrue(has(view(R.id.outputEdit), SuperscriptSpan.class));
        assertEquals(MainActivity.formattedResult, view(R.id.outputEdit).getText().toString());
    }

    @Test
    public void numericVariableNameIsRefused() {
        start();
        // A digit as the variable name is refused with a toast and the field is emptied; a letter
        // is kept.
        view(R.id.variableEdit).setText("5");
        assertEquals(a.getString(R.string.msgNoNumbersAllowed), toast());
        assertEquals("", view(R.id.variableEdit).getText().toString());
        view(R.id.variableEdit).setText("t");
        assertEquals("t", view(R.id.variableEdit).getText().toString());
    }

    @Test
    public void editingTheParameterCountResetsTheParameterTable() {
        start();
        MainActivity.paramTable = new String[] {"1", "2"};
        // Changing the parameter count discards any stored parameter values.
        view(R.id.paramCountEdit).setText("3");
        assertNull(MainActivity.paramTable);
    }

    @Test
    public void bracketColoursToggleDrawableTextAndColouredOutput() {
        start();
        calculate("x^(2)*sin(x)", "0");
        assertFalse(has(view(R.id.outputEdit), ForegroundColorSpan.class));
        // Each click flips the button's label and drawable and adds or removes the coloured
        // bracket spans on the output.
        view(R.id.bracketRadio).performClick();
        assertEquals(a.getString(R.string.bracketsOn), view(R.id.bracketRadio).getText().toString());
        assertEquals(0x7f080083, buttonRes(R.id.bracketRadio, a));
        assertTrue(has(view(R.id.outputEdit), ForegroundColorSpan.class));
        view(R.id.bracketRadio).performClick();
        assertEquals(a.getString(R.string.bracketsOff), view(R.id.bracketRadio).getText().toString());
        assertEquals(0x7f080084, buttonRes(R.id.bracketRadio, a));
        assertFalse(has(view(R.id.outputEdit), ForegroundColorSpan.class));
    }

    @Test
    public void tapHighlightsTheBracketGroupInHighlightMode() {
        start();
        calculate("x^(2)*sin(x)", "0");
        TextView out = view(R.id.outputEdit);
        String text = out.getText().toString();
        Layout layout = out.getLayout();
        // y is just above the baseline of the first line; x is at the first '2' in "(2·x)·...",
        // which lies inside the first bracket group.
        float y = out.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        float x = out.getTotalPaddingLeft() + layout.getPrimaryHorizontal(text.indexOf('2'));
        tap(out, x, y);
        // Outside highlight mode a tap adds no background span.
        assertFalse(has(out, BackgroundColorSpan.class));
        view(R.id.bracketRadio).performClick();
        // Turning highlight on also turns bracket colouring off, as the label and foreground span
        // checks below confirm.
        view(R.id.highlightRadio).performClick();
        assertEquals(a.getString(R.string.highlightOn), view(R.id.highlightRadio).getText().toString());
        assertEquals(a.getString(R.string.bracketsOff), view(R.id.bracketRadio).getText().toString());
        assertEquals(0x7f080083, buttonRes(R.id.highlightRadio, a));
        assertFalse(has(out, ForegroundColorSpan.class));
        tap(out, x, y);
        Spanned shown = (Spanned) out.getText();
        BackgroundColorSpan group = null;
        for (BackgroundColorSpan s : shown.getSpans(0, shown.length(), BackgroundColorSpan.class))
            if (s.getBackgroundColor() == Color.WHITE) group = s;
        // The tap at index 1 selects "(2·x)", running from the first "(" to just past the first
        // ")".
        assertEquals(text.indexOf('('), shown.getSpanStart(group));
        assertEquals(text.indexOf(')') + 1, shown.getSpanEnd(group));
        // a tap right of the text's end
        ShadowToast.reset();
        // A tap beyond the end of the last line must raise no toast and must leave the current
        // highlight in place.
        tap(out, out.getWidth() - 2, out.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineCount() - 1) - 2);
        assertNull(toast());
        assertTrue(has(out, BackgroundColorSpan.class));
    }

    @Test
    public void clearResetsInputsResultAndParameters() {
        start();
        view(R.id.variableEdit).setText("t");
        // Calculated with variable t and two parameters, so Clear has non-default values to reset.
        calculate("t^(3)", "2");
        MainActivity.paramTable = new String[] {"1", "2"};
        view(R.id.clearButton).performClick();
        assertEquals("x", view(R.id.variableEdit).getText().toString());
        assertEquals("0", view(R.id.paramCountEdit).getText().toString());
        assertEquals("", view(R.id.expressionEdit).getText().toString());
        assertEquals("", view(R.id.resultEdit).getText().toString());
        assertEquals("", view(R.id.outputEdit).getText().toString());
        // The joined string is empty only when the expression and both result statics are empty.
        assertEquals("", MainActivity.expression + MainActivity.evaluatedResult + MainActivity.formattedResult);
        assertNull(MainActivity.paramTable);
    }

    @Test
    public void syntaxHelpOpensAndItsButtonClosesIt() {
        start();
        view(R.id.syntaxButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.syntaxOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachExampleCategoryOpensItsListAndCopiesTheChosenExample() {
        start();
        int[] items = {R.id.menu_algebraic_expression, R.id.menu_trigonometric, R.id.menu_trigonometric_inverse,
                R.id.menu_hyperbolic, R.id.menu_exponential, R.id.menu_power, R.id.menu_logarithmic, R.id.menu_mixed};
        // The first example of each category, in the same order as items.
        String[] first = {"x^(3)*5 + 4*x^(7) + 2*x", "sin(x)^(cos(x)) + cos(x)^(sin(x))", "atan(tan(x)^(2))",
                "acos(1/cosh(x))", "e^(x)*(x^(2) - 2*x + 2)", "(a/b)^(x)*(b/x)^(a)*(x/a)^(b)", "log(log(log(x)))",
                "acos(x)^(2)*(log(acos(x))^(2) - log(acos(x)) + 1/2)"};
        Toolbar toolbar = a.findViewById(R.id.mainToolbar);
        for (int i = 0; i < items.length; i++) {
            // true means the menu handled the item and opened its dialog.
            assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
            Dialog dialog = ShadowDialog.getLatestDialog();
            Spinner spinner = dialog.findViewById(R.id.exampleSpinner);
            assertEquals(first[i], spinner.getItemAtPosition(0));
            // The second example is chosen; Accept must close the dialog and copy that text to
            // both the field and the static expression.
            spinner.setSelection(1);
            dialog.findViewById(R.id.exampleAccept).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(spinner.getItemAtPosition(1), view(R.id.expressionEdit).getText().toString());
            assertEquals(spinner.getItemAtPosition(1), MainActivity.expression);
        }
    }

    @Test
    public void stepsButtonStartsIntermediateStepsWithVariableAndParameterCount() {
        start();
        // The parameter count typed here reaches the new activity as paramNum.
        calculate("x^(2)*sin(x)", "2");
        view(R.id.stepsButton).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(IntermediateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("x", intent.getStringExtra("varS"));
        assertEquals(2, intent.getIntExtra("paramNum", -1));
    }

    @Test
    public void stepsButtonRefusesWithoutResultOrWithBadParameterCount() {
        start();
        view(R.id.stepsButton).performClick();
        assertEquals(a.getString(R.string.calculateFirst), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Eleven parameters is over the limit, so Steps refuses with a toast and starts nothing.
        calculate("x^(2)", "11");
        view(R.id.stepsButton).performClick();
        assertEquals(a.getString(R.string.maxParams), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // a count that does not parse is reported and taken as 0
        MainActivity.paramTable = new String[] {"1"};
        view(R.id.paramCountEdit).setText("two");
        view(R.id.stepsButton).performClick();
        assertEquals(a.getString(R.string.paramsNotNumber), toast());
        // Despite the toast, Steps still starts, with a count of 0.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("paramNum", -1));
        assertNull(MainActivity.paramTable);
    }

    @Test
    public void plotButtonStartsPlotWithExpressionResultAndParameters() {
        start();
        calculate("x^(2)*sin(x)", "0");
        // Set to 5 first so the test can show that launching the plot resets it to -1.
        Plot.plotState = 5;
        view(R.id.mainPlotButton).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Plot.class.getName(), intent.getComponent().getClassName());
        assertEquals("x", intent.getStringExtra("varS"));
        assertEquals("x^(2)*sin(x)", intent.getStringExtra("expression"));
        assertEquals(MainActivity.evaluatedResult, intent.getStringExtra("result"));
        assertEquals(MainActivity.expressionPlain, intent.getStringExtra("expressionS"));
        assertEquals(0, intent.getIntExtra("paramNum", -1));
        assertEquals(-1, Plot.plotState);
    }

    @Test
    public void plotAfterAnEditOrClearSendsNoOldDerivative() {
        start();
        calculate("x^(3)+2*x", "0");
        // Editing after a calculation clears the derivative, so Plot sends an empty expressionS.
        type(R.id.expressionEdit, "+1");
        view(R.id.mainPlotButton).performClick();
        assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("expressionS"));
        calculate("x^(3)+2*x", "0");
        // after Exit and a new launch the first edit, Clear's own, keeps the result: Clear resets it itself
        controller.pause().stop().destroy();
        start();
        view(R.id.clearButton).performClick();
        view(R.id.mainPlotButton).performClick();
        assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("expressionS"));
    }

    @Test
    public void plotButtonRefusesTooManyOrBadParametersAndAZeroResult() {
        start();
        calculate("x^(2)", "11");
        view(R.id.mainPlotButton).performClick();
        assertEquals(a.getString(R.string.maxParams), toast());
        view(R.id.paramCountEdit).setText("two");
        view(R.id.mainPlotButton).performClick();
        assertEquals(a.getString(R.string.paramsNotNumber), toast());
        // A constant has a zero derivative, so Plot refuses with nothingToPlot; no activity is
        // started at any point in this test.
        calculate("5", "0");
        view(R.id.mainPlotButton).performClick();
        assertEquals(a.getString(R.string.nothingToPlot), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exitFinishesTheActivity() {
        start();
        ((Toolbar) a.findViewById(R.id.mainToolbar)).getMenu().performIdentifierAction(R.id.menu_exit, 0);
        // The Exit menu item must finish the activity.
        assertTrue(a.isFinishing());
    }
}
