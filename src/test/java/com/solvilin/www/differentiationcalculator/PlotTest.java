/*
 * Drives the Plot screen end to end under Robolectric. Each test builds the main activity, fills
 * its fields, takes the Intent it starts and builds Plot from that Intent. The plot helper then
 * sets the range and the curve ticks, presses the plot button and pumps the main looper until the
 * progress dialog closes. It returns the chart held in Plot's static session. Plot keeps the tick
 * flags, parameter values and session in static fields, and MainActivity keeps its parameter table
 * statically, so reset clears them before every test. Assertions read the chart's x and y series,
 * legend labels, undefined-point maps, bitmap pixels, the result text and the latest toast.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import app.algebra.GraphPlotter;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Plot job: MainActivity → Calculate → Plot → tick curves → Plot → chart and messages (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class PlotTest {

    /**
     * Static fields are not reset by building a new activity, so they are cleared here. Each test
     * then starts with no flags set and no parameter values or table left from an earlier test.
     */
    @Before
    public void reset() {
        // plot() decides which boxes to click by comparing against these flags, so they must start
        // all false to match the comparison's starting point.
        Arrays.fill(Plot.checkedFlags, false);
        Plot.paramValues = null;
        MainActivity.paramTable = null;
    }

    /** Calculates expr on the main screen with paramCount parameters and opens Plot with the Intent it builds. */
    private static Plot open(String expr, String paramCount) {
        // setup() runs the activity through create, start and resume. Idling the looper lets
        // posted work finish before the fields are typed into.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(2131296476)).setText(expr);
        ((EditText) main.findViewById(2131296734)).setText(paramCount);
        main.findViewById(2131296364).performClick();
        main.findViewById(2131296747).performClick();
        // The shadow only records the started Intent and does not launch it, so Plot is built from
        // it by hand on the next line, carrying whatever extras MainActivity put in.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        Plot plot = Robolectric.buildActivity(Plot.class, intent).setup().get();
        // Idles again so work Plot posts during setup runs before the test touches its views.
        ShadowLooper.idleMainLooper();
        return plot;
    }

    /** Sets the range and the ticks, presses Plot and waits (at most 10 s) until the result is shown. */
    private static GraphPlotter plot(Plot plot, String min, String max, boolean... ticks) throws InterruptedException {
        ((EditText) plot.findViewById(R.id.minEdit)).setText(min);
        ((EditText) plot.findViewById(R.id.maxEdit)).setText(max);
        // ids[i], ticks[i] and checkedFlags[i] all refer to the same box. ticks needs at least
        // four entries, or the loop throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.firstRadio, R.id.secondRadio, R.id.thirdRadio, R.id.fourthRadio};
        for (int i = 0; i < 4; i++) {
            // Only boxes whose flag differs are clicked, which relies on each click flipping the
            // flag. For example, flags {true,false,false,false} with ticks
            // {false,true,false,false} click the first and second boxes.
            if (Plot.checkedFlags[i] != ticks[i]) plot.findViewById(ids[i]).performClick();
        }
        // Clears earlier toasts, so getTextOfLatestToast afterwards reports only what this press
        // produced, or null.
        ShadowToast.reset();
        plot.findViewById(R.id.plotButton).performClick();
        // Waits while a progress dialog is showing, idling the main looper each round so posted
        // results are delivered. It exits at once when no dialog exists, for example after a
        // refused plot. After 1000 rounds of 10 ms it stops without failing and leaves the
        // assertions to catch the problem.
        for (int i = 0; i < 1000 && plot.progressDialog != null && plot.progressDialog.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Reads the static session, so after a refused press this is whatever chart the session
        // already held.
        return (GraphPlotter) Plot.session.chart;
    }

    /**
     * n indexes the y series in legend order. For example, with the first two boxes ticked, 0 is
     * the function and 1 its derivative.
     */
    private static Double[] series(GraphPlotter chart, int n) {
        return (Double[]) chart.dataY.get(n);
    }

    @Test
    public void plotFromMainScreenDrawsFunctionAndDerivative() throws Exception {
        // The range -3..3 over 101 points gives a step of 6/100 = 0.06, so k = 25 is x = -1.5 and
        // k = 100 is x = 3.0. The derivative of x²·sin x by the product rule is 2x·sin x + x²·cos
        // x.
        Plot plot = open("x^(2)*sin(x)", "0");
        GraphPlotter chart = plot(plot, "-3", "3", true, true, false, false);

        // activeIndex 0 follows a successful plot. The refused plots further down leave 1 when
        // nothing is ticked and 2 for an unreadable range.
        assertEquals(0, Plot.activeIndex);
        Double[] x = (Double[]) chart.dataX.get(0);
        assertEquals(101, x.length);
        for (int k : new int[] {0, 25, 60, 100}) {
            double t = -3 + 0.06 * k;
            assertEquals(t, x[k], 1e-9);
            assertEquals(t * t * Math.sin(t), series(chart, 0)[k], 1e-9);
            assertEquals(2 * t * Math.sin(t) + t * t * Math.cos(t), series(chart, 1)[k], 1e-9);
        }
        ImageView image = plot.findViewById(R.id.plotImage);
        // assertSame proves the image view shows the chart's own bitmap object.
        assertSame(chart.bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // This function has no undefined points in range, so the text under the chart stays empty.
        assertEquals("", plot.resultView.getText().toString());
    }

    @Test
    public void eachCurveCombinationGivesItsSeriesAndLegend() throws Exception {
        Plot plot = open("x^(2)*sin(x)", "0");
        String[] l = plot.labels;
        // Each case pairs four ticks with the expected legend, taken from labels 7 to 10, one per
        // box in box order. The series count must equal the legend length, so unticked curves add
        // no series.
        Object[][] cases = {
            {new boolean[] {false, true, false, false}, new String[] {l[8]}},
            {new boolean[] {false, false, true, false}, new String[] {l[9]}},
            {new boolean[] {false, false, false, true}, new String[] {l[10]}},
            {new boolean[] {true, true, false, true}, new String[] {l[7], l[8], l[10]}},
            {new boolean[] {true, true, true, true}, new String[] {l[7], l[8], l[9], l[10]}},
        };
        // The same Plot is reused, so for each case plot() clicks only the boxes that differ from
        // the previous case.
        for (Object[] c : cases) {
            GraphPlotter chart = plot(plot, "-3", "3", (boolean[]) c[0]);
            assertEquals(Arrays.asList((String[]) c[1]), chart.legendLabels);
            assertEquals(((String[]) c[1]).length, chart.dataY.size());
        }
        // "all": the simplified derivative equals the derivative, and the numerical one comes close to it
        GraphPlotter chart = (GraphPlotter) Plot.session.chart;
        // Samples every seventh point from 1 to 99. The 0.02 tolerance leaves room for the
        // numerical curve's error against the exact derivative.
        for (int k = 1; k < 100; k += 7) {
            assertEquals(series(chart, 1)[k], series(chart, 2)[k], 1e-9);
            assertEquals(series(chart, 1)[k], series(chart, 3)[k], 0.02);
        }
    }

    @Test
    public void undefinedPointsAreListedUnderTheChart() throws Exception {
        // log(x) over -1..2 steps by 0.03. x[0] = -1 lies outside the domain and yields NaN, and
        // x[100] = 2.
        Plot plot = open("log(x)", "0");
        GraphPlotter chart = plot(plot, "-1", "2", true, false, false, true);

        assertEquals(0, Plot.activeIndex);
        assertTrue(series(chart, 0)[0].isNaN());
        assertEquals(Math.log(2), series(chart, 0)[100], 1e-9);
        // The expected note joins two resource strings with " x = -1.0". labelMapD and labelMapA
        // are keyed by the x value; for labelMapA only its ending is checked.
        String numericalNote = plot.getString(R.string.undefined) + plot.getString(R.string.expression) + " x = -1.0";
        assertEquals(numericalNote, chart.labelMapD.get(-1.0));
        assertTrue(((String) chart.labelMapA.get(-1.0)).endsWith(" x = -1.0"));
        // Both notes, the numerical one and the one from labelMapA, must appear in the text under
        // the chart.
        String shown = plot.resultView.getText().toString();
        assertTrue(shown.contains(numericalNote));
        assertTrue(shown.contains((String) chart.labelMapA.get(-1.0)));
    }

    @Test
    public void parameterRowsFeedTheCurveOrRefuseEmptyNamesAndBadValues() throws Exception {
        // With a count of 1, Plot adds one name/value row whose EditTexts carry ids 0 and 1, found
        // here by those ids.
        Plot plot = open("a*x^(2)", "1");
        EditText name = plot.findViewById(0);
        EditText value = plot.findViewById(1);

        plot(plot, "-3", "3", true, false, false, false);
        // An empty name is refused with a toast, and isReady stays true, so the screen accepts the
        // next press.
        assertEquals(plot.getString(R.string.empty_field_error), ShadowToast.getTextOfLatestToast());
        assertTrue(plot.isReady());

        name.setText("a");
        value.setText("two");
        // A value that is not a number gets a different toast than the empty name.
        plot(plot, "-3", "3", true, false, false, false);
        assertEquals(plot.getString(R.string.plot_error1), ShadowToast.getTextOfLatestToast());

        value.setText("2");
        GraphPlotter chart = plot(plot, "-3", "3", true, false, false, false);
        assertEquals(0, Plot.activeIndex);
        // With a = 2, x[0] = -3 gives 2·9 = 18, and k = 40 gives x = -3 + 2.4 = -0.6, so 2·0.36.
        assertEquals(18.0, series(chart, 0)[0], 1e-9);
        assertEquals(2 * 0.36, series(chart, 0)[40], 1e-9);
    }

    @Test
    public void badRangeAndNothingTickedShowTheirNoteAndLeaveTheChartSafe() throws Exception {
        Plot plot = open("x^(2)*sin(x)", "0");

        // An unreadable minimum sets activeIndex 2 with one toast. The next press, with nothing
        // ticked, sets 1 with another, and both leave the screen ready.
        plot(plot, "abc", "3", true, false, false, false);
        assertEquals(2, Plot.activeIndex);
        assertEquals(plot.getString(2131821112), ShadowToast.getTextOfLatestToast());

        plot(plot, "-3", "3", false, false, false, false);
        assertEquals(1, Plot.activeIndex);
        assertEquals(plot.getString(2131821101), ShadowToast.getTextOfLatestToast());
        assertTrue(plot.isReady());

        // dragging the old picture after a refused plot gives a note, not a crash
        ImageView image = plot.findViewById(R.id.plotImage);
        // The down event at (100,100) followed by a move to (130,120) drags by 30 and 20 pixels.
        // The test expects labels[14] as a toast and the image view still in place.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 120, 0));
        assertEquals(plot.labels[14], ShadowToast.getTextOfLatestToast());
        assertNotNull(plot.findViewById(R.id.plotImage));
    }

    @Test
    public void baseLogNestedInABaseLogIsRewrittenAndPlotted() throws Exception {
        // Built without idling and with only the 2131296747 click, unlike open(), and the Plot
        // built from that Intent already holds the rewritten expression.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(2131296476)).setText("log_2(log_3(x))+1");
        main.findViewById(2131296747).performClick();
        Plot plot = Robolectric.buildActivity(Plot.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Each log_b(y) becomes log(y)/log(b), inner one first: log_3(x) turns into
        // (log(x)/log(3)), which log_2 then wraps.
        assertEquals("(log((log(x)/log(3)))/log(2))+1", plot.expression);

        // log(log_3 x) needs log_3 x > 0, that is x > 1, so the range 2..4 stays defined. At k =
        // 100, x = 4.
        GraphPlotter chart = plot(plot, "2", "4", true, false, false, false);
        assertEquals(Math.log(Math.log(4) / Math.log(3)) / Math.log(2) + 1, series(chart, 0)[100], 1e-9);
    }

    /**
     * Native graphics mode gives real pixels for the getPixel checks below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logarithmicScalesDrawWithMinorTicksInsideEachDecade() throws Exception {
        Plot plot = open("x", "0");
        GraphPlotter chart = plot(plot, "1", "1000", true, false, false, false);
        // Sets the scale types on the chart directly, then redraws through the session so the
        // bitmap reflects them.
        chart.xScaleType = "logarythmic";
        chart.yScaleType = "logarythmic";
        Plot.session.updateChart();

        assertEquals(Arrays.asList("logarythmic", "logarythmic", 0.0), Arrays.asList(chart.xScaleType, chart.yScaleType, chart.logYMin));
        // the tick for 2, 20 and 200 sits log10(2) of a decade past the label 1, 10 and 100
        int x2 = (int) Math.round(Math.log10(2) * chart.xTickSpacing), y2 = (int) Math.round(Math.log10(2) * chart.yTickSpacing);
        for (int k = 0; k < 3; k++) {
            // For decade k, the x tick is sampled 2 px right of its position and 3 px below
            // originY. The y tick is sampled 3 px left of marginLeft and 2 px below its position.
            int x = chart.originX + chart.xTickSpacing * k + x2;
            assertEquals(chart.xMinorTickColor, chart.bitmap.getPixel(x + 2, chart.originY + 3));
            int y = chart.originY - chart.majorTickHeightY - chart.yTickSpacing * k - y2;
            assertEquals(chart.yMinorTickColor, chart.bitmap.getPixel(chart.marginLeft - 3, y + 2));
        }
    }
}
