/*
 * Prepares the chart held by a BackgroundTintHelper for drawing a family of curves that share one
 * x array. The static configureSeries casts the helper's chart field to GraphPlotter, stores the
 * mode, title, axis labels and data on it, then uses the mode string to fill nine parallel
 * per-curve style lists. Every switch case appends exactly one entry per curve to each list, and
 * colors stay tied to label slots: BLUE to listenerDescs[7], BLACK to [8], MAGENTA to [9], RED to
 * [10], always in that order. It then writes three fields of the helper itself and sizes the
 * visibility flag lists from yData. The constructor only forwards a non-null helper to
 * GraphPlotter; configureSeries is static and needs no instance.
 */
package app.algebra;

import android.graphics.Color;

import java.util.Objects;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;
import app.tint.BackgroundTintHelper;

/**
 * Apart from its constructor, the class holds only the static configureSeries. That method works
 * on whatever GraphPlotter the helper's chart field refers to, which need not be an instance of
 * this class.
 */
public final class SeriesInitializer extends GraphPlotter {
    /**
     * A null parentContext makes requireNonNull throw NullPointerException while the argument is
     * evaluated, before GraphPlotter's constructor body runs.
     */
    public SeriesInitializer(BackgroundTintHelper parentContext) {
        super(Objects.requireNonNull(parentContext));
    }

    /**
     * Preconditions: parentContext is non-null and its chart is a GraphPlotter, mode is non-null,
     * yData is non-null, and listenerDescs is long enough for the highest slot the mode reads (8
     * elements for "fun", 9 for "der", 10 when slot 9 is the highest, 11 whenever slot 10 is
     * read). Nothing is rolled back on failure, so an exception partway through leaves the chart
     * partly configured.
     */
    public static void configureSeries(
        BackgroundTintHelper parentContext,
        Double[] xData,
        ArrayList<Double[]> yData,
        String mode,
        String xLabel,
        String yLabel,
        String title,
        String variableName,
        Set<String> paramNames,
        String[] listenerDescs
    ) {
        // A chart that is not a GraphPlotter throws ClassCastException here, before anything is
        // written. Every later ((GraphPlotter) parentContext.chart) re-reads the same field and
        // reaches this same object, because nothing in the method reassigns chart. Writes through
        // either expression therefore land on one chart.
        GraphPlotter context = (GraphPlotter) parentContext.chart;
        // The mode is recorded before the switch. A null mode therefore throws
        // NullPointerException at the switch only after this field, the title, the labels, the
        // data and the three helper fields have all been set, and after every style list has been
        // emptied.
        context.curveMode = mode;
        // Stored as given. Nothing here checks for null or empty.
        context.title = title;
        // variableName, paramNames and listenerDescs are stored as references. Later changes the caller
        // makes to the set or the array are seen through the context.
        parentContext.resources = variableName;
        // Unlike every other setting in this method, these three values are written to the helper
        // rather than to its chart.
        parentContext.internalTint = paramNames;
        parentContext.supportTint = listenerDescs;
        // The legend box and both axis labels are switched on for every call, whatever the mode
        // and even if the label strings are null or empty.
        context.showLegendBox = true;
        context.drawXLabel = true;
        context.xLabel = xLabel;
        context.drawYLabel = true;
        context.yLabel = yLabel;
        // All curves share one x array: dataX gets exactly one element, xData, while dataY holds
        // one array per curve. For example, mode "both" with two y arrays gives dataX.size() == 1
        // and dataY.size() == 2.
        context.dataX = new ArrayList<>();
        ((GraphPlotter) parentContext.chart).dataX.add(xData);
        // dataY is the caller's list itself, not a copy, so the caller's later adds or removals
        // show through. The flag loop at the end reads yData's size only once, during this call,
        // so a series added afterwards has no visibility flags.
        context.dataY = yData;
        // All nine style lists are replaced with new empty lists on each call. This keeps a second
        // call with another mode from appending onto the first call's entries: entry i of each
        // list then describes the i-th curve the chosen mode adds.
        context.legendLabels = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).lineColors = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).legendTypefaces = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).markerColors = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).edgeColors = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).markerShapes = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).lineStyles = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).markerSizes = new LinkedList<>();
        ((GraphPlotter) parentContext.chart).lineWidths = new LinkedList<>();

        // One boxed value of 8 is appended for each curve in every mode, so all markerSizes
        // entries are equal. Changing this value resizes the markers of every mode at once.
        Integer intMarkerSize = 8;
        // Each mode picks the colors of its curves and their legend labels
        switch (mode) {
            // Two curves: BLUE labelled listenerDescs[7], then BLACK labelled [8], so the array
            // needs at least 9 elements. lineWidths and markerSizes are appended alternately here,
            // but each list still ends up with its entries in curve order.
            case "both":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // context and the cast expression name the same chart. Each entry is the chart's
                // legendTypeface reference as read at this moment, so every curve shares one
                // typeface object. A null legendTypeface puts nulls in the list, which LinkedList
                // accepts.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                // Without this break, "both" would fall into "der" and end with three entries per
                // list, the third a BLACK curve labelled [8] again.
                break;
            // One BLACK curve labelled listenerDescs[8]. With an array of only 8 elements, the
            // seven style lists and legendTypefaces get their entry, and then the label read
            // throws ArrayIndexOutOfBoundsException. legendLabels is left empty, and the
            // visibility lists keep whatever they held before the call, because the code that
            // resets them never runs.
            case "der":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                break;
            // One MAGENTA curve labelled listenerDescs[9], so the array needs at least 10
            // elements.
            case "der2":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                break;
            // One RED curve labelled listenerDescs[10], so the array needs at least 11 elements.
            case "derN":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // One BLUE curve labelled listenerDescs[7]. This is the smallest requirement of any
            // mode: 8 elements.
            case "fun":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                break;
            // BLACK labelled [8], then RED labelled [10], so at least 11 elements are needed. This
            // case finishes all seven style lists for the first curve before starting the second;
            // each list still ends up BLACK entry first, RED second.
            case "bothD":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Two typeface entries, matching the two curves of "bothD".
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // BLUE labelled [7], then RED labelled [10]; listenerDescs needs at least 11 elements.
            case "bothN":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // One typeface entry per "bothN" curve, keeping legendTypefaces the same length as
                // the color lists.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // BLUE labelled [7], then MAGENTA labelled [9]; listenerDescs needs at least 10
            // elements.
            case "both2":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                break;
            // BLACK labelled [8], then MAGENTA labelled [9]; listenerDescs needs at least 10
            // elements.
            case "bothDA":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                break;
            // MAGENTA labelled [9], then RED labelled [10]; listenerDescs needs at least 11
            // elements.
            case "bothD2":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // Three curves, blue, black and red, labelled from listenerDescs[7], [8] and [10].
            case "three1":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Three typeface entries, one per "three1" curve. The label reads after them go up
                // to listenerDescs[10], so the array needs at least 11 elements.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // BLUE, BLACK and MAGENTA labelled [7], [8] and [9]. Only 10 elements are needed, and
            // yData should hold three arrays so the flags match these three curves.
            case "three2":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Three typeface entries, keeping this list the same length as the three colors
                // above.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                break;
            // BLUE, MAGENTA and RED labelled [7], [9] and [10]; this mode skips BLACK and slot 8
            // but still needs 11 elements.
            case "three3":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Three typeface entries for the three "three3" curves.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // BLACK, MAGENTA and RED labelled [8], [9] and [10]; the only three-curve mode without
            // BLUE and slot 7.
            case "three4":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Three typeface entries for the three "three4" curves.
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                break;
            // Four curves using all four color and slot pairs in ascending order: BLUE [7], BLACK
            // [8], MAGENTA [9], RED [10]. listenerDescs needs at least 11 elements, and yData four
            // arrays, for the flags to line up.
            case "all":
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).lineColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).markerColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLUE);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.BLACK);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.MAGENTA);
                ((GraphPlotter) parentContext.chart).edgeColors.add(Color.RED);
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).markerShapes.add("circle");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineStyles.add("solid");
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                ((GraphPlotter) parentContext.chart).lineWidths.add(2f);
                ((GraphPlotter) parentContext.chart).markerSizes.add(intMarkerSize);
                // Four typeface entries, one per curve of "all".
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                context.legendTypefaces.add(context.legendTypeface);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[7]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[8]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[9]);
                ((GraphPlotter) parentContext.chart).legendLabels.add(listenerDescs[10]);
                // No default case follows. A mode matching none of the fifteen cases leaves all
                // nine style lists empty, while curveMode still holds that unmatched string.
                break;
        }

        // The visibility flags are sized from yData, not from the mode: each series gets one true
        // in lineVisibleFlags and one false in markerVisibleFlags. These flags line up with the
        // style lists only when yData holds as many arrays as the mode has curves, for example
        // three arrays for the "three" modes. An empty yData leaves both flag lists empty. An
        // unmatched mode still gets one flag pair per series, even though its style lists are
        // empty.
        context.lineVisibleFlags = new ArrayList<>();
        // Both lists are rebuilt on each call rather than appended to, so flags from an earlier
        // call with more series do not linger.
        context.markerVisibleFlags = new ArrayList<>();
        // For example, yData holding two arrays gives lineVisibleFlags [true, true] and
        // markerVisibleFlags [false, false]. A null yData throws NullPointerException at this
        // size() call, after dataY has already been set to null and both flag lists have been
        // replaced with empty ones.
        for (int i = 0; i < yData.size(); i++) {
            ((GraphPlotter) parentContext.chart).lineVisibleFlags.add(true);
            ((GraphPlotter) parentContext.chart).markerVisibleFlags.add(false);
        }
    }
}
