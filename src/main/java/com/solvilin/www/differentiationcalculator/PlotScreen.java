package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.internal.ads.NK;

import launcher.ActivityLauncher;

import app.algebra.GraphPlotter;
import algebra.TableTouchListener;
import app.algebra.PlotOptionClickListener;
import app.algebra.RadioToggleListener;
import app.algebra.RadioButtonClickListener;
import ui.PanelDialog;
import ui.ActivityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Manages plot editing screen.
 */

public class PlotScreen extends ActivityBase
        implements View.OnClickListener, View.OnTouchListener {

    public static BluetoothAdapter bluetoothAdapter;
    public static String deviceName;
    public static String fileName;
    public static String selectedName;
    public static String filePath;
    public static String dataFileName;
    public static String expressionText;
    public static long fileModifiedTime;
    /**
     * Static, so the label map is shared by every instance of this screen.
     */
    public static final HashMap buttonLabels = new HashMap();
    public static int lastOrientation = -1;
    public ImageView plotImageView;
    public MenuItem pOnMenuItem;
    public MenuItem menuItemTwo;
    public HashMap checkedItems;
    public MenuItem helpMenuItem;
    public MenuItem exportMenuItem;
    public PanelDialog mainDialog;
    public PanelDialog bluetoothDialog;
    public PanelDialog bluetoothDialog2;
    public PanelDialog exportDialog;
    public PanelDialog exportDialogA;
    public PanelDialog exportDialogB;
    public PanelDialog fileTypeDialog;
    public PanelDialog inputDialog;
    public boolean[] compareFlags;
    public PanelDialog offsetDialog;
    public int[] positiveOptionIds;
    public PanelDialog offsetDialog2;
    public int[] negativeOptionIds;
    public PanelDialog axisPanel;
    public int[] fieldIndices;
    public PanelDialog axisDialog;
    public int defaultColor;
    public PanelDialog axisStyleDialog;
    public int[] fieldIds;
    public PanelDialog axisStyleDialog2;
    public int itemCount;
    public PanelDialog fillDialog;
    public int rowCount;
    public PanelDialog fillDialog2;
    public PanelDialog fillStylePanel;
    public PanelDialog batchDialogA;
    public PanelDialog batchDialogB;
    public PanelDialog batchDialogC;
    public PanelDialog lineStyleDialog2;
    public PanelDialog greenPanel;
    public PanelDialog lineSizeDialog;
    public PanelDialog lineStyleDialog;
    public PanelDialog colorDialog;
    public PanelDialog colorDialog2;
    public PanelDialog fontFamilyDialog;
    public PanelDialog fontSizeDialog;
    public PanelDialog fontStyleDialog;
    public PanelDialog labelTextDialog;
    public PanelDialog labelFontDialog;
    public PanelDialog labelCountDialog;
    public PanelDialog exportDialogC;
    public PanelDialog exportDialogD;
    public PanelDialog exportDialogE;
    public PanelDialog exportDialogF;
    public PanelDialog dataRows;
    public PanelDialog dataColumns;
    public PanelDialog menuDialog;
    public final float largeTextSize;
    public final float smallTextSize;
    public final int buttonHeight;
    public final TableLayout.LayoutParams rowLayoutParams;
    public final PlotScreen activity;
    public final PlotScreen clickHost;
    public final PlotScreen hostScreen;
    public final int firstColorIndex;
    public final int secondColorIndex;
    public final int thirdColorIndex;
    public final ActivityLauncher bluetoothLauncher;
    public final ActivityLauncher actionHelper;
    public final boolean[] dialogFlags;
    public final boolean[] fileTypeFlags;
    public final boolean[] fifthSelection;
    public final boolean[] blueSelection;
    public final boolean[] markerShapeFlags;
    public final boolean[] lineStyleSelection;
    public final boolean[] axisFlags;
    public final boolean[] lineSelectionFlags;
    public final boolean[] settingFlags;
    public final boolean[] choiceFlags;

    /**
     * Set the value of the chart title.
     *
     * @param chart dialog holding the title input box
     */
    public static void showChartTitle(PanelDialog chart) {
        // The view is cast to EditText, so the id must belong to an EditText or a
        // ClassCastException follows. A missing view only skips the update.
        TextView textBox = (EditText)
                chart.findViewById(R.id.input_dialog_y);
        if (textBox != null) textBox.setText(((GraphPlotter)
                Plot.session.chart).title);
    }

    // Set text of left margin size

    public static void setLeftMargin(String s) {
        // An empty string leaves the chart untouched. Any other non-numeric text throws
        // NumberFormatException from parseInt.
        if (!s.equals("")) {
            ((GraphPlotter)
                    Plot.session.chart).marginLeft = Integer.parseInt(s);
            ((GraphPlotter)
                    Plot.session.chart).yLabelX =
                    (int) Math.round(((GraphPlotter)
                            Plot.session.chart).marginLeft * 0.20);
            ((GraphPlotter)
                    Plot.session.chart).plotWidth = ((GraphPlotter)
                    Plot.session.chart).bitmapWidth
                    - ((GraphPlotter)
                    Plot.session.chart).marginLeft
                    - ((GraphPlotter)
                    Plot.session.chart).marginRight
                    + ((GraphPlotter)
                    Plot.session.chart).tickWidthX;
            ((GraphPlotter)
                    Plot.session.chart).xLabelX =
                    ((GraphPlotter)
                            Plot.session.chart).marginLeft
                            + (int) Math.round(((GraphPlotter)
                            Plot.session.chart).plotWidth * 0.50);
            // The chart is updated only after every derived field has been recomputed.
            Plot.session.updateChart();
        }
    }

    // Set text of right margin size
    public static void setRightMargin(String s) {
        // An empty string is ignored and non-numeric text throws NumberFormatException. Only
        // plotWidth is recomputed here, from the new right margin.
        if (!s.equals("")) {
            ((GraphPlotter)
                    Plot.session.chart).marginRight = Integer.parseInt(s);
            ((GraphPlotter)
                    Plot.session.chart).plotWidth = ((GraphPlotter)
                    Plot.session.chart).bitmapWidth
                    - ((GraphPlotter)
                    Plot.session.chart).marginLeft
                    - ((GraphPlotter)
                    Plot.session.chart).marginRight
                    + ((GraphPlotter)
                    Plot.session.chart).tickWidthX;
            Plot.session.updateChart();
        }
    }

    // Set text of top margin size
    public static void setTopMargin(String s) {
        // An empty string is ignored and non-numeric text throws NumberFormatException.
        if (!s.equals("")) {
            ((GraphPlotter)
                    Plot.session.chart).marginTop = Integer.parseInt(s);
            // results of these roundings are not stored
            Math.round(((GraphPlotter)
                    Plot.session.chart).marginTop * 0.5);
            Math.round(((GraphPlotter)
                    Plot.session.chart).marginTop
                    - ((GraphPlotter)
                    Plot.session.chart).labelSizeY - 5);
            ((GraphPlotter)
                    Plot.session.chart).plotHeight = ((GraphPlotter)
                    Plot.session.chart).bitmapHeight
                    - ((GraphPlotter)
                    Plot.session.chart).marginTop
                    - ((GraphPlotter)
                    Plot.session.chart).marginBottom
                    + ((GraphPlotter)
                    Plot.session.chart).tickWidthY;
            Plot.session.updateChart();
        }
    }

    // Set text of bottom margin size
    public static void setBottomMargin(String s) {
        // An empty string is ignored and non-numeric text throws NumberFormatException. plotHeight
        // is recomputed from the new bottom margin.
        if (!s.equals("")) {
            ((GraphPlotter)
                    Plot.session.chart).marginBottom = Integer.parseInt(s);
            // result of this rounding is not stored
            Math.round(((GraphPlotter)
                    Plot.session.chart).marginBottom * 0.3);
            ((GraphPlotter)
                    Plot.session.chart).plotHeight = ((GraphPlotter)
                    Plot.session.chart).bitmapHeight
                    - ((GraphPlotter)
                    Plot.session.chart).marginTop
                    - ((GraphPlotter)
                    Plot.session.chart).marginBottom
                    + ((GraphPlotter)
                    Plot.session.chart).tickWidthY;
            Plot.session.updateChart();
        }
    }

    // Set text of label font size
    public static void setLabelSize(String s) {
        // An empty string is ignored and non-numeric text throws NumberFormatException. Only
        // labelSizeY is stored before the update.
        if (!s.equals("")) {
            ((GraphPlotter)
                    Plot.session.chart).labelSizeY = Integer.parseInt(s);
            // result of this rounding is not stored
            Math.round(((GraphPlotter)
                    Plot.session.chart).marginTop
                    - ((GraphPlotter)
                    Plot.session.chart).labelSizeY - 5);
            Plot.session.updateChart();
        }
    }

    // Set value of line size
    public final void showLineWidth(int lineNumber) {
        EditText eb = (EditText)
                lineSizeDialog.findViewById(R.id.line_size_edit_box2);
        if (eb != null) {
            // Locale.US keeps a decimal point whatever the device locale is, so 1.5 shows as "1.5"
            // and not "1,5". The stored width must be a Float or Double, or the format throws
            // IllegalFormatConversionException.
            eb.setText(String.format(Locale.US, "%1.1f", ((GraphPlotter)
                    Plot.session.chart).lineWidths.get(lineNumber)));
        }
    }

    // Add storage location selection objects to result dialog
    public final void addStorageFileSpinners(PanelDialog dialog, String key) {
        int rbID;
        // Dialogs are matched by identity. Any dialog not listed here returns without adding
        // anything.
        if (dialog == exportDialogC) {
            rbID = R.id.export_file_radio_buttons_layout;
        } else if (dialog == exportDialogF) {
            rbID = R.id.export_image_radio_buttons_layout;
        } else if (dialog == exportDialogD) {
            rbID = R.id.export_file_radio_buttons_layout;
        } else if (dialog == dataRows) {
            rbID = R.id.export_image_radio_buttons_layout;
        } else if (dialog == exportDialogE) {
            rbID = R.id.export_file_radio_buttons_layout;
        } else if (dialog == dataColumns) {
            rbID = R.id.export_image_radio_buttons_layout;
        } else return;

        LinearLayout ll = (LinearLayout) dialog.findViewById(rbID);
        if (ll != null) ll.setLayoutParams(rowLayoutParams);

        // Each storage directory adds one radio button and then one spinner to the layout, in that
        // order. Calling this twice on the same dialog appends a second set of rows.
        for (int i = 0; i < MainActivity.storageDirs.length; i++) {
            RadioButton rb = new RadioButton(PlotScreen.this);
            rb.setTextSize(smallTextSize);
            rb.setPadding(15, 25, 0, 25);
            rb.setHeight(buttonHeight);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.primary_text)));
            // Paths containing "extSdCard" are labelled external and all others internal, each
            // with the directory index appended, e.g. "…: 0".
            if (MainActivity.storageDirs[i].toString().contains("extSdCard"))
            {
                rb.setText(getResources().getString(R.string
                        .external) + ": " + i);
            } else {
                if (MainActivity.storageDirs[i].toString().contains("emulated"))
                {
                    rb.setText(getResources().getString(R.string
                            .internal) + ": " + i);
                } else {
                    rb.setText(getResources().getString(R.string
                            .internal) + ": " + i);
                }
            }
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            // Every storage directory is reset to unchecked on each call. checkedItems must
            // already be non-null, because it is not created in this method.
            checkedItems.put(MainActivity.storageDirs[i].toString(), false);
            rb.setTag(MainActivity.storageDirs[i].toString());
            Spinner s2 = new Spinner(PlotScreen.this);

            RadioToggleListener toggleListener = new RadioToggleListener(PlotScreen.this, s2);
            rb.setOnClickListener(toggleListener);
            if (ll != null) ll.addView(rb);
            File path = MainActivity.storageDirs[i];
            File[] dataFiles = path.listFiles();
            // checkedItems was set to false for this same key a few lines above, so this test is
            // false here and every spinner starts disabled.
            if (Boolean.TRUE.equals(checkedItems.get((String) rb.getTag()))) {
                s2.setEnabled(true);
            } else {
                s2.setEnabled(false);
            }
            s2.setTag("spinner");
            s2.setMinimumHeight(78);
            ArrayList<String> spinnerArray = new ArrayList<String>();
            // listFiles returns null when the path is not a readable directory. In that case the
            // spinner gets an empty list instead of failing.
            if (dataFiles != null && dataFiles.length > 0) {
                for (File a : dataFiles) {
                    if (a.isFile()) {
                        // This is a plain name-suffix match. For example, key ".csv" keeps
                        // "data.csv" and drops "data.csv.bak". Subdirectories are skipped by the
                        // isFile check above.
                        if (a.getName().endsWith(key)) {
                            spinnerArray.add(a.getName());
                        }
                    }
                }
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                    (PlotScreen.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            s2.setAdapter(spinnerArrayAdapter);
            if (ll != null) ll.addView(s2);
        }
    }

    // Check the radio button of the marker shape of a data set
    public final void selectShapeButton(int dataSet) {
        // Uncheck all
        Arrays.fill(markerShapeFlags, false);
        // True when shape is not "None"
        if ((Boolean) ((GraphPlotter)
                Plot.session.chart).lineVisibleFlagsB.get(dataSet)) {
            // Unboxing a null visibility flag, or switching on a null shape string, throws
            // NullPointerException. A shape outside these four cases leaves every button as it
            // was.
            switch ((String) ((GraphPlotter)
                    Plot.session.chart).markerShapes.get(dataSet)) {
                case "circle":
                    RadioButton markerShapeTwo = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeTwo != null) {
                        // The drawable is swapped together with the checked state so that the
                        // custom box image matches. The other four buttons are cleared explicitly
                        // because they are not grouped.
                        markerShapeTwo.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeTwo.setChecked(true);
                    }
                    RadioButton markerShape = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShape != null) {
                        markerShape.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShape.setChecked(false);
                    }
                    RadioButton markerShapeFour = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeFour != null) {
                        markerShapeFour.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeFour.setChecked(false);
                    }
                    RadioButton markerShapeOne = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeOne != null) {
                        markerShapeOne.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeOne.setChecked(false);
                    }
                    RadioButton markerShapeThree = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeThree != null) {
                        markerShapeThree.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeThree.setChecked(false);
                    }
                    break;

                case "square":
                    RadioButton markerShapeSeven = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeSeven != null) {
                        markerShapeSeven.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeSeven.setChecked(true);
                    }
                    RadioButton markerShapeEleven = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeEleven != null) {
                        markerShapeEleven.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEleven.setChecked(false);
                    }
                    RadioButton markerShapeTen = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeTen != null) {
                        markerShapeTen.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTen.setChecked(false);
                    }
                    RadioButton markerShapeSix = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeSix != null) {
                        markerShapeSix.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeSix.setChecked(false);
                    }
                    RadioButton markerShapeNine = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeNine != null) {
                        markerShapeNine.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeNine.setChecked(false);
                    }
                    break;
                case "diamond":
                    RadioButton markerShapeFive = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeFive != null) {
                        markerShapeFive.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeFive.setChecked(true);
                    }
                    RadioButton markerShapeEight = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeEight != null) {
                        markerShapeEight.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEight.setChecked(false);
                    }
                    RadioButton markerShapeTwelve = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeTwelve != null) {
                        markerShapeTwelve.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTwelve.setChecked(false);
                    }
                    RadioButton markerShapeTwo1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeTwo1 != null) {
                        markerShapeTwo1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTwo1.setChecked(false);
                    }
                    RadioButton markerShapeTen1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeTen1 != null) {
                        markerShapeTen1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTen1.setChecked(false);
                    }
                    break;

                case "triangle":
                    RadioButton markerShapeEight1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeEight1 != null) {
                        markerShapeEight1.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeEight1.setChecked(true);
                    }
                    RadioButton markerShapeNine1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeNine1 != null) {
                        markerShapeNine1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeNine1.setChecked(false);
                    }
                    RadioButton markerShapeSeven1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeSeven1 != null) {
                        markerShapeSeven1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeSeven1.setChecked(false);
                    }
                    RadioButton markerShapeFour1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeFour1 != null) {
                        markerShapeFour1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeFour1.setChecked(false);
                    }
                    RadioButton markerShapeEleven1 = (RadioButton)
                            batchDialogA.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeEleven1 != null) {
                        markerShapeEleven1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEleven1.setChecked(false);
                    }
                    break;

            }
        } else {
            // A hidden marker maps to the "none" button, whatever shape is stored.
            RadioButton markerShapeTen2 = (RadioButton)
                    batchDialogA.findViewById(R.id.plot_line_marker_radio_button_none);
            if (markerShapeTen2 != null) {
                markerShapeTen2.setButtonDrawable(R.drawable.checkboxchecked);
                markerShapeTen2.setChecked(true);
            }
            RadioButton markerShapeSeven2 = (RadioButton)
                    batchDialogA.findViewById(R.id.plot_line_marker_radio_button_square);
            if (markerShapeSeven2 != null) {
                markerShapeSeven2.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeSeven2.setChecked(false);
            }
            RadioButton markerShapeTen3 = (RadioButton)
                    batchDialogA.findViewById(R.id.plot_line_marker_radio_button_triangle);
            if (markerShapeTen3 != null) {
                markerShapeTen3.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeTen3.setChecked(false);
            }
            RadioButton markerShapeOne2 = (RadioButton)
                    batchDialogA.findViewById(R.id.plot_line_marker_radio_button_diamond);
            if (markerShapeOne2 != null) {
                markerShapeOne2.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeOne2.setChecked(false);
            }
            RadioButton markerShapeFive2 = (RadioButton)
                    batchDialogA.findViewById(R.id.plot_line_marker_radio_button_circle);
            if (markerShapeFive2 != null) {
                markerShapeFive2.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeFive2.setChecked(false);
            }
        }
    }

    /**
     * Shows the marker color of a data set.
     *
     * @param dataSet the index of the data set
     */
    public final void refreshSelectionDialog(int dataSet) {

        PanelDialog dialog = batchDialogB;
        // The stored color must be an Integer for this cast. A missing entry fails on unboxing.
        showColor((Integer) ((GraphPlotter)
                        Plot.session.chart).markerColors.get(dataSet),
                dialog);
    }

    // Set text of marker size
    public final void showMarkerSize(int dataSet) {
        EditText rb = (EditText)
                batchDialogC.findViewById(R.id.plot_line_marker_size_edit_box);
        if (rb != null) {
            // "%d" needs an integer object. A floating-point marker size throws
            // IllegalFormatConversionException.
            rb.setText(String.format(Locale.US, "%d", ((GraphPlotter)
                    Plot.session.chart).markerSizes.get(dataSet)));
        }
    }

    // Build one set of options table rows in a PanelDialog table layout
    public final void buildOptionRows(PanelDialog adb, boolean array1) {
        int action;
        int parseInt = -1;
        if (array1) {
            // The id array is replaced before the dialog is matched, so an unrecognised dialog
            // still discards the previously stored ids. Its length follows compareFlags.
            positiveOptionIds = new int[compareFlags.length];
            if (adb == lineStyleDialog2) {
                action = R.id.plot_line_stroke_options_table_layout_A_H;
            } else if (adb == greenPanel) {
                action = R.id.plot_line_stroke_options_table_layout_A_I;
            } else if (adb == lineSizeDialog) {
                action = R.id.plot_line_stroke_options_table_layout_A_J;
            } else return;
        } else {
            negativeOptionIds = new int[compareFlags.length];
            if (adb == batchDialogA) {
                action = R.id.plot_line_stroke_options_table_layout_B_H;
            } else if (adb == batchDialogB) {
                action = R.id.plot_line_stroke_options_table_layout_B_I;
            } else if (adb == batchDialogC) {
                action = R.id.plot_line_stroke_options_table_layout_B_J;
            } else return;
        }
        TableLayout tableLayout = (TableLayout) adb.findViewById(action);
        if (tableLayout != null) {
            // The main option table uses touch listener mode 1.
            tableLayout.setOnTouchListener(new TableTouchListener(PlotScreen.this, 1));
        }

        // On API 30 and later the usable width is the window bounds minus the side insets of the
        // navigation bar and display cutout. For example, bounds 1080 with insets left 0 and right
        // 126 give 954.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = adb.getWindow();
            // On API 30 and later, a dialog without a window throws NullPointerException here
            // instead of falling back.
            Objects.requireNonNull(window);
            WindowMetrics windowMetrics = window.getWindowManager().getCurrentWindowMetrics();
            Rect rect = windowMetrics.getBounds();
            Insets mainInsets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int intValue = mainInsets.right + mainInsets.left;
            parseInt = rect.width() - intValue;
        } else {
            Window window = adb.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = window.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    parseInt = displayMetrics.widthPixels;
                }
            }
        }


        // Only these two dialogs carry the extra color table, and it gets its own touch listener
        // mode.
        if (adb == greenPanel || adb == batchDialogB) {
            TableLayout colorTable = (TableLayout) adb.findViewById(R.id.custom_color_table_layout_y);
            if (colorTable != null)
                colorTable.setOnTouchListener(new TableTouchListener(PlotScreen.this, 2));

        }
        for (int i = 0; i < compareFlags.length; i++) {
            // Only indices whose flag is true get a row, so the table can have gaps relative to
            // the flag positions.
            if (!compareFlags[i]) continue;
            TableRow row = new TableRow(PlotScreen.this);
            row.setPadding(0, 19, 0, 19);
            row.setLayoutParams(rowLayoutParams);
            RadioButton rb = new RadioButton(PlotScreen.this);
            if (i == 0) {
                rb.setText(R.string.four);
            } else if (i == 1) {
                rb.setText(R.string.black);
            } else if (i == 2) {
                rb.setText(R.string.green);
            } else if (i == 3) {
                rb.setText(R.string.red);
            }
            rb.setPadding(5, 0, 5, 0);
            rb.setHeight(buttonHeight);
            // parseInt stays -1 when no window or display was found. Buttons then keep their
            // default width.
            if (parseInt > 0) rb.setWidth(parseInt);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.primary_text)));
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.settings_fragment_text_size));
            // The ids go into the positive or negative array according to array1, matching the
            // flag passed to the click listener below.
            if (array1) {
                if (i == 0) positiveOptionIds[i] = R.id.line_stroke_choice_one_one;
                else if (i == 1) positiveOptionIds[i] = R.id.line_stroke_choice_two_one;
                else if (i == 2) positiveOptionIds[i] = R.id.line_stroke_choice_three_one;
                else if (i == 3) positiveOptionIds[i] = R.id.line_stroke_choice_four_one;
                rb.setId(positiveOptionIds[i]);
            } else {
                if (i == 0) negativeOptionIds[i] = R.id.line_stroke_choice_five_one;
                else if (i == 1) negativeOptionIds[i] = R.id.line_stroke_choice_two_two;
                else if (i == 2) negativeOptionIds[i] = R.id.line_stroke_choice_three_two;
                else if (i == 3) negativeOptionIds[i] = R.id.line_stroke_choice_four_two;
                rb.setId(negativeOptionIds[i]);
            }
            rb.setOnClickListener(new PlotOptionClickListener(PlotScreen.this, i, array1));
            row.addView(rb);
            if (tableLayout != null) tableLayout.addView(row);
        }
    }

    // Build menu row(s) for every label
    public final void buildLabelRows(PanelDialog menu) {

        TableLayout tableLayout = (TableLayout) menu.findViewById(R.id.main_table_layout_y);
        // The label table uses touch listener mode 0.
        if (tableLayout != null) tableLayout.setOnTouchListener
                (new TableTouchListener(PlotScreen.this, 0));

        // the window size is read here but not used for the rows
        Window window = menu.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            // A dialog without a window throws NullPointerException here on API 30 and later.
            Objects.requireNonNull(window);
            WindowMetrics windowMetrics = window.getWindowManager().getCurrentWindowMetrics();
            Rect rect = windowMetrics.getBounds();
            NK.e(windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout()));
            rect.width();
        } else if (window != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
            }
        }

        // HashMap iteration order is unspecified, so the label rows do not follow insertion order.
        // Keys are cast to String, and a non-String key throws ClassCastException.
        for (Object key : buttonLabels.keySet()) {
            TableRow row = new TableRow(PlotScreen.this);
            row.setPadding(0, 0, 0, 9);
            row.setLayoutParams(rowLayoutParams);
            RadioButton rb = new RadioButton(PlotScreen.this);
            rb.setText((String) key);
            rb.setTextSize(largeTextSize);
            rb.setPadding(5, 0, 5, 0);
            rb.setHeight(buttonHeight);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.primary_text)));
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            rb.setTag((String) key);
            // Every label button gets a listener created with the same argument, 1. The label text
            // is stored as the tag.
            rb.setOnClickListener(new RadioButtonClickListener(1));
            row.addView(rb);
            if (tableLayout != null) tableLayout.addView(row);
        }
    }

}
