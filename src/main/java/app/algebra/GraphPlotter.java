/*
 * Draws a function chart into a bitmap held by the instance, which starts at 800 by 800 pixels.
 * render decides whether to allocate a new, zoomed bitmap and then calls drawContent to lay out
 * the title, axis labels, tick marks and tick labels from the ranges of dataX and dataY. It then
 * draws each y series through BackgroundTintHelper.drawSeries, using the style entry at the same
 * index in the parallel lists, and adds legend rows and an optional cursor. The title is typeset
 * by drawMathText, which handles ^ powers, _ subscripts and function arguments and passes
 * parenthesized exponent groups to drawMathChars. State is shared with the owner: strings in
 * owner.supportTint, owner.resources, owner.internalTint, the chart in owner.chart, and
 * owner.view, which receives scale error messages, while zoomBy changes zoom, marks the bitmap
 * dirty and calls owner.updateChart.
 */
package app.algebra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import app.tint.BackgroundTintHelper;
import text.TextBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * Nearly every field is public and mutable. render reads dataMode, dataX, dataY and cursorEnabled
 * through owner.chart cast to GraphPlotter. Styles, curveMode, layout and the visibility flags it
 * passes on come from this object.
 */
public class GraphPlotter {
    /**
     * Value distance between neighbouring linear tick labels. drawContent computes it as the data
     * range divided by the tick count minus one, and it stays at 1.0 when the log branch runs.
     * yStep is the same for the Y axis.
     */
    public double xStep;
    public double yStep;
    /**
     * Pixel distance between neighbouring ticks. drawContent first sets it to the plot size, then
     * halves it (linear) or divides it by the number of decades (log).
     */
    public int xTickSpacing;
    public int yTickSpacing;
    /**
     * Smallest x across all series, written by drawContent; the log branch rejects the scale
     * unless it is positive. logXMin is the smallest log10 of any x, or 0 when it was not
     * computed; yMin and logYMin are the Y counterparts.
     */
    public Double xMin;
    public Double logXMin;
    public Double yMin;
    public Double logYMin;
    /**
     * Pixel position handed to BackgroundTintHelper.drawCursor. Both start as null, and render
     * only reads them when the cursor is enabled and shown.
     */
    public Integer cursorX;
    public Integer cursorY;
    public boolean cursorShown;
    public boolean showFrames;
    /**
     * Chooses the tag (fun, der, der2 or derN) passed to drawSeries for each series index. It has
     * no default and render calls equals on it for every series, so it must be set before any
     * render that draws a series; otherwise the resulting exception becomes the CalcException
     * built from supportTint index 14.
     */
    public String curveMode;
    public final BackgroundTintHelper owner; // Для связи со всем кодом
    public Typeface titleFamily;
    public Typeface xLabelFamily;
    public Typeface yLabelFamily;
    public final double scale;
    public TreeMap labelMapA;
    public TreeMap labelMapB;
    public TreeMap labelMapC;
    public TreeMap labelMapD;
    /**
     * Fill used by render on every pass; the constructor paints the first canvas with the same
     * ARGB components directly.
     */
    public int backgroundColor;
    /**
     * Always "data" here. render takes the shared x-array branch only when owner.chart's dataMode
     * is "data", and drawContent uses this object's value to pick which series feed logYMin.
     */
    public final String dataMode;
    public final ArrayList seriesX;
    public final ArrayList seriesY;
    public final ArrayList seriesZ;
    public final ArrayList seriesW;
    /**
     * Upper bound in pixels for linear tick spacing. drawContent overwrites it with 10 percent of
     * plotWidth before the X ticks, and the Y ticks reuse that same value: with plotWidth 636 it
     * is round(63.6) = 64.
     */
    public int maxTickPixel;
    /**
     * Selects how render sizes a new bitmap. When set, the size is multiplied by zoom and the
     * canvas is scaled; when clear, the size is divided by zoom and no scale is applied. zoomBy
     * sets it.
     */
    public boolean zoomed;
    /**
     * Fixed layout size. drawContent derives originY from bitmapHeight and restores plotWidth and
     * plotHeight from both, even after render has allocated a bitmap of a different size.
     */
    public final int bitmapWidth;
    public final int bitmapHeight;
    /**
     * Pixel margins around the plot area. marginLeft is also the x of the Y axis, and the log Y
     * minor ticks are placed relative to it.
     */
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public final int axisHeight; // Толщина оси X
    public final int axisWidth; // Толщина оси Y
    public int xAxisColor;
    public int yAxisColor;
    /**
     * Tick geometry in pixels. For X ticks the width runs along the axis and the length hangs
     * below originY; for Y ticks the height runs along the axis and the length reaches left of
     * originX. Even tick indices use the major values, odd ones the minor ones.
     */
    public final int majorTickWidthX;
    public final int minorTickWidthX;
    public final int majorTickHeightY;
    public final int minorTickHeightY;
    public final int majorTickLengthX;
    public final int minorTickLengthX;
    public final int majorTickLengthY;
    public final int minorTickLengthY;
    /**
     * Text sizes for the title and for the X and Y labels. drawMathText draws plain title text at
     * titleSize and raised or lowered pieces at 0.75 of it.
     */
    public int titleSize;
    public int labelSize;
    public int labelSizeY;
    /**
     * drawMathText raises a simple exponent by one textGap. drawMathChars draws its base text one
     * textGap up and its exponents two textGaps up.
     */
    public float textGap; // Сдвиг показателя степени над строкой
    /**
     * Size of the plot area in pixels. The defaults equal the restore formula at the end of
     * drawContent: 800 - 100 - 70 + 6 = 636 wide and 800 - 70 - 70 + 6 = 666 high. During
     * drawContent they are shrunk to the drawn axis lengths and then reset.
     */
    public int plotWidth;
    public int plotHeight;
    public final boolean drawTitle;
    public boolean drawXLabel;
    public boolean drawYLabel;
    public String title;
    public Typeface titleTypeface;
    /**
     * Box around the title; its text baseline is y + height * 2 / 3. drawContent fills in the
     * width after drawing, and drawFrames outlines the box.
     */
    public final Bounds titleBounds;
    public String xLabel;
    public Typeface xLabelTypeface;
    /**
     * Left edge of the X label, at the horizontal middle of the default plot: 100 + round(636 *
     * 0.5) = 418.
     */
    public int xLabelX;
    public final Bounds xLabelBounds;
    public String yLabel;
    public Typeface yLabelTypeface;
    public int yLabelX;
    public final Bounds yLabelBounds;
    /**
     * Offsets of tick labels. X labels start tickLabelOffset left of their tick and sit
     * tickLabelGap below its end. Y labels start yLabelOffset left of originX, and xLabelOffset
     * shifts them upward.
     */
    public int tickLabelOffset;
    public int tickLabelGap;
    public int yLabelOffset;
    public int xLabelOffset;
    /**
     * String.format patterns for the tick labels, applied with the default locale.
     */
    public String xFormat;
    public String yFormat;
    /**
     * Either "linear" or "logarythmic"; any other value draws no ticks or axis for that direction.
     * A failed log layout resets it to "linear" for the following draws.
     */
    public String xScaleType;
    public String yScaleType;
    public int titleColor;
    public int xLabelColor;
    public int yLabelColor;
    public final float lineWidth;
    public int xMajorTickColor;
    public int xMinorTickColor;
    public final Typeface boldTypeface;
    public int yMajorTickColor;
    public int yMinorTickColor;
    public final Typeface boldTypefaceY;
    public int textColorX;
    public int textColorY;
    /**
     * Per-series flags read by index in render: whether the line, or the marker, of series i is
     * visible. In the non-data branch, render appends one FALSE and one TRUE per series to
     * owner.chart's lists on every pass.
     */
    public ArrayList lineVisibleFlags;
    public ArrayList markerVisibleFlags;
    /**
     * Checked on owner.chart, together with cursorShown on this object, before the cursor is
     * drawn.
     */
    public boolean cursorEnabled;
    public final int legendColor;
    public final int legendSize;
    public final Typeface legendBaseTypeface;
    public final int cursorColor;
    public final int cursorSize;
    /**
     * Drawing target. render replaces all three when it allocates a scaled bitmap; otherwise it
     * keeps the canvas and only makes a fresh Paint. drawFrames always draws on this canvas field.
     */
    public Bitmap bitmap;
    public Paint paint;
    public Canvas canvas;
    /**
     * Pixel corner where the axes meet, (100, 730) with the defaults; drawContent recomputes it on
     * each call.
     */
    public int originX;
    public int originY;
    /**
     * When set, the next render allocates a new bitmap. render clears it after doing so, and
     * zoomBy sets it again.
     */
    public boolean dirty;
    /**
     * Zoom factor, whose magnitude zoomBy keeps between 0.01 and 4. A value that is not positive
     * makes render reuse the current canvas even if dirty is set.
     */
    public float zoom;
    /**
     * Translation applied with canvas.translate, but only right after render creates a new canvas.
     */
    public float panX;
    public float panY;
    /**
     * One Double[] per series. drawContent reads the first element of the first array of both
     * dataX and dataY, so each needs at least one array with at least one value. In the data
     * branch every series is plotted against dataX.get(0), while the range scan covers all x
     * arrays.
     */
    public ArrayList dataX;
    public ArrayList dataY;
    public boolean showLegendBox;
    /**
     * Legend box. A width of 0 means it has not been measured: render widens maxLegendWidth while
     * drawing rows, then fixes width and height once and keeps them afterwards.
     */
    public final Bounds legendBounds;
    public float maxLegendWidth;
    /**
     * Also used as the legend text size; the rows themselves are 30 pixels apart in render.
     */
    public final int legendRowGap; // Расстояние между строками в Условных обозначениях
    public final Typeface legendTypeface;
    /**
     * Style lists indexed by series number, parallel to dataY. render calls get(i) on each one for
     * series i, so a list shorter than dataY raises an exception that render turns into a
     * CalcException.
     */
    public LinkedList lineColors;
    public LinkedList markerColors;
    public LinkedList edgeColors;
    public LinkedList markerShapes;
    public LinkedList lineStyles;
    public LinkedList markerSizes;
    public LinkedList lineWidths;
    public LinkedList legendTypefaces;
    public LinkedList legendLabels;

    /**
     * Sets every default layout value and creates the first 800 by 800 ARGB bitmap, painted with
     * the background colour. It also registers styles for two series; only owner comes from
     * outside.
     */
    public GraphPlotter(BackgroundTintHelper owner) {
        this.owner = owner;
        // One serif family is shared by the title, both labels and every bold and normal typeface
        // derived below.
        Typeface typeface = Typeface.SERIF;
        titleFamily = typeface;
        xLabelFamily = typeface;
        yLabelFamily = typeface;
        scale = 1000.0;
        labelMapA = new TreeMap<>();
        labelMapB = new TreeMap<>();
        labelMapC = new TreeMap<>();
        labelMapD = new TreeMap<>();
        backgroundColor = Color.argb(255, 225, 225, 204);
        dataMode = "data";
        seriesX = new ArrayList<>();
        seriesY = new ArrayList<>();
        seriesZ = new ArrayList<>();
        seriesW = new ArrayList<>();
        maxTickPixel = 50;
        Integer blue = Color.BLUE;
        zoomed = false;
        bitmapWidth = 800;
        bitmapHeight = 800;
        marginLeft = 100;
        marginRight = 70;
        marginTop = 70;
        marginBottom = 70;
        axisHeight = 5;
        axisWidth = 5;
        xAxisColor = Color.RED;
        yAxisColor = Color.RED;
        majorTickWidthX = 6;
        minorTickWidthX = 4;
        majorTickHeightY = 6;
        minorTickHeightY = 4;
        majorTickLengthX = 10;
        minorTickLengthX = 8;
        majorTickLengthY = 10;
        minorTickLengthY = 8;
        titleSize = 15;
        labelSize = 15;
        labelSizeY = 15;
        textGap = 5.0F;
        plotWidth = 636;
        plotHeight = 666;
        drawTitle = true;
        drawXLabel = true;
        drawYLabel = true;
        title = "Title";
        titleTypeface = Typeface.create(titleFamily, Typeface.NORMAL);
        // Title box: titleX = round(0.25 * 800) = 200 and titleY = round(70 * 0.5) = 35. The top
        // is titleY minus two text sizes and the height is three, so y = 5, height = 45, and the
        // two-thirds baseline used by the text routines lands back on 5 + 30 = 35.
        double size = 800;
        int titleX = (int) Math.round(0.25 * size);
        int titleY = (int) Math.round(marginTop * 0.5);
        titleBounds = new Bounds(0);
        titleBounds.x = titleX;
        titleBounds.y = titleY - titleSize * 2;
        titleBounds.width = 0;
        titleBounds.height = titleSize * 3;
        xLabel = "Label X";
        xLabelTypeface = Typeface.create(xLabelFamily, Typeface.NORMAL);
        xLabelX = marginLeft + (int) Math.round(plotWidth * 0.5);
        // xLabelY = 800 - round(70 * 0.3) = 779. The box spans 749 to 794, so its baseline is
        // again at 779.
        int xLabelY = 800 - (int) Math.round(marginBottom * 0.3);
        xLabelBounds = new Bounds(0);
        xLabelBounds.x = xLabelX;
        xLabelBounds.y = xLabelY - labelSize * 2;
        xLabelBounds.width = 0;
        xLabelBounds.height = labelSize * 3;
        yLabel = "Label Y";
        yLabelTypeface = Typeface.create(yLabelFamily, Typeface.NORMAL);
        // yLabelX = round(100 * 0.2) = 20 and yLabelY = 70 - 15 - 5 = 50, giving a box from 20 to
        // 65 with its baseline at 50.
        yLabelX = (int) Math.round(marginLeft * 0.2);
        int yLabelY = Math.round(marginTop - labelSizeY - 5);
        yLabelBounds = new Bounds(0);
        yLabelBounds.x = yLabelX;
        yLabelBounds.y = yLabelY - labelSizeY * 2;
        yLabelBounds.width = 0;
        yLabelBounds.height = labelSizeY * 3;
        tickLabelOffset = 10;
        tickLabelGap = 15;
        yLabelOffset = 90;
        xLabelOffset = 0;
        xFormat = "%1.2f";
        yFormat = "%1.2e";
        xScaleType = "linear";
        yScaleType = "linear";
        titleColor = Color.RED;
        xLabelColor = Color.RED;
        yLabelColor = Color.RED;
        lineWidth = 2.0F;
        xMajorTickColor = Color.RED;
        xMinorTickColor = Color.RED;
        boldTypeface = Typeface.create(typeface, Typeface.BOLD);
        yMajorTickColor = Color.RED;
        yMinorTickColor = Color.RED;
        boldTypefaceY = Typeface.create(typeface, Typeface.BOLD);
        textColorX = Color.RED;
        textColorY = Color.RED;
        Typeface.create(typeface, Typeface.BOLD);
        lineVisibleFlags = new ArrayList<>();
        markerVisibleFlags = new ArrayList<>();
        cursorEnabled = false;
        legendColor = Color.RED;
        legendSize = 20;
        legendBaseTypeface = Typeface.create(typeface, Typeface.NORMAL);
        cursorColor = Color.CYAN;
        cursorSize = 15;
        // The bitmap is filled here with the same colour as backgroundColor, so it has a
        // background before render runs.
        bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        paint = new Paint();
        canvas = new Canvas(bitmap);
        canvas.drawARGB(255, 225, 225, 204);
        originX = marginLeft;
        originY = 800 - marginBottom;
        // Starting dirty makes the first render with a positive zoom allocate a fresh bitmap.
        dirty = true;
        zoom = 1.0F;
        panX = 0.0F;
        panY = 0.0F;
        dataX = new ArrayList<>();
        dataY = new ArrayList<>();
        showLegendBox = true;
        legendBounds = new Bounds(0);
        maxLegendWidth = 0.0F;
        // maxLegendWidth is 0, so the legend box starts with width and height 0, which makes
        // render measure it on its first pass.
        int legendExtent = (int) maxLegendWidth;
        legendBounds.x = 120;
        legendBounds.y = 100;
        legendBounds.width = legendExtent;
        legendBounds.height = legendExtent;
        legendRowGap = 15;
        legendTypeface = Typeface.create(typeface, Typeface.BOLD);
        lineColors = new LinkedList<>();
        markerColors = new LinkedList<>();
        edgeColors = new LinkedList<>();
        markerShapes = new LinkedList<>();
        lineStyles = new LinkedList<>();
        markerSizes = new LinkedList<>();
        lineWidths = new LinkedList<>();
        legendTypefaces = new LinkedList<>();
        legendLabels = new LinkedList<>();
        // Two default series are set up. markerSizes, lineWidths, lineVisibleFlags and
        // markerVisibleFlags start empty, but render reads every style list at each series index,
        // so all of them need one entry per entry of dataY before drawing.
        legendLabels.add("function");
        legendLabels.add("its first derivative");
        lineColors.add(blue);
        Integer black = Color.BLACK;
        lineColors.add(black);
        markerColors.add(blue);
        markerColors.add(black);
        markerShapes.add("circle");
        markerShapes.add("circle");
        lineStyles.add("solid");
        lineStyles.add("solid");
        edgeColors.add(blue);
        edgeColors.add(black);
        legendTypefaces.add(legendTypeface);
        legendTypefaces.add(legendTypeface);
    }

    /**
     * Draws a line from (x1, y1) to (x2, y2); the end point comes first in the parameters. Stroke
     * width, BUTT cap, MITER join and STROKE style stay set on the paint afterwards. Each known
     * style sets a dash pattern in pixels, e.g. dashed is 16 on and 20 off, while an unknown style
     * keeps the path effect and miter the paint already had.
     */
    public static void drawStyledLine(Canvas canvas, Paint paint, String style, float width,
                                      int x2, int y2, int x1, int y1) {
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStyle(Paint.Style.STROKE);
        switch (style) {
            case "dash-dotted":
                paint.setStrokeMiter(10.0F);
                paint.setPathEffect(new DashPathEffect(new float[]{21.0F, 9.0F, 3.0F, 9.0F}, 10.0F));
                break;
            case "dashed":
                paint.setStrokeMiter(10.0F);
                paint.setPathEffect(new DashPathEffect(new float[]{16.0F, 20.0F}, 5.0F));
                break;
            case "dotted":
                paint.setStrokeMiter(10.0F);
                paint.setPathEffect(new DashPathEffect(new float[]{3.0F, 9.0F}, 10.0F));
                break;
            case "solid":
                paint.setStrokeMiter(10.0F);
                paint.setPathEffect(null);
                break;
            default:
                break;
        }
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    // Заголовок, подписи осей, деления и метки осей X и Y
    public final void drawContent(Canvas canvas, Paint paint) throws MissingDataException {
        // Lays out in a fixed order: title, labels, optional frames, X ticks and labels, then Y
        // ticks and labels. Ranges come from all series. A log layout that fails is reported
        // through owner.view and becomes linear on the next call. Nothing is drawn for the axes
        // when dataX is null, and plotWidth and plotHeight end the call at their full values.
        int majorTickWidthX = this.majorTickWidthX;
        int majorTickHeightY = this.majorTickHeightY;
        paint.setColor(titleColor);
        paint.setTypeface(titleTypeface);
        paint.setTextSize(titleSize);
        if (drawTitle) {
            // Each "pi" in the title is replaced by supportTint entry 15 before typesetting, and
            // title keeps the replaced text. drawMathText returns the right edge, so the width is
            // that edge minus the left x.
            title = title.replace("pi", ((String[]) owner.supportTint)[15]);
            titleBounds.width = (int) (drawMathText(paint, canvas, title, titleBounds.x) - titleBounds.x);
        }
        paint.setColor(xLabelColor);
        paint.setTypeface(xLabelTypeface);
        paint.setTextSize(labelSize);
        if (drawXLabel) {
            // The baseline is two thirds down the box: 749 + 45 * 2 / 3 = 779 with the defaults.
            // The box width then becomes the text width plus 50 pixels, which is what drawFrames
            // outlines.
            canvas.drawText(xLabel, xLabelBounds.x, xLabelBounds.height * 2.0F / 3.0F + xLabelBounds.y, paint);
            int size = (int) paint.measureText(xLabel) + 50;
            xLabelBounds.width = size;
        }
        paint.setColor(yLabelColor);
        paint.setTypeface(yLabelTypeface);
        paint.setTextSize(labelSizeY);
        if (drawYLabel) {
            canvas.drawText(yLabel, yLabelBounds.x, yLabelBounds.height * 2.0F / 3.0F + yLabelBounds.y, paint);
            int size = (int) paint.measureText(yLabel) + 50;
            yLabelBounds.width = size;
        }
        // drawFrames outlines the boxes on the canvas field using the bounds as they stand now, so
        // the title and label widths measured just above are included.
        if (showFrames) {
            drawFrames();
        }
        // The origin is recomputed from the margins on every call: x 100, y 800 - 70 = 730.
        originX = marginLeft;
        originY = bitmapHeight - marginBottom;
        if (dataX != null) {
            // Seeding from the first x of the first series needs dataX to be non-empty; an empty
            // list throws here, and render reports it through supportTint index 14. A null x fails
            // the comparisons the same way.
            Double maxX = ((Double[]) dataX.get(0))[0];
            Double minX = ((Double[]) dataX.get(0))[0];
            int xCount = 0;
            for (int j = 0; j < dataX.size(); j++) {
                for (Double m : (Double[]) dataX.get(j)) {
                    if (m > maxX) {
                        maxX = m;
                    }
                    if (m < minX) {
                        minX = m;
                    }
                }
                xCount += ((Double[]) dataX.get(j)).length;
            }
            xMin = minX;
            Double[] logX = new Double[xCount];
            logXMin = 0.0;
            // The log10 of every x is flattened into one array to find logXMin, which the cursor
            // readout starts from. It is computed only when every x is positive; otherwise logXMin
            // stays 0.
            if (xScaleType.equals("logarythmic") && xMin > 0.0) {
                // l is the offset where the current series starts in the flat array, e.g. series
                // of lengths 3 and 2 fill positions 0 to 2 and then 3 to 4.
                int l = 0;
                for (int j = 0; j < dataX.size(); j++) {
                    int k;
                    for (k = 0; k < ((Double[]) dataX.get(j)).length; k++) {
                        logX[k + l] = Math.log10(((Double[]) dataX.get(j))[k]);
                    }
                    l += k;
                }
                // The maximum is tracked too, but only the minimum is stored.
                Double min = logX[0];
                Double max = min;
                for (int j = 0; j < xCount; j++) {
                    Double value = logX[j];
                    if (value > max) {
                        max = value;
                    }
                    if (value < min) {
                        min = value;
                    }
                }
                logXMin = min;
            }
            paint.setColor(xLabelColor);
            paint.setTypeface(xLabelTypeface);
            paint.setTextSize(labelSize);
            // Tick spacing starts at the full plot width, and maxTickPixel becomes a tenth of it:
            // round(63.6) = 64 for 636 pixels. xStep defaults to 1.0 and keeps that value on the
            // log path.
            xTickSpacing = plotWidth;
            maxTickPixel = (int) Math.round(xTickSpacing * 0.1);
            xStep = 1.0;
            try {
                if (xScaleType.equals("linear")) {
                    // The spacing is halved with rounding until it is at most maxTickPixel: 636,
                    // 318, 159, round(79.5) = 80, then 40.
                    while (xTickSpacing > maxTickPixel) {
                        xTickSpacing = (int) Math.round(xTickSpacing * 0.5);
                    }
                    int i;
                    // Ticks are placed while they fit inside plotWidth. With spacing 40, i runs
                    // from 0 to 15 (600 fits, 640 does not) and ends at 16. Odd indices get minor
                    // ticks and even ones major ticks, each a filled rectangle below the axis
                    // line.
                    for (i = 0; xTickSpacing * i <= plotWidth; i++) {
                        Path path = new Path();
                        int tickX = xTickSpacing * i + originX;
                        if (i % 2 != 0) {
                            paint.setColor(xMinorTickColor);
                            paint.setStyle(Paint.Style.FILL);
                            path.moveTo(tickX, originY);
                            path.lineTo(tickX + minorTickWidthX, originY);
                            path.lineTo(tickX + minorTickWidthX, originY + minorTickLengthX);
                            path.lineTo(tickX, originY + minorTickLengthX);
                            path.lineTo(tickX, originY);
                        } else {
                            paint.setColor(xMajorTickColor);
                            paint.setStyle(Paint.Style.FILL);
                            path.moveTo(tickX, originY);
                            path.lineTo(tickX + majorTickWidthX, originY);
                            path.lineTo(tickX + majorTickWidthX, originY + majorTickLengthX);
                            path.lineTo(tickX, originY + majorTickLengthX);
                            path.lineTo(tickX, originY);
                        }
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                    paint.setTypeface(boldTypeface);
                    paint.setColor(textColorX);
                    xStep = 0.0;
                    // Every tick, minor or major, gets a label, and the values span the data range
                    // evenly over i - 1 intervals. For example, x from 0 to 3 with 16 ticks gives
                    // xStep 0.2. With only one tick, xStep stays 0.
                    if (i > 1) {
                        xStep = Math.abs(maxX - minX) / (i - 1);
                    }
                    for (int k = 0; k < i; k++) {
                        String s = String.format(xFormat, xStep * k + minX);
                        canvas.drawText(s, xTickSpacing * k + originX - tickLabelOffset,
                                originY + majorTickLengthX + tickLabelGap, paint);
                    }
                    // The axis bar runs to the right edge of the last major-width tick: 15 * 40 +
                    // 6 = 606. The bar is axisHeight pixels thick and sits just above originY.
                    plotWidth = (i - 1) * xTickSpacing + majorTickWidthX;
                    paint.setColor(xAxisColor);
                    paint.setStyle(Paint.Style.FILL);
                    Path path = new Path();
                    path.moveTo(originX, originY - axisHeight);
                    path.lineTo(originX + plotWidth, originY - axisHeight);
                    path.lineTo(originX + plotWidth, originY);
                    path.lineTo(originX, originY);
                    path.lineTo(originX, originY - axisHeight);
                    path.close();
                    canvas.drawPath(path, paint);
                } else if (xScaleType.equals("logarythmic")) {
                    // The log path requires every x to be positive. Throwing ScaleException skips
                    // the rest of the X drawing for this call; the catch below posts the message
                    // to owner.view and switches the scale to linear.
                    if (!(xMin > 0.0)) {
                        throw new ScaleException("Log Scale is applicable to positive values only!\nAuto switch to linear scale.");
                    }
                    // Ends are rounded to the nearest decade. x from 0.5 to 2000 gives minDecade 0 and
                    // decades 3, while x from 2 to 3 rounds both ends to 0 and is rejected.
                    int minDecade = (int) Math.round(Math.log10(minX));
                    int decades = (int) Math.round(Math.log10(maxX)) - minDecade;
                    if (decades == 0) {
                        throw new ScaleException("Logarythmic Scale makes no sense in this case.\nAuto switch to linear scale.");
                    }
                    // The usable width is divided by the decade count with integer division: (636
                    // - 6) / 3 = 210, or 630 / 4 = 157 for four decades. One major tick and label,
                    // 10 to the power minDecade + k, is drawn at each decade boundary.
                    xTickSpacing = Math.round((plotWidth - majorTickWidthX) / decades);
                    for (int k = 0; k <= decades; k++) {
                        paint.setColor(xMajorTickColor);
                        paint.setStyle(Paint.Style.FILL);
                        Path path = new Path();
                        int tickX = xTickSpacing * k + originX;
                        path.moveTo(tickX, originY);
                        path.lineTo(tickX + majorTickWidthX, originY);
                        path.lineTo(tickX + majorTickWidthX, originY + majorTickLengthX);
                        path.lineTo(tickX, originY + majorTickLengthX);
                        path.lineTo(tickX, originY);
                        path.close();
                        canvas.drawPath(path, paint);
                        paint.setTypeface(boldTypeface);
                        paint.setColor(textColorX);
                        String s = String.format(xFormat, Math.pow(10.0, minDecade + k));
                        canvas.drawText(s, xTickSpacing * k + originX - tickLabelOffset,
                                originY + majorTickLengthX + tickLabelGap, paint);
                    }
                    // With 3 decades the axis length is 210 * 3 + 6 = 636.
                    plotWidth = xTickSpacing * decades + majorTickWidthX;
                    paint.setColor(xAxisColor);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStyle(Paint.Style.FILL);
                    Path path = new Path();
                    path.moveTo(originX, originY - axisHeight);
                    path.lineTo(originX + plotWidth, originY - axisHeight);
                    path.lineTo(originX + plotWidth, originY);
                    path.lineTo(originX, originY);
                    path.lineTo(originX, originY - axisHeight);
                    path.close();
                    canvas.drawPath(path, paint);
                    // Minor tick lengths grow with the fraction: round((f * 0.25 + 1) * 8) gives
                    // 8, 10, 12 and 14 pixels for 2, 3, 4 and 5 times the decade start.
                    paint.setColor(xMinorTickColor);
                    // Промежуточные деления внутри каждой декады
                    Double[] fractions = new Double[]{0.2, 0.3, 0.4, 0.5};
                    for (int f = 0; f < 4; f++) {
                        // Each minor tick is offset log10(fraction) + 1 decades from originX, so
                        // 0.2 marks 2 times the first label, and is repeated once per decade.
                        double ln1 = Math.log10(fractions[f]) + 1.0;
                        // For 0.2 with spacing 210, log10(0.2) + 1 = 0.301, which puts the tick
                        // round(63.2) = 63 pixels right of originX.
                        int start = (int) Math.round(ln1 * xTickSpacing) + originX;
                        paint.setStyle(Paint.Style.FILL);
                        for (int k = 0; k < decades; k++) {
                            paint.setStyle(Paint.Style.FILL);
                            path = new Path();
                            int length = (int) Math.round((f * 0.25 + 1.0) * minorTickLengthX);
                            path.moveTo(xTickSpacing * k + start, originY);
                            path.lineTo(xTickSpacing * k + start + minorTickWidthX, originY);
                            path.lineTo(xTickSpacing * k + start + minorTickWidthX, originY + length);
                            path.lineTo(xTickSpacing * k + start, originY + length);
                            path.lineTo(xTickSpacing * k + start, originY);
                            path.close();
                            canvas.drawPath(path, paint);
                        }
                    }
                }
            } catch (ScaleException e) {
                // Only the message is kept from the exception. The scale is reset so the next
                // drawContent draws a linear axis.
                owner.view = e.message;
                xScaleType = "linear";
            }

            paint.setColor(yLabelColor);
            paint.setTypeface(yLabelTypeface);
            paint.setTextSize(labelSizeY);
            Double maxY;
            Double minY;
            // The first y seeds the range only when it is finite. Otherwise the range starts
            // empty, with min at positive infinity and max at negative infinity, and the scan
            // fills it.
            if (!((Double[]) dataY.get(0))[0].isNaN() && !((Double[]) dataY.get(0))[0].isInfinite()) {
                maxY = ((Double[]) dataY.get(0))[0];
                minY = ((Double[]) dataY.get(0))[0];
            } else {
                minY = Double.POSITIVE_INFINITY;
                maxY = Double.NEGATIVE_INFINITY;
            }
            int yCount = 0;
            for (int j = 0; j < dataY.size(); j++) {
                for (int k = 0; k < ((Double[]) dataY.get(j)).length; k++) {
                    // A null y aborts the whole draw with MissingDataException, which render maps
                    // to supportTint index 13. NaN and infinite values are left out of the range
                    // but still counted in yCount.
                    if (((Double[]) dataY.get(j))[k] == null) {
                        throw new MissingDataException();
                    }
                    if (!((Double[]) dataY.get(j))[k].isNaN() && !((Double[]) dataY.get(j))[k].isInfinite()) {
                        if (((Double[]) dataY.get(j))[k] > maxY) {
                            maxY = ((Double[]) dataY.get(j))[k];
                        }
                        if (((Double[]) dataY.get(j))[k] < minY) {
                            minY = ((Double[]) dataY.get(j))[k];
                        }
                    }
                }
                yCount += ((Double[]) dataY.get(j)).length;
            }
            yMin = minY;
            Double[] logY = new Double[yCount];
            logYMin = 0.0;
            // Only the series chosen by dataMode feed logYMin: "data" takes every series, "fit"
            // takes indices 0 to 2, "phen" takes 3 and 4, and "other" takes 5 onward.
            if (yScaleType.equals("logarythmic") && yMin > 0.0) {
                // k advances only past series that were copied, so the chosen series are packed at
                // the front of logY.
                int k = 0;
                for (int j = 0; j < dataY.size(); j++) {
                    String mode = dataMode;
                    int l;
                    if (mode.equals("data") || (mode.equals("fit") && j < 3)) {
                        for (l = 0; l < ((Double[]) dataY.get(j)).length; l++) {
                            logY[l + k] = Math.log10(((Double[]) dataY.get(j))[l]);
                        }
                    } else if (mode.equals("phen") && j > 2 && j < 5) {
                        for (l = 0; l < ((Double[]) dataY.get(j)).length; l++) {
                            logY[l + k] = Math.log10(((Double[]) dataY.get(j))[l]);
                        }
                    } else if (mode.equals("other") && j >= 5) {
                        for (l = 0; l < ((Double[]) dataY.get(j)).length; l++) {
                            logY[l + k] = Math.log10(((Double[]) dataY.get(j))[l]);
                        }
                    } else {
                        continue;
                    }
                    k += l;
                }
                Double min = logY[0];
                Double max = min;
                for (int j = 0; j < yCount; j++) {
                    Double value = logY[j];
                    if (value > max) {
                        max = value;
                    }
                    if (value < min) {
                        min = value;
                    }
                }
                logYMin = min;
            }
            // Same halving as for X, but starting from plotHeight and bounded by the X-derived
            // maxTickPixel: 666, 333, round(166.5) = 167, round(83.5) = 84, then 42.
            yTickSpacing = plotHeight;
            yStep = 1.0;
            try {
                if (yScaleType.equals("linear")) {
                    while (yTickSpacing > maxTickPixel) {
                        yTickSpacing = (int) Math.round(yTickSpacing * 0.5);
                    }
                    int j;
                    // With spacing 42, j runs from 0 to 15 (630 fits in 666, 672 does not). Ticks
                    // sit left of originX and extend upward from tickY by their height.
                    for (j = 0; yTickSpacing * j <= plotHeight; j++) {
                        Path path = new Path();
                        int tickY = originY - yTickSpacing * j;
                        if (j % 2 != 0) {
                            paint.setColor(yMinorTickColor);
                            paint.setStyle(Paint.Style.FILL);
                            path.moveTo(originX - minorTickLengthY, tickY - minorTickHeightY);
                            path.lineTo(originX, tickY - minorTickHeightY);
                            path.lineTo(originX, tickY);
                            path.lineTo(originX - minorTickLengthY, tickY);
                            path.lineTo(originX - minorTickLengthY, tickY - minorTickHeightY);
                        } else {
                            paint.setColor(yMajorTickColor);
                            paint.setStyle(Paint.Style.FILL);
                            path.moveTo(originX - majorTickLengthY, tickY - majorTickHeightY);
                            path.lineTo(originX, tickY - majorTickHeightY);
                            path.lineTo(originX, tickY);
                            path.lineTo(originX - majorTickLengthY, tickY);
                            path.lineTo(originX - majorTickLengthY, tickY - majorTickHeightY);
                        }
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                    paint.setTypeface(boldTypefaceY);
                    paint.setColor(textColorY);
                    yStep = 0.0;
                    // yStep spreads the finite y range over j - 1 intervals, so every tick, minor
                    // or major, carries a value.
                    if (j > 1) {
                        yStep = Math.abs(maxY - minY) / (j - 1);
                    }
                    // Each label is drawn at originX - 90 with the defaults, on the tick's y
                    // raised by xLabelOffset.
                    for (int k = 0; k < j; k++) {
                        canvas.drawText(String.format(yFormat, yStep * k + minY), originX - yLabelOffset,
                                originY - yTickSpacing * k - xLabelOffset, paint);
                    }
                    // The axis bar runs from the last tick's top down to originY and is axisWidth
                    // pixels wide, right of originX. With the defaults plotHeight is 15 * 42 + 6 =
                    // 636 and top is 730 - 630 - 6 = 94.
                    int last = j - 1;
                    plotHeight = yTickSpacing * last + majorTickHeightY;
                    paint.setColor(yAxisColor);
                    paint.setStyle(Paint.Style.FILL);
                    int top = originY - yTickSpacing * last - majorTickHeightY;
                    Path path = new Path();
                    path.moveTo(originX, top);
                    path.lineTo(originX + axisWidth, top);
                    path.lineTo(originX + axisWidth, top + plotHeight);
                    path.lineTo(originX, top + plotHeight);
                    path.lineTo(originX, top);
                    path.close();
                    canvas.drawPath(path, paint);
                } else if (yScaleType.equals("logarythmic")) {
                    // Same positivity and decade checks as for X, with the same handling by the
                    // catch below.
                    if (!(yMin > 0.0)) {
                        throw new ScaleException("Log Scale is applicable to positive values only!\nAuto switch to linear scale.");
                    }
                    int minDecade = (int) Math.round(Math.log10(minY));
                    int decades = (int) Math.round(Math.log10(maxY)) - minDecade;
                    if (decades == 0) {
                        throw new ScaleException("Logarythmic Scale makes no sense in this case.\nAuto switch to linear scale.");
                    }
                    // The height is split with integer division, (666 - 6) / decades, e.g. 330 for
                    // two decades. Labels here sit majorTickHeightY higher than in the linear
                    // branch.
                    yTickSpacing = Math.round((plotHeight - majorTickHeightY) / decades);
                    for (int j = 0; j <= decades; j++) {
                        paint.setColor(yMajorTickColor);
                        paint.setStyle(Paint.Style.FILL);
                        Path path = new Path();
                        int tickY = originY - yTickSpacing * j;
                        path.moveTo(originX - majorTickLengthY, tickY - majorTickHeightY);
                        path.lineTo(originX, tickY - majorTickHeightY);
                        path.lineTo(originX, tickY);
                        path.lineTo(originX - majorTickLengthY, tickY);
                        path.lineTo(originX - majorTickLengthY, tickY - majorTickHeightY);
                        path.close();
                        canvas.drawPath(path, paint);
                        paint.setTypeface(boldTypefaceY);
                        paint.setColor(textColorY);
                        canvas.drawText(String.format(yFormat, Math.pow(10.0, minDecade + j)),
                                originX - yLabelOffset,
                                originY - majorTickHeightY - yTickSpacing * j - xLabelOffset, paint);
                    }
                    plotHeight = yTickSpacing * decades + majorTickHeightY;
                    paint.setColor(yAxisColor);
                    paint.setStyle(Paint.Style.FILL);
                    int top = originY - yTickSpacing * decades - majorTickHeightY;
                    Path path = new Path();
                    path.moveTo(originX, top);
                    path.lineTo(originX + axisWidth, top);
                    path.lineTo(originX + axisWidth, top + plotHeight);
                    path.lineTo(originX, top + plotHeight);
                    path.lineTo(originX, top);
                    path.close();
                    canvas.drawPath(path, paint);
                    paint.setColor(yMinorTickColor);
                    // Промежуточные деления внутри каждой декады
                    Double[] fractions = new Double[]{0.2, 0.3, 0.4, 0.5};
                    for (int f = 0; f < 4; f++) {
                        double ln1 = Math.log10(fractions[f]) + 1.0;
                        // Minor ticks use the same log10(fraction) + 1 offset as on X, measured
                        // upward from originY, raised by the major tick height and repeated every
                        // yTickSpacing. They are drawn left of marginLeft and extend downward by
                        // minorTickHeightY.
                        int start = originY - (int) Math.round(ln1 * yTickSpacing) - majorTickHeightY;
                        paint.setStyle(Paint.Style.FILL);
                        for (int j = 0; j < decades; j++) {
                            path = new Path();
                            int length = (int) Math.round((f * 0.25 + 1.0) * minorTickLengthY);
                            path.moveTo(marginLeft - length, start - yTickSpacing * j);
                            path.lineTo(marginLeft, start - yTickSpacing * j);
                            path.lineTo(marginLeft, start - yTickSpacing * j + minorTickHeightY);
                            path.lineTo(marginLeft - length, start - yTickSpacing * j + minorTickHeightY);
                            path.lineTo(marginLeft - length, start - yTickSpacing * j);
                            path.close();
                            canvas.drawPath(path, paint);
                        }
                    }
                }
            } catch (ScaleException e) {
                owner.view = e.message;
                yScaleType = "linear";
            }
            // Restoring the full sizes makes every call start from 636 by 666 again, so repeated
            // draws keep the same tick spacing instead of shrinking step by step.
            plotWidth = bitmapWidth - marginLeft - marginRight + majorTickWidthX;
            plotHeight = bitmapHeight - marginTop - marginBottom + majorTickHeightY;
        }
    }

    /**
     * Outlines the title, legend, X label and Y label boxes in black, with a default hairline
     * stroke, on the canvas field rather than on a passed canvas. A single Path collects every
     * rectangle, so each drawPath strokes all the boxes added so far again. The legend box takes
     * maxLegendWidth as its width.
     */
    public final void drawFrames() {
        Paint paint = new Paint();
        Path path = new Path();
        paint.setColor(Color.BLACK);
        path.moveTo(titleBounds.x, titleBounds.y + titleBounds.height);
        path.lineTo(titleBounds.x + titleBounds.width, titleBounds.y + titleBounds.height);
        path.lineTo(titleBounds.x + titleBounds.width, titleBounds.y);
        path.lineTo(titleBounds.x, titleBounds.y);
        path.lineTo(titleBounds.x, titleBounds.y + titleBounds.height);
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        path.moveTo(legendBounds.x, legendBounds.y + legendBounds.height);
        path.lineTo(legendBounds.x + maxLegendWidth, legendBounds.y + legendBounds.height);
        path.lineTo(legendBounds.x + maxLegendWidth, legendBounds.y);
        path.lineTo(legendBounds.x, legendBounds.y);
        path.lineTo(legendBounds.x, legendBounds.y + legendBounds.height);
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        path.moveTo(xLabelBounds.x, xLabelBounds.y + xLabelBounds.height);
        path.lineTo(xLabelBounds.x + xLabelBounds.width, xLabelBounds.y + xLabelBounds.height);
        path.lineTo(xLabelBounds.x + xLabelBounds.width, xLabelBounds.y);
        path.lineTo(xLabelBounds.x, xLabelBounds.y);
        path.lineTo(xLabelBounds.x, xLabelBounds.y + xLabelBounds.height);
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        path.moveTo(yLabelBounds.x, yLabelBounds.y + yLabelBounds.height);
        path.lineTo(yLabelBounds.x + yLabelBounds.width, yLabelBounds.y + yLabelBounds.height);
        path.lineTo(yLabelBounds.x + yLabelBounds.width, yLabelBounds.y);
        path.lineTo(yLabelBounds.x, yLabelBounds.y);
        path.lineTo(yLabelBounds.x, yLabelBounds.y + yLabelBounds.height);
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws one marker of size size around (x, y); half is round(size / 2), e.g. 5 for size = 10. The
     * paint is left with lineWidth, no path effect, and STROKE or FILL_AND_STROKE style. An
     * unknown shape name draws nothing.
     */
    public final void drawMarker(Canvas c, Paint p, String s, float size, int x, int y) {
        // The paint is reset first so that a dash effect or stroke width left by drawStyledLine or
        // an earlier marker does not carry over.
        p.setStrokeWidth(lineWidth);
        p.setStrokeCap(Paint.Cap.BUTT);
        p.setStrokeJoin(Paint.Join.MITER);
        p.setStrokeMiter(20.0F);
        p.setStyle(Paint.Style.STROKE);
        p.setPathEffect(null);
        int half = (int) Math.round(size * 0.5);
        int[] X;
        int[] Y;
        Path path;
        switch (s) {
            case "triangle fill":
            case "triangle":
                // The vertices are (x - half, y + half), (x, y - half) and (x + half, y + half);
                // since y grows downward, the apex is on top. The fill-named variant shares this
                // stroke-only path.
                X = new int[]{x - half, x, half + x};
                Y = new int[]{half + y, y - half, y + half};
                path = new Path();
                path.moveTo(X[0], Y[0]);
                path.lineTo(X[1], Y[1]);
                path.lineTo(X[2], Y[2]);
                path.lineTo(X[0], Y[0]);
                path.close();
                c.drawPath(path, p);
                break;
            case "circle":
                // The radius is size rather than half, so the circle spans 2 * size.
                c.drawCircle(x, y, size, p);
                break;
            case "square":
                X = new int[]{x - half, x + half, x + half, x - half};
                Y = new int[]{y - half, y - half, y + half, y + half};
                path = new Path();
                path.moveTo(X[0], Y[0]);
                path.lineTo(X[1], Y[1]);
                path.lineTo(X[2], Y[2]);
                path.lineTo(X[3], Y[3]);
                path.lineTo(X[0], Y[0]);
                path.close();
                c.drawPath(path, p);
                break;
            case "triangle up":
            case "triangle up fill":
            case "triangle fill_2":
                // Here the apex is at y + half, below the base, so on screen this triangle points
                // down.
                X = new int[]{x - half, x, half + x};
                Y = new int[]{y - half, half + y, y - half};
                path = new Path();
                path.moveTo(X[0], Y[0]);
                path.lineTo(X[1], Y[1]);
                path.lineTo(X[2], Y[2]);
                path.lineTo(X[0], Y[0]);
                path.close();
                c.drawPath(path, p);
                break;
            case "circle fill":
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                c.drawCircle(x, y, size, p);
                break;
            case "square fill": {
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                // Corners are rounded to whole pixels, and the square of side size is centered on
                // (x, y).
                float left = (int) Math.round(x - size * 0.5);
                float top = (int) Math.round(y - size * 0.5);
                c.drawRect(left, top, left + size, top + size, p);
                break;
            }
            case "diamond fill":
            case "diamond":
                // Four corners half a size left, up, right and down from (x, y). The fill-named
                // variant is stroked only, like the plain one.
                X = new int[]{x - half, x, x + half, x};
                Y = new int[]{y, y - half, y, y + half};
                path = new Path();
                path.moveTo(X[0], Y[0]);
                path.lineTo(X[1], Y[1]);
                path.lineTo(X[2], Y[2]);
                path.lineTo(X[3], Y[3]);
                path.lineTo(X[0], Y[0]);
                path.close();
                c.drawPath(path, p);
                break;
            default:
                break;
        }
    }

    // Перерисовка всего полотна с учётом масштаба, сдвига и легенды
    public final void render() throws CalcException {
        // A new bitmap is allocated only when dirty is set and zoom is positive. Otherwise the
        // existing canvas is cleared and keeps the scale and translation it was given when
        // created. Any failure is rethrown as CalcException with a message taken from
        // owner.supportTint: index 12 for out of memory, 13 for a null y value, 14 for anything
        // else.
        try {
            // A new Paint is made on every pass so no style from a previous draw survives, even
            // when the canvas is reused.
            if (!dirty || !(zoom > 0.0F)) {
                paint = new Paint();
                canvas.drawColor(backgroundColor);
            } else {
                Bitmap scaled;
                // When zoomed, the bitmap grows with zoom, e.g. zoom 2 gives 1600 by 1600.
                // Otherwise the size is divided by zoom, so zoom 0.5 also gives 1600 by 1600.
                if (zoomed) {
                    scaled = Bitmap.createBitmap((int) (bitmapWidth * zoom), (int) (bitmapHeight * zoom),
                            Bitmap.Config.ARGB_8888);
                } else {
                    scaled = Bitmap.createBitmap((int) (bitmapWidth / zoom), (int) (bitmapHeight / zoom),
                            Bitmap.Config.ARGB_8888);
                }
                bitmap = scaled;
                paint = new Paint();
                canvas = new Canvas(bitmap);
                canvas.drawColor(backgroundColor);
                dirty = false;
                float factor = zoom;
                // Only a zoomed canvas is scaled. Pan is applied afterwards, so the translation is
                // measured in scaled units.
                if (factor != 1.0 && zoomed) {
                    canvas.scale(factor, factor);
                }
                if (panX != 0.0F || panY != 0.0F) {
                    canvas.translate(panX, panY);
                }
            }
            // Axes and labels go first so that series, legend and cursor are drawn over them. Any
            // exception from the layout, such as an empty dataX, ends the whole render.
            drawContent(canvas, paint);
            String s2 = "";
            // In the data branch all series share dataX.get(0) and each gets a legend row. s2 is
            // declared outside the loop, so an index that matches no case keeps the previous tag;
            // with curveMode "fun", series 1 is drawn with "fun" too. With "all", indices 0 to 3
            // get fun, der, der2 and derN.
            if (((GraphPlotter) owner.chart).dataMode.equals("data")) {
                for (int s1 = 0; s1 < ((GraphPlotter) owner.chart).dataY.size(); s1++) {
                    if (s1 == 0 && (curveMode.equals("fun") || curveMode.equals("both") || curveMode.equals("both2")
                            || curveMode.equals("all") || curveMode.equals("bothN") || curveMode.equals("three1")
                            || curveMode.equals("three2") || curveMode.equals("three3"))) {
                        s2 = "fun";
                    } else if (s1 == 0 && (curveMode.equals("der") || curveMode.equals("bothD"))) {
                        s2 = "der";
                    } else if (s1 == 0 && curveMode.equals("bothD2")) {
                        s2 = "der2";
                    } else if (s1 == 0 && (curveMode.equals("bothDA") || curveMode.equals("three4"))) {
                        s2 = "der";
                    } else if (s1 == 1 && (curveMode.equals("bothDA") || curveMode.equals("three4"))) {
                        s2 = "der2";
                    } else if (s1 == 0 && curveMode.equals("derN")) {
                        s2 = "derN";
                    } else if (s1 == 0 && curveMode.equals("der2")) {
                        s2 = "der2";
                    } else if (s1 == 1 && (curveMode.equals("both") || curveMode.equals("three2"))) {
                        s2 = "der";
                    } else if (s1 == 1 && (curveMode.equals("both2") || curveMode.equals("three3"))) {
                        s2 = "der2";
                    } else if (s1 == 1 && (curveMode.equals("bothD") || curveMode.equals("bothD2")
                            || curveMode.equals("bothN"))) {
                        s2 = "derN";
                    } else if (s1 == 1 && (curveMode.equals("all") || curveMode.equals("three1"))) {
                        s2 = "der";
                    } else if (s1 == 2 && curveMode.equals("three2")) {
                        s2 = "der2";
                    } else if (s1 == 2 && (curveMode.equals("three3") || curveMode.equals("three4")
                            || curveMode.equals("three1"))) {
                        s2 = "derN";
                    } else if (s1 == 2 && curveMode.equals("all")) {
                        s2 = "der2";
                    } else if (s1 == 3 && curveMode.equals("all")) {
                        s2 = "derN";
                    }
                    // Styles come from this object's lists at index s1 and data from owner.chart.
                    // The casts require markerSizes to hold Integer and lineWidths to hold Float.
                    BackgroundTintHelper.drawSeries(owner, canvas, paint,
                            (Double[]) ((GraphPlotter) owner.chart).dataX.get(0),
                            (Double[]) ((GraphPlotter) owner.chart).dataY.get(s1),
                            (Integer) markerColors.get(s1), (Integer) edgeColors.get(s1),
                            (String) markerShapes.get(s1), (String) lineStyles.get(s1),
                            (Integer) markerSizes.get(s1), (Float) lineWidths.get(s1),
                            (Boolean) lineVisibleFlags.get(s1), (Boolean) markerVisibleFlags.get(s1),
                            s2, (String) owner.resources, (String[]) owner.supportTint);
                    // Legend rows are 30 pixels apart. The label starts 25 pixels right of the box
                    // edge, with its baseline legendRowGap below the row top. The sample sits 5
                    // pixels above that baseline.
                    if (showLegendBox) {
                        Paint textPaint = new Paint();
                        textPaint.setColor((Integer) lineColors.get(s1));
                        textPaint.setTypeface((Typeface) legendTypefaces.get(s1));
                        float textSize = legendRowGap;
                        textPaint.setTextSize(textSize);
                        int rowOffset = s1 * 30;
                        canvas.drawText((String) legendLabels.get(s1), legendBounds.x + 25,
                                legendBounds.y + rowOffset + textSize, textPaint);
                        // A visible marker takes precedence over the line sample. The marker is
                        // centred half its size right of the box edge; the line sample runs from
                        // the edge 20 pixels to the right.
                        if ((Boolean) markerVisibleFlags.get(s1)) {
                            paint.setColor((Integer) markerColors.get(s1));
                            drawMarker(canvas, paint, (String) markerShapes.get(s1),
                                    (Integer) markerSizes.get(s1),
                                    (int) ((Integer) markerSizes.get(s1) * 0.5 + legendBounds.x),
                                    (int) (legendBounds.y + rowOffset - 5 + textSize));
                        } else if ((Boolean) lineVisibleFlags.get(s1)) {
                            paint.setColor((Integer) edgeColors.get(s1));
                            int lineY = (int) (legendBounds.y + rowOffset - 5 + textSize);
                            drawStyledLine(canvas, paint, (String) lineStyles.get(s1),
                                    (Float) lineWidths.get(s1), legendBounds.x + 20, lineY,
                                    legendBounds.x, lineY);
                        }
                        // Widths are measured only while the box is unmeasured; the box takes the
                        // widest label plus 25 pixels.
                        if (legendBounds.width == 0) {
                            float pW = textPaint.measureText((String) legendLabels.get(s1)) + 25.0F;
                            if (maxLegendWidth < pW) {
                                maxLegendWidth = pW;
                            }
                        }
                    }
                }
                // Fixed once after the first pass: with two series the height is (2 - 1) * 30 + 15
                // = 45.
                if (legendBounds.width == 0) {
                    legendBounds.width = (int) maxLegendWidth;
                    legendBounds.height = (((GraphPlotter) owner.chart).dataY.size() - 1) * 30 + legendRowGap;
                }
            } else {
                // In this branch each series has its own x array, a shorter curveMode table picks
                // the tag, and no legend is drawn.
                for (int j = 0; j < ((GraphPlotter) owner.chart).dataY.size(); j++) {
                    if (j == 0 && (curveMode.equals("fun") || curveMode.equals("both")
                            || curveMode.equals("all") || curveMode.equals("bothN"))) {
                        s2 = "fun";
                    } else if (j == 0 && (curveMode.equals("der") || curveMode.equals("bothD"))) {
                        s2 = "der";
                    } else if (j == 0 && curveMode.equals("derN")) {
                        s2 = "derN";
                    } else if (j == 1 && curveMode.equals("both")) {
                        s2 = "der";
                    } else if (j == 1 && (curveMode.equals("bothD") || curveMode.equals("bothN"))) {
                        s2 = "derN";
                    } else if (j == 1 && curveMode.equals("all")) {
                        s2 = "der";
                    } else if (j == 2 && curveMode.equals("all")) {
                        s2 = "derN";
                    }
                    ((GraphPlotter) owner.chart).lineVisibleFlags.add(Boolean.FALSE);
                    ((GraphPlotter) owner.chart).markerVisibleFlags.add(Boolean.TRUE);
                    // The appends above go to owner.chart's visibility lists, which grow by one
                    // entry per series per render. This call reads index j of this object's lists.
                    BackgroundTintHelper.drawSeries(owner, canvas, paint,
                            (Double[]) ((GraphPlotter) owner.chart).dataX.get(j),
                            (Double[]) ((GraphPlotter) owner.chart).dataY.get(j),
                            (Integer) markerColors.get(j), (Integer) edgeColors.get(j),
                            (String) markerShapes.get(j), (String) lineStyles.get(j),
                            (Integer) markerSizes.get(j), (Float) lineWidths.get(j),
                            (Boolean) lineVisibleFlags.get(j), (Boolean) markerVisibleFlags.get(j),
                            s2, (String) owner.resources, (String[]) owner.supportTint);
                }
            }
            // The cursor is drawn only when cursorEnabled is set on owner.chart and cursorShown is set
            // on this object.
            if (((GraphPlotter) owner.chart).cursorEnabled && cursorShown) {
                BackgroundTintHelper.drawCursor(owner, canvas, paint, cursorX, cursorY);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own clause; a failed
            // large bitmap allocation at high zoom can land here.
            throw sneakyThrow(new CalcException(((String[]) owner.supportTint)[12]));
        } catch (MissingDataException e) {
            throw sneakyThrow(new CalcException(((String[]) owner.supportTint)[13]));
        } catch (Exception e) {
            throw sneakyThrow(new CalcException(((String[]) owner.supportTint)[14]));
        }
    }

    /**
     * Multiplies zoom by scale1 and clamps only its magnitude, to 0.01 through 4. For example, 0.5
     * times 0.01 gives 0.005, raised to 0.01, and 3 times 2 gives 6, lowered to 4. A negative
     * product within range keeps its sign, and render then reuses the canvas as for any zoom that
     * is not positive.
     */
    public final void zoomBy(float scale1, float scale2) throws CalcException {
        zoom *= scale1;
        if (Math.abs(zoom) < 0.01) {
            zoom = 0.01F;
        } else if (Math.abs(zoom) > 4.0F) {
            zoom = 4.0F;
        }
        // Both flags are set before owner.updateChart, so a following render allocates a bitmap
        // multiplied by zoom and scales the canvas.
        dirty = true;
        zoomed = true;
        owner.updateChart();
    }

    // Рисует показатель степени уменьшенным шрифтом, возвращает его ширину
    public final float drawMathChars(Paint paint, Canvas canvas, char[] chars, float xOffset) {
        // Uses the title baseline. Everything here is drawn at 0.75 of titleSize: plain runs one
        // textGap above the baseline and exponents two textGaps above. The return value is the
        // width drawn, not the right edge, so drawMathText adds it to its own position.
        float yPos = titleBounds.height * 2 / 3.0F + titleBounds.y;
        float totalWidth = 0.0F;
        String currentLine = "";
        for (int i = 0; i < chars.length; i++) {
            // A '^' starts an exponent. The scan collects a parenthesized group into r2, or stops
            // at '+', '-' or ')' outside parentheses; a '(' that is not the first character after
            // '^' also stops it.
            if (chars[i] == '^') {
                int start = i + 1;
                String r2 = "";
                int popen = -1;
                for (int j = start; j < chars.length; j++) {
                    if (popen == -1 && (chars[j] == '+' || chars[j] == '-' || chars[j] == ')')) {
                        break;
                    }
                    r2 = TextBuilder.of(r2).append(chars[j]).toString();
                    if (chars[j] == '(') {
                        if (j > start && popen == -1) {
                            break;
                        }
                        popen++;
                    } else if (chars[j] == ')') {
                        // The group closes at its matching ')'. Pending text is drawn first, then
                        // the whole group, parentheses included, one level higher; e.g. "x^(a+b)"
                        // draws "x" and then a raised "(a+b)".
                        if (popen == 0) {
                            paint.setTextSize(titleSize * 0.75F);
                            canvas.drawText(currentLine, totalWidth + xOffset, yPos - textGap, paint);
                            float pW = paint.measureText(currentLine) + totalWidth;
                            paint.setTextSize(titleSize * 0.75F);
                            canvas.drawText(r2, pW + xOffset, yPos - textGap * 2.0F, paint);
                            totalWidth = paint.measureText(r2) + pW;
                            currentLine = "";
                            i = j;
                            break;
                        }
                        popen--;
                    }
                }
                // With no parenthesized group, a simple exponent is read. A digit or '-' right
                // after '^' starts the numeric part n; anything else goes to the symbol part r1.
                if (popen <= -1) {
                    paint.setTextSize(titleSize * 0.75F);
                    canvas.drawText(currentLine, totalWidth + xOffset, yPos - textGap, paint);
                    float pW = paint.measureText(currentLine) + totalWidth;
                    int last = i + 1;
                    String n;
                    String r1;
                    if (last < chars.length) {
                        char c = chars[last];
                        if ((byte) c > 47 && (byte) c < 58 || (byte) c == 45) {
                            n = "" + chars[last];
                            r1 = "";
                        } else {
                            r1 = "" + chars[last];
                            n = "";
                        }
                    } else {
                        n = "";
                        r1 = "";
                    }
                    // Digits and dots after the first character join n, and any '^' among them
                    // becomes '*'. A '^' right after the first character also adds a '*' before
                    // the digits that follow. So "^2^3" collects "2*3", and "^12^3" collects
                    // "12*3".
                    int next = i + 2;
                    if (next < chars.length && (chars[next] == '.' || (byte) chars[next] > 47 && (byte) chars[next] < 58)) {
                        n = TextBuilder.of(n).append(chars[next]).toString();
                        last = next;
                        for (i += 3; i < chars.length; i++) {
                            char c = chars[i];
                            if (c != '.' && ((byte) c <= 47 || (byte) c >= 58)) {
                                if (c != '^') {
                                    break;
                                }
                                n = new StringBuilder().append(n).append('*').toString();
                            } else {
                                n = TextBuilder.of(n).append(chars[i]).toString();
                            }
                            last = i;
                        }
                    } else if (next < chars.length && chars[next] == '^') {
                        if (!n.equals("")) {
                            n = n.concat("*");
                        }
                        for (i += 3; i < chars.length; i++) {
                            char c = chars[i];
                            if (c != '.' && ((byte) c <= 47 || (byte) c >= 58)) {
                                break;
                            }
                            n = TextBuilder.of(n).append(chars[i]).toString();
                            last = i;
                        }
                        if (n.equals("")) {
                            r1 = r1 + "*";
                        }
                    }
                    // The numeric parts are multiplied and written before r1, while parts that do
                    // not parse are appended to r1. "2*3" gives 6, 1.5 stays 1.5, and 1.333 is
                    // printed as 1.33. A product of exactly 1 adds no digits.
                    if (!n.equals("")) {
                        String[] s = n.split("\\*");
                        double minN = 1.0;
                        for (String value : s) {
                            try {
                                minN *= Double.parseDouble(value);
                            } catch (Exception e) {
                                r1 = TextBuilder.concat(r1, value);
                            }
                        }
                        if (minN != 1.0) {
                            int i1 = Double.valueOf(minN).intValue();
                            if (minN - i1 == 0.0) {
                                r1 = "" + i1 + r1;
                            } else {
                                String[] w = Double.toString(minN).split("\\.");
                                if (w.length == 2 && w[1].length() == 1) {
                                    r1 = minN + r1;
                                } else {
                                    r1 = String.format(Locale.US, "%1.2f", minN).replace(",", ".") + r1;
                                }
                            }
                        }
                    }
                    paint.setTextSize(titleSize * 0.75F);
                    canvas.drawText(r1, pW + xOffset, yPos - textGap * 2.0F, paint);
                    totalWidth = paint.measureText(r1) + pW;
                    // i jumps to the last consumed character, so the loop resumes after the
                    // exponent.
                    i = last;
                    currentLine = "";
                }
            } else {
                StringBuilder builder;
                // A '*' is shown as supportTint entry 11.
                if (chars[i] == '*') {
                    builder = TextBuilder.of(currentLine);
                    builder.append(((String[]) owner.supportTint)[11]);
                } else {
                    builder = TextBuilder.of(currentLine);
                    builder.append(chars[i]);
                }
                currentLine = builder.toString();
            }
        }
        // The remaining run is drawn and counted in the returned width.
        paint.setTextSize(titleSize * 0.75F);
        canvas.drawText(currentLine, totalWidth + xOffset, yPos - textGap, paint);
        return paint.measureText(currentLine) + totalWidth;
    }

    // Рисует формулу со степенями (^), индексами (_) и функциями, возвращает правую границу текста
    public final float drawMathText(Paint paint, Canvas canvas, String text, float xOffset) {
        // Draws text at titleSize on the title baseline, starting at xOffset, and returns the
        // absolute right edge. After a function name such as sin or atanh, the parenthesized
        // argument is buffered while pixelsArea is set, and popen counts nested parentheses. The
        // buffer is rendered by a recursive call once another character follows the closing
        // parenthesis, or at the end. For example, "sin(x^2)+1" buffers "(x^2)" and draws it
        // recursively when '+' arrives, raising "2".
        char[] chars = text.toCharArray();
        float yPos = titleBounds.height * 2.0F / 3.0F + titleBounds.y;
        float totalWidth = xOffset;
        String currentLine = "";
        boolean pixelsArea = false;
        int popen = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '^') {
                // Inside a function argument the '^' itself is kept in the buffer, because the
                // recursive call typesets the argument again later.
                if (pixelsArea && popen != 0) {
                    currentLine = TextBuilder.of(currentLine).append(chars[i]).toString();
                }
                String r2 = "";
                int popen1 = -1;
                int counter = 0;
                for (int j = i + 1; j < chars.length; j++) {
                    // The scan stops at '+', '-', ')', '*', '/' or supportTint entry 11 while no
                    // parenthesis is open. counter becomes 1 once a letter, digit, '(' or a
                    // character equal to owner.resources or found in owner.internalTint is taken.
                    // Other symbols are passed over, and a ')' never sets it.
                    if (popen1 == -1 && (chars[j] == '+' || chars[j] == '-' || chars[j] == ')' || chars[j] == '*'
                            || ("" + chars[j]).equals(((String[]) owner.supportTint)[11]) || chars[j] == '/')) {
                        break;
                    }
                    r2 = TextBuilder.of(r2).append(chars[j]).toString();
                    if (chars[j] == '(') {
                        popen1++;
                    } else if (chars[j] == ')') {
                        // A matched parenthesized group goes to drawMathChars, with pending plain
                        // text drawn first. Inside a function argument the group is appended to
                        // the buffer instead.
                        if (popen1 == 0) {
                            if (!pixelsArea) {
                                paint.setTextSize(titleSize);
                                canvas.drawText(currentLine, totalWidth, yPos, paint);
                                totalWidth += paint.measureText(currentLine);
                                currentLine = "";
                            }
                            if (pixelsArea && popen != 0) {
                                currentLine = TextBuilder.concat(currentLine, r2);
                            } else {
                                totalWidth = drawMathChars(paint, canvas, r2.toCharArray(), totalWidth) + totalWidth;
                            }
                            i = j;
                            break;
                        }
                        popen1--;
                        continue;
                    } else if (j == chars.length - 1) {
                        // Reaching the last character after a counted one sends r2 to
                        // drawMathChars as a group, and popen1 is set to 0 so the simple path is
                        // skipped. A lone last character leaves popen1 at -1, so "x^2" at the end
                        // takes the simple path below.
                        if (counter == 0) {
                            continue;
                        }
                        if (!pixelsArea) {
                            paint.setTextSize(titleSize);
                            canvas.drawText(currentLine, totalWidth, yPos, paint);
                            totalWidth += paint.measureText(currentLine);
                            currentLine = "";
                        }
                        if (pixelsArea && popen != 0) {
                            currentLine = TextBuilder.concat(currentLine, r2);
                        } else {
                            totalWidth = drawMathChars(paint, canvas, r2.toCharArray(), totalWidth) + totalWidth;
                        }
                        i = j;
                        popen1 = 0;
                        break;
                    } else if (!("" + chars[j]).equals((String) owner.resources)
                            && !((Set) owner.internalTint).contains("" + chars[j])) {
                        char c = chars[j];
                        // A space outside parentheses, after a counted character, also ends the
                        // group and sends it, space included, to drawMathChars.
                        if (c == '+' || c == '-' || c == '*' || ("" + chars[j]).equals(((String[]) owner.supportTint)[11])
                                || c == '/' || c == ' ') {
                            if (counter == 0 || popen1 != -1) {
                                continue;
                            }
                            if (!pixelsArea) {
                                paint.setTextSize(titleSize);
                                canvas.drawText(currentLine, totalWidth, yPos, paint);
                                totalWidth += paint.measureText(currentLine);
                                currentLine = "";
                            }
                            if (pixelsArea && popen != 0) {
                                currentLine = TextBuilder.concat(currentLine, r2);
                            } else {
                                totalWidth = drawMathChars(paint, canvas, r2.toCharArray(), totalWidth) + totalWidth;
                            }
                            i = j;
                            popen1 = 0;
                            break;
                        }
                        if (((byte) c <= 64 || (byte) c >= 91) && ((byte) c <= 96 || (byte) c >= 123)
                                && ((byte) c <= 47 || (byte) c >= 58)) {
                            continue;
                        }
                    }
                    counter = 1;
                }
                // Simple exponent, read with the same n and r1 rules as in drawMathChars and drawn
                // at 0.75 size, one textGap above the baseline. Inside a function argument it is
                // only appended to the buffer for the recursive call.
                if (popen1 <= -1) {
                    if (!pixelsArea) {
                        paint.setTextSize(titleSize);
                        canvas.drawText(currentLine, totalWidth, yPos, paint);
                        totalWidth += paint.measureText(currentLine);
                        currentLine = "";
                    }
                    int last = i + 1;
                    String n;
                    String r1;
                    if (last < chars.length) {
                        char c = chars[last];
                        if ((byte) c > 47 && (byte) c < 58 || (byte) c == 45) {
                            n = "" + chars[last];
                            r1 = "";
                        } else {
                            r1 = "" + chars[last];
                            n = "";
                        }
                    } else {
                        n = "";
                        r1 = "";
                    }
                    int end = i + 2;
                    if (end < chars.length && (chars[end] == '.' || (byte) chars[end] > 47 && (byte) chars[end] < 58)) {
                        n = TextBuilder.of(n).append(chars[end]).toString();
                        for (i += 3; i < chars.length; i++) {
                            char c = chars[i];
                            if (c != '.' && ((byte) c <= 47 || (byte) c >= 58)) {
                                if (c != '^') {
                                    break;
                                }
                                n = new StringBuilder().append(n).append('*').toString();
                            } else {
                                n = TextBuilder.of(n).append(chars[i]).toString();
                            }
                            end = i;
                        }
                    } else if (end < chars.length && chars[end] == '^') {
                        if (!n.equals("")) {
                            n = n.concat("*");
                        }
                        for (i += 3; i < chars.length; i++) {
                            char c = chars[i];
                            if (c != '.' && ((byte) c <= 47 || (byte) c >= 58)) {
                                break;
                            }
                            n = TextBuilder.of(n).append(chars[i]).toString();
                            last = i;
                        }
                        if (n.equals("")) {
                            r1 = r1 + "*";
                        }
                        end = last;
                    } else {
                        end = last;
                    }
                    if (!n.equals("")) {
                        String[] s = n.split("\\*");
                        double minN = 1.0;
                        for (String s1 : s) {
                            try {
                                minN *= Double.parseDouble(s1);
                            } catch (Exception e) {
                                r1 = TextBuilder.concat(r1, s1);
                            }
                        }
                        if (minN != 1.0) {
                            int i1 = Double.valueOf(minN).intValue();
                            if (minN - i1 == 0.0) {
                                r1 = "" + i1 + r1;
                            } else {
                                String[] w = Double.toString(minN).split("\\.");
                                if (w.length == 2 && w[1].length() == 1) {
                                    r1 = minN + r1;
                                } else {
                                    r1 = String.format(Locale.US, "%1.2f", minN).replace(",", ".") + r1;
                                }
                            }
                        }
                    }
                    if (pixelsArea && popen != 0) {
                        currentLine = TextBuilder.concat(currentLine, r1);
                        i = end;
                    } else {
                        paint.setTextSize(titleSize * 0.75F);
                        canvas.drawText(r1, totalWidth, yPos - textGap, paint);
                        totalWidth += paint.measureText(r1);
                        // When the function area is still marked at top level, the buffered text
                        // is rendered by the recursive call now and the buffer is cleared.
                        if (pixelsArea) {
                            totalWidth = drawMathText(paint, canvas, currentLine, totalWidth);
                            i = end;
                            currentLine = "";
                        } else {
                            i = end;
                        }
                    }
                } else if (popen1 == 0 && pixelsArea && popen == 0) {
                    // After a group was sent to drawMathChars with no argument open, a pending
                    // function buffer is flushed recursively.
                    totalWidth = drawMathText(paint, canvas, currentLine, totalWidth);
                    currentLine = "";
                }
                // Outside nested parentheses, the function-argument mode ends after any exponent.
                if (popen == 0) {
                    pixelsArea = false;
                }
            } else if (chars[i] == '_') {
                // A '_' starts a subscript, drawn at 0.75 size 5 pixels below the baseline. It is
                // scanned like a drawMathChars exponent: a parenthesized group is lowered whole;
                // otherwise the next character plus any digits that follow, e.g. "a_n1+b" lowers
                // "n1".
                int start = i + 1;
                String r2 = "";
                int popen1 = -1;
                for (int j = start; j < chars.length; j++) {
                    if (popen1 == -1 && (chars[j] == '+' || chars[j] == '-' || chars[j] == ')')) {
                        break;
                    }
                    r2 = TextBuilder.of(r2).append(chars[j]).toString();
                    if (chars[j] == '(') {
                        if (j > start && popen1 == -1) {
                            break;
                        }
                        popen1++;
                    } else if (chars[j] == ')') {
                        if (popen1 == 0) {
                            paint.setTextSize(titleSize);
                            canvas.drawText(currentLine, totalWidth, yPos, paint);
                            float pW = paint.measureText(currentLine) + totalWidth;
                            paint.setTextSize(titleSize * 0.75F);
                            canvas.drawText(r2, pW, yPos + 5.0F, paint);
                            totalWidth = paint.measureText(r2) + pW;
                            i = j;
                            currentLine = "";
                            break;
                        }
                        popen1--;
                    }
                }
                if (popen1 <= -1) {
                    paint.setTextSize(titleSize);
                    canvas.drawText(currentLine, totalWidth, yPos, paint);
                    float pW = paint.measureText(currentLine) + totalWidth;
                    int last = i + 1;
                    String r1;
                    if (last < chars.length) {
                        r1 = "" + chars[last];
                    } else {
                        r1 = "";
                    }
                    int next = i + 2;
                    if (next < chars.length && (chars[next] == '.' || (byte) chars[next] > 47 && (byte) chars[next] < 58)) {
                        r1 = TextBuilder.of(r1).append(chars[next]).toString();
                        last = next;
                        for (i += 3; i < chars.length; i++) {
                            char c = chars[i];
                            if ((byte) c <= 47 || (byte) c >= 58) {
                                break;
                            }
                            r1 = TextBuilder.of(r1).append(chars[i]).toString();
                            last = i;
                        }
                    }
                    paint.setTextSize(titleSize * 0.75F);
                    canvas.drawText(r1, pW, yPos + 5.0F, paint);
                    totalWidth = paint.measureText(r1) + pW;
                    i = last;
                    currentLine = "";
                }
            } else if (chars[i] == '(') {
                // At top level, a '(' first flushes the pending text (recursively if it was a
                // function argument). It then checks whether that text ends with a function name,
                // which decides whether this parenthesis opens a buffered argument.
                if (popen == 0) {
                    if (pixelsArea) {
                        totalWidth = drawMathText(paint, canvas, currentLine, totalWidth);
                    } else {
                        paint.setTextSize(titleSize);
                        canvas.drawText(currentLine, totalWidth, yPos, paint);
                        totalWidth = paint.measureText(currentLine) + totalWidth;
                    }
                    pixelsArea = currentLine.endsWith("cos") || currentLine.endsWith("sin")
                            || currentLine.endsWith("tan") || currentLine.endsWith("ctan")
                            || currentLine.endsWith("asin") || currentLine.endsWith("acos")
                            || currentLine.endsWith("atan") || currentLine.endsWith("actan")
                            || currentLine.endsWith("cosh") || currentLine.endsWith("sinh")
                            || currentLine.endsWith("tanh") || currentLine.endsWith("ctanh")
                            || currentLine.endsWith("asinh") || currentLine.endsWith("acosh")
                            || currentLine.endsWith("atanh") || currentLine.endsWith("actanh");
                    currentLine = "";
                }
                // Inside a function argument the parenthesis is buffered and counted; otherwise it
                // is drawn at once.
                if (pixelsArea) {
                    popen++;
                    currentLine = TextBuilder.of(currentLine).append(chars[i]).toString();
                } else {
                    paint.setTextSize(titleSize);
                    canvas.drawText("" + chars[i], totalWidth, yPos, paint);
                    totalWidth = paint.measureText("" + chars[i]) + totalWidth;
                }
            } else if (chars[i] == ')') {
                // A closing parenthesis at depth 0 inside a function area completes the argument
                // at once and ends the mode. At greater depth it only lowers popen, and the
                // argument waits for the next character.
                if (pixelsArea) {
                    currentLine = TextBuilder.of(currentLine).append(chars[i]).toString();
                    if (popen != 0) {
                        popen--;
                    } else {
                        totalWidth = drawMathText(paint, canvas, currentLine, totalWidth);
                        currentLine = "";
                        pixelsArea = false;
                    }
                } else {
                    // Outside a function area, the pending text and the parenthesis are drawn
                    // together at titleSize.
                    paint.setTextSize(titleSize);
                    canvas.drawText(currentLine + chars[i], totalWidth, yPos, paint);
                    totalWidth = paint.measureText(currentLine + chars[i]) + totalWidth;
                    currentLine = "";
                }
            } else {
                // The first ordinary character after a closed function argument triggers its
                // recursive rendering.
                if (pixelsArea && popen == 0) {
                    totalWidth = drawMathText(paint, canvas, currentLine, totalWidth);
                    currentLine = "";
                    pixelsArea = false;
                }
                StringBuilder builder;
                // As in drawMathChars, a '*' is shown as supportTint entry 11, which the exponent
                // scan above also treats as an operator.
                if (chars[i] == '*') {
                    builder = TextBuilder.of(currentLine);
                    builder.append(((String[]) owner.supportTint)[11]);
                } else {
                    builder = TextBuilder.of(currentLine);
                    builder.append(chars[i]);
                }
                currentLine = builder.toString();
            }
        }
        float result;
        // An argument still buffered at the end is rendered recursively; otherwise the remaining
        // text is drawn and its right edge is returned.
        if (pixelsArea) {
            result = drawMathText(paint, canvas, currentLine, totalWidth);
        } else {
            paint.setTextSize(titleSize);
            canvas.drawText(currentLine, totalWidth, yPos, paint);
            result = paint.measureText(currentLine) + totalWidth;
        }
        return result;
    }

    // Пробрасывает исключение без объявления в throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Throws any Throwable without a throws clause. T is inferred as an unchecked type at the
        // call site and the cast is erased, so the CalcException leaves render as thrown. The
        // method never returns; the "throw" before each call only satisfies the compiler.
        throw (T) thrown;
    }
}
