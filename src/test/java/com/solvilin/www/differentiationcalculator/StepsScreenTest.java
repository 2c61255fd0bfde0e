/*
 * Exercises the step-by-step screen. open builds MainActivity, types the expression and parameter
 * count, clicks through, and builds IntermediateActivity from the started Intent. rows flattens
 * the scroll_layout table into one string per row, showing answer fields as their hint in
 * brackets. row finds a row by the start of its last child's text or hint, and check types into
 * that row's field and clicks its first child. Static state in MainActivity and
 * IntermediateActivity, namely the parameter table, parser, self-study flag and edit stack, is
 * cleared before each test. Tests cover learn-mode rows, the info dialogs, collapsing groups,
 * self-study checking by tags 1 and -1, and the parameter count and name dialogs.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The step-by-step screen, opened as the app does: MainActivity -> type -> Calculate -> steps button. */
@RunWith(RobolectricTestRunner.class)
public class StepsScreenTest {

    /**
     * Building a new activity does not reset these static fields, so each test starts in learn
     * mode with no parser, table or stacked edits.
     */
    @Before
    public void reset() {
        MainActivity.paramTable = null;
        MainActivity.parser = null;
        IntermediateActivity.selfStudy = false;
        // Replaces the edit stack with an empty one, so no entries from an earlier test remain.
        IntermediateActivity.editStack = new Stack();
    }

    /** Types expr and the parameter count on the main screen, calculates and opens the steps screen. */
    private static IntermediateActivity open(String expr, String paramCount) {
        // Same order as the app: set up and idle, fill both fields, click 2131296364, then click
        // 2131296848, whose started Intent opens the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AppCompatEditText) main.findViewById(2131296476)).setText(expr);
        ((AppCompatEditText) main.findViewById(2131296734)).setText(paramCount);
        main.findViewById(2131296364).performClick();
        main.findViewById(2131296848).performClick();
        IntermediateActivity steps = Robolectric.buildActivity(IntermediateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return steps;
    }

    /** The texts of the table's rows, each row's texts joined by " " (an answer field shows as "[hint]"). */
    private static List<String> rows(IntermediateActivity a) {
        // Rows with no text are skipped. EditText is tested before TextView because EditText is
        // itself a TextView, and children of other types add nothing.
        List<String> rows = new ArrayList<>();
        ViewGroup table = a.findViewById(R.id.scroll_layout);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                if (v instanceof EditText) text.append("[").append(((EditText) v).getHint()).append("]");
                else if (v instanceof TextView) text.append(((TextView) v).getText());
            }
            if (text.length() > 0) rows.add(text.toString());
        }
        return rows;
    }

    /** The row whose text starts with start. */
    private static ViewGroup row(IntermediateActivity a, String start) {
        ViewGroup table = a.findViewById(R.id.scroll_layout);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Matching uses only the last child: its text when it is a TextView without a hint,
            // otherwise the hint when it is an EditText. The first matching row wins, and null
            // means none matched.
            View last = row.getChildAt(row.getChildCount() - 1);
            if (last instanceof TextView && ((TextView) last).getHint() == null
                    ? ((TextView) last).getText().toString().startsWith(start)
                    : last instanceof EditText && ((EditText) last).getHint().toString().startsWith(start)) return row;
        }
        return null;
    }

    /** Types answer into the field hinted hint, clicks its check mark and returns the field. */
    private static EditText check(IntermediateActivity a, String hint, String answer) {
        ViewGroup row = row(a, hint);
        // In an answer row, child 1 is the field and child 0 the check mark that judges it.
        EditText field = (EditText) row.getChildAt(1);
        field.setText(answer);
        row.getChildAt(0).performClick();
        return field;
    }

    /**
     * The title text tells which mode is shown, learn_method or self_study.
     */
    private static String title(IntermediateActivity a) {
        return ((TextView) a.findViewById(R.id.targetIntegral)).getText().toString();
    }

    @Test
    public void learnModeShowsTopRowStepsSubStepsRepeatsAndAnswers() {
        IntermediateActivity steps = open("x^(2)*sin(x)", "0");
        assertEquals(steps.getString(R.string.learn_method), title(steps));
        // The expected order is the top row, step 1.0 with its answer, step 1.1 with sub-step "x"
        // and its answer, then step 1.1's answer and the final product-rule answer.
        assertEquals(List.of("x2·sin(x)", "Step 1.0: x2", "Answer: 2.0·x", "Step 1.1: sin(x)", "x", "Answer: 1",
                "Answer: cos(x)", "Answer: (2·x)·(sin(x))+(x2)·(cos(x))"), rows(steps));

        // A term an earlier step already took apart comes back as a "Repeated" row with its own sub-steps.
        List<String> log = rows(open("log(tan(x/2))", "0"));
        // Only membership is checked here, not the order of these rows.
        assertTrue(log.toString(), log.containsAll(List.of("Step 1.0: log(tan(x/2))", "tan(x/2)", "Repeated: tan(x/2)", "x/2", "Answer: 0.5")));

        // A later term no earlier step holds gets the header and a numbered step of its own.
        List<String> header = rows(open("((x+1)^(2))", "0"));
        // at > 0 requires the header to come after the first row, and the row right after it must
        // be the numbered step.
        int at = header.indexOf("Simplified expression");
        assertTrue(header.toString(), at > 0 && header.get(at + 1).equals("Step 2: x+1"));
    }

    @Test
    public void infoIconShowsTheStepsExplanationAndItsButtonClosesIt() {
        IntermediateActivity steps = open("x^(2)*sin(x)", "0");
        // Child 0 of the top row opens the explanation dialog, and its stepsA button closes it.
        row(steps, "x2·sin(x)").getChildAt(0).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.stepView)).getText().toString().startsWith("Product rule"));
        info.findViewById(R.id.stepsA).performClick();
        assertFalse(info.isShowing());

        // Child 0 of a step row opens that step's own explanation.
        row(steps, "Step 1.0: x2").getChildAt(0).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.stepView)).getText().toString().contains("μ is a constant"));
    }

    @Test
    public void toggleIconHidesAndShowsItsGroupsRows() {
        IntermediateActivity steps = open("x^(2)*sin(x)", "0");
        // In a step row, child 1 toggles. It hides the sub-step rows ("Answer: 1") but keeps the
        // step's own answer, and a second click brings them back.
        row(steps, "Step 1.1: sin(x)").getChildAt(1).performClick();
        assertFalse(rows(steps).contains("Answer: 1"));
        assertTrue(rows(steps).contains("Answer: cos(x)"));
        row(steps, "Step 1.1: sin(x)").getChildAt(1).performClick();
        assertTrue(rows(steps).containsAll(List.of("x", "Answer: 1")));

        // The toggle of a "Repeated" row hides the sub-steps under it.
        steps = open("log(tan(x/2))", "0");
        // In a "Repeated" row, the toggle is child 0.
        row(steps, "Repeated: tan(x/2)").getChildAt(0).performClick();
        assertFalse(rows(steps).contains("x/2"));
        row(steps, "Repeated: tan(x/2)").getChildAt(0).performClick();
        assertTrue(rows(steps).contains("x/2"));
    }

    @Test
    public void selfStudyChecksTypedAnswersAndLearnMethodSwitchesBack() {
        IntermediateActivity steps = open("x^(2)*sin(x)", "0");
        // This button switches to self-study. Answer rows become fields shown by their hint, and
        // the learn-mode answers vanish.
        steps.findViewById(R.id.scrollUpButton).performClick();
        assertEquals(steps.getString(R.string.self_study), title(steps));
        assertTrue(rows(steps).containsAll(List.of("Step 1.0: x2", "[Answer for Step 1.0]", "[Final answer]")));
        assertFalse(rows(steps).contains("Answer: 2.0·x"));

        EditText right = check(steps, "Answer for Step 1.0", "2*x");
        // A right answer gets tag 1, and its field and check mark are disabled. A wrong one gets
        // -1 and stays enabled for another try; x²·cos x misses the 2x·sin x term.
        assertEquals(1, right.getTag());
        assertFalse(right.isEnabled());
        assertFalse(row(steps, "Answer for Step 1.0").getChildAt(0).isEnabled());
        EditText wrong = check(steps, "Final answer", "x^2*cos(x)");
        assertEquals(-1, wrong.getTag());
        assertTrue(wrong.isEnabled());

        // The home button returns to learn mode, where the answers come back and no answer field
        // is left.
        steps.findViewById(R.id.homeButton).performClick();
        assertEquals(steps.getString(R.string.learn_method), title(steps));
        assertTrue(rows(steps).contains("Answer: 2.0·x"));
        assertNull(row(steps, "Answer for"));
    }

    @Test
    public void answersEqualInValueAreRightWhateverTheirForm() {
        IntermediateActivity steps = open("x^(3)/cos(x)", "0");
        steps.findViewById(R.id.scrollUpButton).performClick();
        // The quotient-rule result written as a sum over cos x and cos² x counts as right. x*3*x
        // equals 3x², the derivative of the x³ that step 1.0 holds.
        assertEquals(1, check(steps, "Final answer", "3*x^2/cos(x)+x^3*sin(x)/cos(x)^2").getTag());
        assertEquals(1, check(steps, "Answer for Step 1.0", "x*3*x").getTag());
    }

    @Test
    public void parameterExpressionAsksCountThenNamesAndChecksWithTheParameter() {
        // With a count of 0 on the main screen, self-study first asks for the count in a dialog
        // and closes it on accept.
        IntermediateActivity steps = open("a*x^(2)", "0");
        steps.findViewById(R.id.scrollUpButton).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.functionEdit)).setText("1");
        count.findViewById(R.id.paramAccept).performClick();
        assertFalse(count.isShowing());

        Dialog names = ShadowDialog.getLatestDialog();
        // The names dialog must not carry FLAG_ALT_FOCUSABLE_IM and must show one name row per
        // counted parameter.
        assertEquals(0, names.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TableLayout fields = names.findViewById(R.id.dynamicTable);
        assertEquals(1, fields.getChildCount());
        ((EditText) ((ViewGroup) fields.getChildAt(0)).getChildAt(0)).setText("a");
        names.findViewById(R.id.paramSelfStudy).performClick();
        assertFalse(names.isShowing());
        assertEquals(steps.getString(R.string.self_study), title(steps));

        // a counts as 2: a*x is wrong, 2*a*x right.
        assertEquals(-1, check(steps, "Final answer", "a*x").getTag());
        // The check runs with the parameter named in the dialog, and the same field is retried
        // after the wrong answer.
        assertEquals(1, check(steps, "Final answer", "2*a*x").getTag());
    }

    @Test
    public void parameterDialogsRefuseEmptyOutOfRangeAndNonNumberCounts() {
        IntermediateActivity steps = open("a*x^(2)", "0");
        String range = steps.getString(R.string.integer_only);
        // An empty count and "abc" get their own messages, while both 0 and 11 get the
        // integer_only message. "abc" shows the text of the NumberFormatException a Java number
        // parse gives.
        String[][] cases = {{"", steps.getString(2131820959)}, {"11", range}, {"0", range}, {"abc", "For input string: \"abc\""}};
        for (String[] c : cases) {
            // A refused count leaves none behind: each click asks for the count again.
            steps.findViewById(R.id.scrollUpButton).performClick();
            Dialog count = ShadowDialog.getLatestDialog();
            ((EditText) count.findViewById(R.id.functionEdit)).setText(c[0]);
            count.findViewById(R.id.paramAccept).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(count.isShowing());
        }
        // After every refusal, the screen is still in learn mode.
        assertEquals(steps.getString(R.string.learn_method), title(steps));

        // A count typed on the main screen goes straight to the names.
        steps = open("a*x^(2)", "2");
        // A count of 2 typed on the main screen skips the count dialog and opens the names dialog
        // with two rows.
        steps.findViewById(R.id.scrollUpButton).performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        assertNotNull(names.findViewById(R.id.paramSelfStudy));
        assertEquals(2, ((TableLayout) names.findViewById(R.id.dynamicTable)).getChildCount());
    }
}
