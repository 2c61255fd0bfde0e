/*
 * Shows the bitmap held by Plot.session.chart and lets the user restyle, zoom, save and send it. A
 * toolbar menu choice leads to handleMenuItemClick, which builds an AlertDialog, fills it from the
 * GraphPlotter's current values and binds its buttons to onClick. onClick dispatches by view id to
 * an accept handler that writes the chart field, calls Plot.session.updateChart and cancels the
 * dialog; the image view is then given the bitmap again. Choice panels keep one-hot boolean arrays
 * that tap handlers set and the apply and update methods read, with defaultColor holding the last
 * colour picked, while file export passes through the static fileName, filePath and mimeType that
 * later calls read back. onTouch either moves the cursor or, with one tap and then another, moves
 * the legend, the title or an axis label.
 */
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
import app.algebra.GraphPlotter;
import app.algebra.PlotOptionClickListener;
import app.algebra.RadioToggleListener;
import app.algebra.RadioButtonClickListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import android.Manifest;
import android.content.pm.PackageManager;
import android.text.InputType;
import app.algebra.CancelToggleClickListener;
import android.content.Intent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;
import app.algebra.CalcException;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuInflater;
import android.view.SubMenu;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import android.database.Cursor;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import androidx.appcompat.widget.Toolbar;
import app.algebra.PlotScreenCallbacks;
import android.text.Editable;
import app.algebra.ColorTextWatcher;
import android.view.MotionEvent;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import app.algebra.HideKeyboardTouchListener;
import app.tint.BackgroundTintHelper;

/**
 * Manages plot editing screen.
 * <p>
 * Plot settings screen: fills the legend-label and storage-directory dialogs, applies the chosen
 * colours to the shared plotter in Plot.session, and checks Bluetooth permissions before
 * connecting.
 * <p>
 * Plot screen manages plot features and buttons for improving plots.
 * <p>
 * Screen that shows the plot, applies the chart settings dialogs to Plot.session.chart, and shares
 * saved files by SMS, email or Bluetooth. Each accept handler closes its dialog at the end,
 * whether or not a value was applied.
 * <p>
 * Screen that shows the plotted bitmap and hosts the settings, export, Bluetooth and share
 * submenus. It also keeps the selection state of the colour and line-style panels.
 * <p>
 * Screen handler for plot styling dialogs. Each colour dialog keeps a flag array with exactly one
 * true entry for its chosen option, and defaultColor holds the last colour picked in any of them.
 * <p>
 * Plot settings screen. Each accept handler runs on a view tap. The value handlers apply typed
 * text and then close their dialog. The choice handlers keep one-hot flag arrays in step with
 * radio icons that are swapped by hand.
 * <p>
 * Controller for the plot screen. Tappable controls route through onClick by view id, and the
 * chart view through onTouch.
 */

public class PlotScreen extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so one value is shared by every instance of this screen. acceptBT sends it to
     * BluetoothConnect as the DEVICE_NAME extra.
     */
    public static String deviceName;
    /**
     * Name of the image file used by the save, send and share paths. acceptSI sets it to the typed
     * name plus ".jpg", and acceptSendI and acceptSendPE set it to the spinner choice. The share
     * item in handleMenuItemClick looks for it in each storage directory. Being static, it keeps
     * its value when this screen is recreated within the same process.
     */
    public static String fileName;
    /**
     * selectedName, filePath, mimeType and fileModifiedTime are written together once a file is
     * found in a storage directory, and filePath is that directory, a separator and selectedName.
     * onActivityResult later sends the file at filePath, and launchContactPicker reads mimeType,
     * so both must be set before a contact pick starts.
     */
    public static String selectedName;
    public static String filePath;
    /**
     * Text-file counterpart of fileName. acceptST, acceptSendT and acceptSendPE set it, and the
     * data share item overwrites it with "data2.txt".
     */
    public static String dataFileName;
    public static String mimeType;
    /**
     * Taken from File.lastModified, which gives milliseconds since the epoch, or 0 when the file
     * is missing or cannot be read.
     */
    public static long fileModifiedTime;
    /**
     * Static, so the device map is shared by every instance of this screen.
     */
    public static final HashMap bluetoothDevices = new HashMap();
    /**
     * Image view that shows the chart bitmap. onClick and handleMenuItemClick set its bitmap again
     * after each change, and zoomPlot replaces it with a new view that keeps the same id and touch
     * listener.
     */
    public ImageView plotImageView;
    /**
     * Each dialog field holds the last instance shown of its dialog. Handlers compare the dialog
     * they get against these fields by identity (==), so a field must hold the dialog on screen
     * before any handler for it runs.
     */
    public AlertDialog pairedDevicesDialog;
    public AlertDialog saveImageDialog;
    public AlertDialog saveDataDialog;
    /**
     * View ids of the line rows built by buildOptionRows, with one slot per curveFlags entry,
     * where slots for unset flags stay 0. buildStorageButtons also replaces this array with one
     * sized to the storage directories.
     */
    public int[] lineOptionIds;
    /**
     * Marker counterpart of lineOptionIds. buildOptionRows fills it when it is called with
     * lineOptions false.
     */
    public int[] markerOptionIds;
    /**
     * titleColorDialog, lineColorDialog, markerColorDialog, fillStylePanel and axisColorDialog are
     * the five colour panels. The colour handlers tell them apart by the id of the table that
     * holds the tapped button.
     */
    public AlertDialog titleColorDialog;
    public AlertDialog fillStylePanel;
    public AlertDialog markerShapeDialog;
    public AlertDialog markerColorDialog;
    public AlertDialog markerSizeDialog;
    public AlertDialog lineStyleDialog;
    public AlertDialog lineColorDialog;
    public AlertDialog lineSizeDialog;
    /**
     * The six send dialogs come as an image version and a data version each for Bluetooth, SMS and
     * email. addStorageFileSpinners picks its layout by which of them it was given.
     */
    public AlertDialog bluetoothImageDialog;
    public AlertDialog smsImageDialog;
    public AlertDialog emailImageDialog;
    public AlertDialog bluetoothDataDialog;
    public AlertDialog smsDataDialog;
    public AlertDialog emailDataDialog;

    /**
     * Set the value of the chart title.
     *
     * @param chart dialog holding the title input box
     */
    public static void showChartTitle(AlertDialog chart) {
        // handleMenuItemClick calls this right after the title dialog is shown, since the dialog's
        // views only exist once it is shown. The cast expects textT to be an EditText. When the
        // field is missing, the dialog opens with an empty field.
        TextView textBox = (EditText)
                chart.findViewById(R.id.textT);
        if (textBox != null) textBox.setText(((GraphPlotter)
                Plot.session.chart).title);
    }

    // Set text of left margin size

    public static void setLeftMargin(String s) throws CalcException {
        // Empty text leaves every margin field as it was and skips the redraw. Otherwise the left
        // margin feeds three derived values that the redraw needs: yLabelX is 20% of the margin,
        // plotWidth is the bitmap width less both margins plus one major tick, and xLabelX is the
        // margin plus half the plot width. With bitmapWidth 800, marginLeft 60, marginRight 40 and
        // majorTickWidthX 5 this gives yLabelX 12, plotWidth 705 and xLabelX 60 + round(352.5) =
        // 413. Text that is no int throws NumberFormatException before any field is written.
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
                    Plot.session.chart).majorTickWidthX;
            ((GraphPlotter)
                    Plot.session.chart).xLabelX =
                    ((GraphPlotter)
                            Plot.session.chart).marginLeft
                            + (int) Math.round(((GraphPlotter)
                            Plot.session.chart).plotWidth * 0.50);
            // The redraw comes only after every derived value above is set, so the new bitmap uses
            // one consistent geometry. A CalcException from the redraw goes back to the caller,
            // acceptML, which shows it in a toast.
            Plot.session.updateChart();
        }
    }

    // Set text of right margin size
    public static void setRightMargin(String s) throws CalcException {
        // Only plotWidth depends on the right margin here, and yLabelX and xLabelX keep the values
        // setLeftMargin last gave them. With bitmapWidth 800, marginLeft 60, marginRight 50 and
        // majorTickWidthX 5, plotWidth becomes 695. Empty text changes nothing, and text that is
        // no int throws before the field is written.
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
                    Plot.session.chart).majorTickWidthX;
            // The new plot width takes effect in this redraw. Any CalcException is left for
            // acceptMR to report.
            Plot.session.updateChart();
        }
    }

    // Set text of top margin size
    public static void setTopMargin(String s) throws CalcException {
        // Empty text changes nothing. The top margin feeds plotHeight, which is the bitmap height
        // less both vertical margins plus one major tick on the y axis. With bitmapHeight 600,
        // marginTop 50, marginBottom 70 and majorTickHeightY 5, plotHeight is 485.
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
                    Plot.session.chart).majorTickHeightY;
            // acceptMT catches the CalcException this redraw may throw and shows its message in a
            // toast.
            Plot.session.updateChart();
        }
    }

    // Set text of bottom margin size
    public static void setBottomMargin(String s) throws CalcException {
        // Bottom counterpart of setTopMargin, with plotHeight worked out by the same formula. With
        // bitmapHeight 600, marginTop 50, marginBottom 80 and majorTickHeightY 5 it becomes 475.
        // Empty text changes nothing.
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
                    Plot.session.chart).majorTickHeightY;
            // The redraw runs once plotHeight is updated, and acceptMB reports any CalcException.
            Plot.session.updateChart();
        }
    }

    // Set text of label font size
    public static void setLabelSize(String s) throws CalcException {
        // Sets the y label font size. The y label size dialog shows this value when it opens, and
        // acceptYS writes it back through this method. Empty text is ignored. Text that is no int
        // throws NumberFormatException, which acceptYS swallows, so the size stays as it was.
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
        // lineSizeDialog must already be showing, since the field is looked up in it. Locale.US
        // keeps the decimal mark a point whatever the device locale is. The format keeps one
        // decimal, so a stored 3.14 shows as "3.1".
        EditText eb = (EditText)
                lineSizeDialog.findViewById(R.id.line_size_edit_box2);
        if (eb != null) {
            eb.setText(String.format(Locale.US, "%1.1f", ((GraphPlotter)
                    Plot.session.chart).lineWidths.get(lineNumber)));
        }
    }

    // Add storage location selection objects to result dialog
    public final void addStorageFileSpinners(AlertDialog dialog, String key) {
        // Only the six send dialogs are accepted. Image dialogs put their rows in
        // export_file_radio_buttons_layout and data dialogs in spinner_layout, and any other
        // dialog returns before anything is added. key is the file-name ending to list, and
        // handleMenuItemClick passes ".jpg" or ".txt".
        int layoutId;
        if (dialog == bluetoothImageDialog) {
            layoutId = R.id.export_file_radio_buttons_layout;
        } else if (dialog == bluetoothDataDialog) {
            layoutId = R.id.spinner_layout;
        } else if (dialog == smsImageDialog) {
            layoutId = R.id.export_file_radio_buttons_layout;
        } else if (dialog == smsDataDialog) {
            layoutId = R.id.spinner_layout;
        } else if (dialog == emailImageDialog) {
            layoutId = R.id.export_file_radio_buttons_layout;
        } else if (dialog == emailDataDialog) {
            layoutId = R.id.spinner_layout;
        } else return;

        LinearLayout ll = (LinearLayout) dialog.findViewById(layoutId);
        // rowLayoutParams is one shared object, so this container and every table row built
        // elsewhere share one set of layout params.
        if (ll != null) ll.setLayoutParams(rowLayoutParams);

        // One radio button and one spinner are added per storage directory, in the order of
        // MainActivity.storageDirs. The button's text ends with the directory's index, as in ":
        // 0".
        for (int i = 0; i < MainActivity.storageDirs.length; i++) {
            RadioButton rb = new RadioButton(PlotScreen.this);
            rb.setTextSize(smallTextSize);
            rb.setPadding(15, 25, 0, 25);
            rb.setHeight(buttonHeight);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.utils_text_color)));
            // A path that contains "extSdCard" is labelled external. The two other branches give
            // the same internal label, so any other path reads as internal, emulated or not.
            if (MainActivity.storageDirs[i].toString().contains("extSdCard"))
            {
                rb.setText(getResources().getString(R.string
                        .export_external) + ": " + i);
            } else {
                if (MainActivity.storageDirs[i].toString().contains("emulated"))
                {
                    rb.setText(getResources().getString(R.string
                            .export_internal) + ": " + i);
                } else {
                    rb.setText(getResources().getString(R.string
                            .export_internal) + ": " + i);
                }
            }
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            // Every directory's entry in checkedItems is set to false here, replacing the true
            // that onCreate put there. acceptSI and acceptST save only into directories whose
            // entry is TRUE, so once a send dialog has been opened they write nowhere until some
            // entry is set true again.
            checkedItems.put(MainActivity.storageDirs[i].toString(), false);
            // The tag is the directory path, the key under which checkedItems keeps this button's
            // state.
            rb.setTag(MainActivity.storageDirs[i].toString());
            Spinner spinner = new Spinner(PlotScreen.this);

            // The listener is given the spinner built for the same directory, which pairs each
            // button with its file list.
            RadioToggleListener toggleListener = new RadioToggleListener(PlotScreen.this, spinner);
            rb.setOnClickListener(toggleListener);
            if (ll != null) ll.addView(rb);
            File path = MainActivity.storageDirs[i];
            // listFiles returns null when the path is not a readable directory. The null check
            // below then leaves the spinner empty.
            File[] dataFiles = path.listFiles();
            // The entry was set to false just above, so this test always disables the spinner when
            // it is built.
            if (Boolean.TRUE.equals(checkedItems.get((String) rb.getTag()))) {
                spinner.setEnabled(true);
            } else {
                spinner.setEnabled(false);
            }
            // Every spinner gets the same tag, so findViewWithTag("spinner") in acceptSendI,
            // acceptSendT and acceptSendPE returns the first match in the layout's view tree.
            spinner.setTag("spinner");
            // setMinimumHeight takes pixels.
            spinner.setMinimumHeight(78);
            ArrayList<String> spinnerArray = new ArrayList<String>();
            if (dataFiles != null && dataFiles.length > 0) {
                for (File a : dataFiles) {
                    // Only regular files are listed, and endsWith is case sensitive, so with key
                    // ".jpg" a file named "plot.JPG" is left out.
                    if (a.isFile()) {
                        if (a.getName().endsWith(key)) {
                            spinnerArray.add(a.getName());
                        }
                    }
                }
            }
            // simple_spinner_dropdown_item is a platform layout. An empty list gives a spinner
            // with no entries, and its getSelectedItem is then null.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                    (PlotScreen.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            spinner.setAdapter(spinnerArrayAdapter);
            if (ll != null) ll.addView(spinner);
        }
    }

    // Check the radio button of the marker shape of a data set
    public final void selectShapeButton(int dataSet) {
        // Uncheck all
        Arrays.fill(markerFlags, false);
        // True when shape is not "None"
        if ((Boolean) ((GraphPlotter)
                Plot.session.chart).markerVisibleFlags.get(dataSet)) {
            // The switch compares the stored shape text exactly, and a value other than the four
            // cases below changes no button. In each case the matching button gets the checked
            // drawable and setChecked(true), and the other four get the basic drawable and
            // setChecked(false).
            switch ((String) ((GraphPlotter)
                    Plot.session.chart).markerShapes.get(dataSet)) {
                case "circle":
                    RadioButton markerShapeTwo = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeTwo != null) {
                        markerShapeTwo.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeTwo.setChecked(true);
                    }
                    RadioButton markerShape = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShape != null) {
                        markerShape.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShape.setChecked(false);
                    }
                    RadioButton markerShapeFour = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeFour != null) {
                        markerShapeFour.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeFour.setChecked(false);
                    }
                    RadioButton markerShapeOne = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeOne != null) {
                        markerShapeOne.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeOne.setChecked(false);
                    }
                    RadioButton markerShapeThree = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeThree != null) {
                        markerShapeThree.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeThree.setChecked(false);
                    }
                    break;

                case "square":
                    RadioButton markerShapeSeven = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeSeven != null) {
                        markerShapeSeven.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeSeven.setChecked(true);
                    }
                    RadioButton markerShapeEleven = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeEleven != null) {
                        markerShapeEleven.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEleven.setChecked(false);
                    }
                    RadioButton markerShapeTen = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeTen != null) {
                        markerShapeTen.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTen.setChecked(false);
                    }
                    RadioButton markerShapeSix = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeSix != null) {
                        markerShapeSix.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeSix.setChecked(false);
                    }
                    RadioButton markerShapeNine = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeNine != null) {
                        markerShapeNine.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeNine.setChecked(false);
                    }
                    break;
                case "diamond":
                    RadioButton markerShapeFive = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeFive != null) {
                        markerShapeFive.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeFive.setChecked(true);
                    }
                    RadioButton markerShapeEight = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeEight != null) {
                        markerShapeEight.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEight.setChecked(false);
                    }
                    RadioButton markerShapeTwelve = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeTwelve != null) {
                        markerShapeTwelve.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTwelve.setChecked(false);
                    }
                    RadioButton markerShapeTwo1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeTwo1 != null) {
                        markerShapeTwo1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTwo1.setChecked(false);
                    }
                    RadioButton markerShapeTen1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeTen1 != null) {
                        markerShapeTen1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeTen1.setChecked(false);
                    }
                    break;

                case "triangle":
                    RadioButton markerShapeEight1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
                    if (markerShapeEight1 != null) {
                        markerShapeEight1.setButtonDrawable(R.drawable.checkboxchecked);
                        markerShapeEight1.setChecked(true);
                    }
                    RadioButton markerShapeNine1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
                    if (markerShapeNine1 != null) {
                        markerShapeNine1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeNine1.setChecked(false);
                    }
                    RadioButton markerShapeSeven1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
                    if (markerShapeSeven1 != null) {
                        markerShapeSeven1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeSeven1.setChecked(false);
                    }
                    RadioButton markerShapeFour1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
                    if (markerShapeFour1 != null) {
                        markerShapeFour1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeFour1.setChecked(false);
                    }
                    RadioButton markerShapeEleven1 = (RadioButton)
                            markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
                    if (markerShapeEleven1 != null) {
                        markerShapeEleven1.setButtonDrawable(R.drawable.checkboxbasic);
                        markerShapeEleven1.setChecked(false);
                    }
                    break;

            }
        } else {
            // Markers are hidden, so the "none" button is the checked one whatever shape is
            // stored.
            RadioButton markerShapeTen2 = (RadioButton)
                    markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
            if (markerShapeTen2 != null) {
                markerShapeTen2.setButtonDrawable(R.drawable.checkboxchecked);
                markerShapeTen2.setChecked(true);
            }
            RadioButton markerShapeSeven2 = (RadioButton)
                    markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
            if (markerShapeSeven2 != null) {
                markerShapeSeven2.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeSeven2.setChecked(false);
            }
            RadioButton markerShapeTen3 = (RadioButton)
                    markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
            if (markerShapeTen3 != null) {
                markerShapeTen3.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeTen3.setChecked(false);
            }
            RadioButton markerShapeOne2 = (RadioButton)
                    markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
            if (markerShapeOne2 != null) {
                markerShapeOne2.setButtonDrawable(R.drawable.checkboxbasic);
                markerShapeOne2.setChecked(false);
            }
            RadioButton markerShapeFive2 = (RadioButton)
                    markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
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
    public final void showMarkerColor(int dataSet) {

        // applyRgbToGroup also sets markerColorFlags[9], so the dialog starts on the custom option
        // showing this colour. The stored entry must be an Integer, or the cast throws
        // ClassCastException.
        AlertDialog dialog = markerColorDialog;
        applyRgbToGroup((Integer) ((GraphPlotter)
                        Plot.session.chart).markerColors.get(dataSet),
                dialog);
    }

    // Set text of marker size
    public final void showMarkerSize(int dataSet) {
        // %d needs an integer value, and acceptMS stores sizes with Integer.parseInt.
        // markerSizeDialog must be showing.
        EditText rb = (EditText)
                markerSizeDialog.findViewById(R.id.plot_line_marker_size_edit_box);
        if (rb != null) {
            rb.setText(String.format(Locale.US, "%d", ((GraphPlotter)
                    Plot.session.chart).markerSizes.get(dataSet)));
        }
    }

    // Build one set of options table rows in a AlertDialog table layout
    public final void buildOptionRows(AlertDialog adb, boolean lineOptions) {
        // Fills one of six tables with a radio button per set curveFlags entry. The dialog picks
        // the table: line dialogs use the A tables and marker dialogs the B tables. An unknown
        // dialog returns before any row is built, though its id array has already been replaced.
        int tableId;
        int rowWidth = -1;
        if (lineOptions) {
            // The id array is replaced before the dialog is matched, so an unrecognised dialog
            // still discards the previously stored ids. Its length follows curveFlags.
            lineOptionIds = new int[curveFlags.length];
            if (adb == lineStyleDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_A_H;
            } else if (adb == lineColorDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_A_I;
            } else if (adb == lineSizeDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_A_J;
            } else return;
        } else {
            markerOptionIds = new int[curveFlags.length];
            if (adb == markerShapeDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_B_H;
            } else if (adb == markerColorDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_B_I;
            } else if (adb == markerSizeDialog) {
                tableId = R.id.plot_line_stroke_options_table_layout_B_J;
            } else return;
        }
        // Touches on the table go to a HideKeyboardTouchListener built with code 1. The colour
        // table below uses code 2.
        TableLayout tableLayout = (TableLayout) adb.findViewById(tableId);
        if (tableLayout != null) {
            tableLayout.setOnTouchListener(new HideKeyboardTouchListener(PlotScreen.this, 1));
        }

        // From API 30 the usable width is the window bounds less the left and right navigation-bar
        // and cutout insets, so a 1080 pixel window with a 126 pixel right inset gives 954.
        // Earlier versions take the raw display width.
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = adb.getWindow();
            // On this branch a missing window throws NullPointerException. The older branch below
            // skips the width instead.
            Objects.requireNonNull(window);
            WindowMetrics windowMetrics = window.getWindowManager().getCurrentWindowMetrics();
            Rect rect = windowMetrics.getBounds();
            Insets mainInsets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int intValue = mainInsets.right + mainInsets.left;
            rowWidth = rect.width() - intValue;
        } else {
            Window window = adb.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = window.getWindowManager().getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                    rowWidth = displayMetrics.widthPixels;
                }
            }
        }


        // The custom colour table is looked up, and given a listener, only for the line and marker
        // colour dialogs.
        if (adb == lineColorDialog || adb == markerColorDialog) {
            TableLayout colorTable = (TableLayout) adb.findViewById(R.id.custom_color_table_layout_y);
            if (colorTable != null)
                colorTable.setOnTouchListener(new HideKeyboardTouchListener(PlotScreen.this, 2));

        }
        // Rows are built only for set flags, so a curve that is not shown gets no row. The index i
        // stays the row's identity, since it picks the button text, the view id and the index
        // given to the click listener. An index above 3 gets no text and id 0.
        for (int i = 0; i < curveFlags.length; i++) {
            if (!curveFlags[i]) continue;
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
            // buttonHeight is 160 pixels, set in the constructor.
            rb.setHeight(buttonHeight);
            // rowWidth stays -1 when no window or display was found. Buttons then keep their
            // default width.
            if (rowWidth > 0) rb.setWidth(rowWidth);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.utils_text_color)));
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            // The size comes from a dimension resource and is applied in pixels, since
            // getDimension already converts it to pixels.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.settings_fragment_text_size));
            // The ids go into the line or marker array according to lineOptions, matching the
            // flag passed to the click listener below.
            if (lineOptions) {
                if (i == 0) lineOptionIds[i] = R.id.line_stroke_choice_one_one;
                else if (i == 1) lineOptionIds[i] = R.id.line_stroke_choice_two_one;
                else if (i == 2) lineOptionIds[i] = R.id.line_stroke_choice_three_one;
                else if (i == 3) lineOptionIds[i] = R.id.line_stroke_choice_four_one;
                rb.setId(lineOptionIds[i]);
            } else {
                if (i == 0) markerOptionIds[i] = R.id.line_stroke_choice_five_one;
                else if (i == 1) markerOptionIds[i] = R.id.line_stroke_choice_two_two;
                else if (i == 2) markerOptionIds[i] = R.id.line_stroke_choice_three_two;
                else if (i == 3) markerOptionIds[i] = R.id.line_stroke_choice_four_two;
                rb.setId(markerOptionIds[i]);
            }
            // The listener gets the row index and whether the row is a line or a marker option,
            // the same pair that chose the id above.
            rb.setOnClickListener(new PlotOptionClickListener(PlotScreen.this, i, lineOptions));
            row.addView(rb);
            if (tableLayout != null) tableLayout.addView(row);
        }
    }

    // Build menu row(s) for every label
    public final void buildPairedDeviceRows(AlertDialog menu) {

        // Builds one radio row per paired device name in bluetoothDevices, which connectBluetooth
        // fills. Touches on the table go to a HideKeyboardTouchListener with code 0.
        TableLayout tableLayout = (TableLayout) menu.findViewById(R.id.main_table_layout_y);
        if (tableLayout != null) tableLayout.setOnTouchListener
                (new HideKeyboardTouchListener(PlotScreen.this, 0));

        // the window size is read here but not used for the rows
        Window window = menu.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            Objects.requireNonNull(window);
            WindowMetrics windowMetrics = window.getWindowManager().getCurrentWindowMetrics();
            Rect rect = windowMetrics.getBounds();
            Objects.requireNonNull(windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout()));
            rect.width();
        } else if (window != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = window.getWindowManager().getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
            }
        }

        // HashMap iteration order is unspecified, so the rows need not follow pairing order. Each
        // button's text and tag are the device name.
        for (Object key : bluetoothDevices.keySet()) {
            TableRow row = new TableRow(PlotScreen.this);
            row.setPadding(0, 0, 0, 9);
            row.setLayoutParams(rowLayoutParams);
            RadioButton rb = new RadioButton(PlotScreen.this);
            rb.setText((String) key);
            rb.setTextSize(largeTextSize);
            rb.setPadding(5, 0, 5, 0);
            rb.setHeight(buttonHeight);
            rb.setTypeface(Typeface.create("serif", Typeface.BOLD));
            rb.setTextColor(Color.parseColor(getResources().getString(R.string.utils_text_color)));
            rb.setButtonDrawable(R.drawable.checkboxbasic);
            rb.setTag((String) key);
            // RadioButtonClickListener is built with code 1 and no reference to this screen.
            rb.setOnClickListener(new RadioButtonClickListener(1));
            row.addView(rb);
            if (tableLayout != null) tableLayout.addView(row);
        }
    }





    /**
     * One entry per possible legend row; only indices set to true get an input row in
     * buildLegendLabelRows.
     */
    public boolean[] curveFlags;












    /**
     * Maps a row index in curveFlags to a position in the plotter's legendLabels, so it must be
     * at least as long as curveFlags wherever a flag is set.
     */
    public int[] legendIndices;


    /**
     * Adds one editable text row per set curveFlags entry, each prefilled with the current
     * legend label and stretched to the usable screen width.
     */
    public final void buildLegendLabelRows(AlertDialog dialog) {
        // The field table gets a HideKeyboardTouchListener with code 3.
        TableLayout tl = (TableLayout) dialog.findViewById(R.id.field_table);
        if (tl != null)
            tl.setOnTouchListener(new HideKeyboardTouchListener(this, 3));

        Window window = dialog.getWindow();
        int textWidth;
        // Same width rule as buildOptionRows. Here a missing display gives 0, and a width of 0
        // leaves each field at its natural width.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.R) {
            Objects.requireNonNull(window);
            //get cutout and navigation bar screen insets of the current display
            WindowMetrics wm =
                    window.
                            getWindowManager().
                            getCurrentWindowMetrics();
            Rect boundsRect = wm.getBounds();
            Insets insetsCompat = wm.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                    |
                            WindowInsets.Type.displayCutout()
            );
            //get overall screen width
            int screenWidth = boundsRect.width();
            //subtract insets from screen width to determine SAFE screen width
            int netInsets = insetsCompat.right + insetsCompat.left;
            textWidth = screenWidth - netInsets;
        }
        else {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = null;
            if (window != null)
                display = window.
                        getWindowManager().
                        getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
                textWidth = metrics.widthPixels;
            }
            else textWidth = 0;
        }

        // Sized to curveFlags. Entries for flags that are false keep the default 0.
        this.legendFieldIds = new int[curveFlags.length];
        TableRow tableRow;
        EditText editText;
        // legendIndices[i] must not be -1 for any set flag, or legendLabels.get(-1) throws
        // IndexOutOfBoundsException. onCreate works out the indices from curveMode. With "der",
        // only index 1 is mapped (to label 0), so curveFlags may then be true only at 1.
        for (int i = 0; i < curveFlags.length; i++) {
            if (curveFlags[i]) {
                // create table row
                tableRow = new TableRow(this);
                tableRow.setPadding(10, 15, 10, 15);
                tableRow.setLayoutParams(rowLayoutParams);
                // create text field
                editText = new EditText(this);
                // The text shown is the label at legendIndices[i], not at i, so the row order
                // follows curveFlags while the label comes from the mapping.
                editText.setText((String) ((GraphPlotter)Plot.session.chart).legendLabels.get(legendIndices[i]));
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTextSize(smallTextSize);
                editText.setPadding(0, 0, 0, 0);
                editText.setHeight(buttonHeight);
                if (textWidth > 0)
                    editText.setWidth(textWidth);
                // Gravity 17 is Gravity.CENTER, which centres the text both ways.
                editText.setGravity(17);
                int backgroundColor = Color.parseColor(
                        getResources().
                        getString(
                        R.string.utils_background_color));
                editText.setBackgroundColor(backgroundColor);
                editText.setTypeface(Typeface.create(
                        "serif", Typeface.BOLD));
               int textColor = Color.parseColor(getResources()
                       .getString(R.string.utils_text_color));
                editText.setTextColor(textColor);
                // Rows 0 to 3 get the ids field1_text to field4_text, which acceptL looks up again
                // through legendFieldIds. A row above 3 keeps id 0.
                if (i == 0)
                    legendFieldIds[i] = R.id.field1_text;
                else
                    if (i == 1)
                        legendFieldIds[i] = R.id.field2_text;
                else
                    if (i == 2)
                        legendFieldIds[i] = R.id.field3_text;
                else
                    if (i == 3)
                        legendFieldIds[i] = R.id.field4_text;
                editText.setId(legendFieldIds[i]);
                tableRow.addView(editText);
                if (tl != null)
                    tl.addView(tableRow);
            }
        }
    }

    /**
     * Fills the radio group of saveImageDialog or saveDataDialog with one button per entry in
     * MainActivity.storageDirs.
     */
    public final void buildStorageButtons(AlertDialog dialog) {
        // Only saveDataDialog and saveImageDialog are handled, each with its own radio group. Any
        // other dialog returns at once.
        LinearLayout ll;
        RadioButton ckBox;
        this.lineOptionIds = new int[MainActivity.storageDirs.length];
        if (dialog == saveDataDialog) {
            ll = dialog.findViewById(R.id.directory_radio_group_b);
        }
        else if (dialog == saveImageDialog) {
            ll = dialog.findViewById(R.id.directory_radio_group_a);
        }
        else
            return;

        if (ll != null) ll.setLayoutParams(rowLayoutParams);
        Window window = dialog.getWindow();
        int textWidth;

        // Same width calculation as in buildLegendLabelRows: the full width less the left and right
        // navigation-bar and cutout insets on R and later, the raw display width before that, and
        // 0 when there is no window or display.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.R) {
            Objects.requireNonNull(window);
            //get cutout and navigation bar screen insets of the current display
            WindowMetrics wm =
                    window.
                            getWindowManager().
                            getCurrentWindowMetrics();
            Rect boundsRect = wm.getBounds();
            Insets insetsCompat = wm.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                            |
                            WindowInsets.Type.displayCutout()
            );
            //get overall screen width
            int screenWidth = boundsRect.width();
            //subtract insets from screen width to determine SAFE screen width
            int netInsets = insetsCompat.right + insetsCompat.left;
            textWidth = screenWidth - netInsets;
        }
        else {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = null;
            if (window != null)
                display = window.
                        getWindowManager().
                        getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
                textWidth = metrics.widthPixels;
            }
            else textWidth = 0;
        }

        // One button per storage directory, labelled as in addStorageFileSpinners with the
        // directory's index.
        for (int i = 0; i < MainActivity.storageDirs.length; ++i) {
            ckBox = new RadioButton(this);
            String label;
            if (MainActivity.storageDirs[i].toString().contains("extSdCard")) {
                label = getResources().getString(R.string.export_external) + ": " + i;
            }
            else if (MainActivity.storageDirs[i].toString().contains("emulated")) {
                label = getResources().getString(R.string.export_internal) + ": " + i;
            }
            else {
                label = getResources().getString(R.string.export_internal) + ": " + i;
            }
            ckBox.setText(label);
            ckBox.setTextSize(smallTextSize);
            ckBox.setPadding(5, 0, 5, 5);
            ckBox.setHeight(buttonHeight);
            if (textWidth > 0)
                ckBox.setWidth(textWidth);
            ckBox.setTypeface(Typeface.create(
                    "serif", Typeface.BOLD));
            int textColor = Color.parseColor(getResources()
                    .getString(R.string.utils_text_color));
            ckBox.setTextColor(textColor);
            // A directory with no entry in checkedItems gets neither drawable nor tag. Otherwise a
            // true entry shows the focus icon and a false one the unfocus icon, matching the
            // directories acceptSI and acceptST will save into.
            if (MainActivity.storageDirs[i] != null) {
                Object checked = checkedItems.get(MainActivity.storageDirs[i].toString());
                if (checked != null) {
                    int drawable = (Boolean.TRUE.equals(checkedItems.get(MainActivity.storageDirs[i].toString()))) ? R.drawable.focus_button_purple_24dp : R.drawable.unfocus_button_purple_24dp;
                    ckBox.setButtonDrawable(drawable);
                    ckBox.setTag(MainActivity.storageDirs[i].toString());
                }
            }
            // Every button gets a CancelToggleClickListener with code 6 and this screen.
            ckBox.setOnClickListener(new CancelToggleClickListener(6, this));
            if (ll != null)
                ll.addView(ckBox);
        }
    }

    /**
     * Sets the chart background from the first true entry in fillFlags. Indices 0 to 8 are fixed
     * colours, 9 is defaultColor (the last colour picked in any panel) and 10 is the default (225,
     * 225, 204) that acceptDefault selects. Purple at index 4, for example, is 0xFFAA66CC. With no
     * flag true the colour stays the same, but the chart is still redrawn.
     */
    public final void applyBackgroundColor() throws CalcException {
        if (fillFlags[0])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.BLUE;
        else
        if (fillFlags[1])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.RED;
        else
        if (fillFlags[2])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.BLACK;
        else
        if (fillFlags[3])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.GREEN;
        else
        if (fillFlags[4])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.argb(255, 170, 102, 204);  // Purple
        else
        if (fillFlags[5])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.argb(255, 255, 136, 0);  // Orange
        else
        if (fillFlags[6])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.YELLOW;
        else
        if (fillFlags[7])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.argb(255, 241, 122, 10);  // orange colour
        else
        if (fillFlags[8])
            ((GraphPlotter)Plot.session.chart).backgroundColor = Color.GRAY;
        else
        if (fillFlags[9])
            ((GraphPlotter) Plot.session.chart).backgroundColor = defaultColor;
        else
        if (fillFlags[10])
            ((GraphPlotter) Plot.session.chart).backgroundColor = Color.argb(255, 225, 225, 204);

        Plot.session.updateChart();
    }

    /**
     * From API 31 (S), scanning, advertising and connecting need runtime grants. If any of the
     * three is missing, all three are requested through bluetoothLauncher and connectBluetooth is
     * not called here, so the launcher's callback decides what follows. Otherwise, and on older
     * versions, it connects at once.
     */
    public final void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // when running on API level 31 or higher,
            // bluetooth runtime permissions must be requested
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_SCAN) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.BLUETOOTH_ADVERTISE) !=
                            PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED) {
                // need to request permissions
                String[] permissions = new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                };
                bluetoothLauncher.launch(permissions);
            }
            else
                connectBluetooth();
        }
        else
            connectBluetooth();
    }

    /**
     * Sets all ten grid, bar, axis-label, fill and text colour fields of the plotter to one
     * colour, taken from the first true entry in axisColorFlags. Index order gives priority, as in
     * applyBackgroundColor.
     */
    public final void applyAxisColors() throws CalcException {
        // A chained assignment runs right to left, so textColorY gets the colour first and each
        // field to its left takes the same int.
        if (axisColorFlags[0])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xLabelColor =
                                        ((GraphPlotter)Plot.session.chart).yLabelColor =
                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.BLUE;
        else
        if (axisColorFlags[1])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xLabelColor =
                                        ((GraphPlotter)Plot.session.chart).yLabelColor =
                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.RED;
        else
        if (axisColorFlags[2])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.BLACK;
        else
        if (axisColorFlags[3])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.GREEN;
        else
        if (axisColorFlags[4]) {
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.argb(255, 170, 102, 204);
        }
        else
            if (axisColorFlags[5]) {
                ((GraphPlotter)Plot.session.chart).xAxisColor =
                        ((GraphPlotter)Plot.session.chart).yAxisColor =
                                ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                        ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                                ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                        ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                                ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                        ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                                ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                        ((GraphPlotter)Plot.session.chart).textColorY = Color.argb(255, 255, 136, 0);
            }
        else
        if (axisColorFlags[6])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.YELLOW;
        else
        if (axisColorFlags[7]) {
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.argb(255, 241, 122, 10);  // orange color
        }
        else
        if (axisColorFlags[8])
            ((GraphPlotter)Plot.session.chart).xAxisColor =
                    ((GraphPlotter)Plot.session.chart).yAxisColor =
                            ((GraphPlotter)Plot.session.chart).xMajorTickColor =
                                    ((GraphPlotter)Plot.session.chart).xMinorTickColor =
                                            ((GraphPlotter)Plot.session.chart).xLabelColor =
                                                    ((GraphPlotter)Plot.session.chart).yLabelColor =
                                                            ((GraphPlotter)Plot.session.chart).yMajorTickColor =
                                                                    ((GraphPlotter)Plot.session.chart).yMinorTickColor =
                                                                            ((GraphPlotter)Plot.session.chart).textColorX =
                                                                                    ((GraphPlotter)Plot.session.chart).textColorY = Color.GRAY;
        else
            if (axisColorFlags[9])
                ((GraphPlotter) Plot.session.chart).xAxisColor =
                        ((GraphPlotter) Plot.session.chart).yAxisColor =
                                ((GraphPlotter) Plot.session.chart).xMajorTickColor =
                                        ((GraphPlotter) Plot.session.chart).xMinorTickColor =
                                                ((GraphPlotter) Plot.session.chart).xLabelColor =
                                                        ((GraphPlotter) Plot.session.chart).yLabelColor =
                                                                ((GraphPlotter) Plot.session.chart).yMajorTickColor =
                                                                        ((GraphPlotter) Plot.session.chart).yMinorTickColor =
                                                                                ((GraphPlotter) Plot.session.chart).textColorX =
                                                                                        ((GraphPlotter) Plot.session.chart).textColorY = defaultColor;
            else
                if (axisColorFlags[10])
                    ((GraphPlotter) Plot.session.chart).xAxisColor =
                            ((GraphPlotter) Plot.session.chart).yAxisColor =
                                    ((GraphPlotter) Plot.session.chart).xMajorTickColor =
                                            ((GraphPlotter) Plot.session.chart).xMinorTickColor =
                                                    ((GraphPlotter) Plot.session.chart).xLabelColor =
                                                            ((GraphPlotter) Plot.session.chart).yLabelColor =
                                                                    ((GraphPlotter) Plot.session.chart).yMajorTickColor =
                                                                            ((GraphPlotter) Plot.session.chart).yMinorTickColor =
                                                                                    ((GraphPlotter) Plot.session.chart).textColorX =
                                                                                            ((GraphPlotter) Plot.session.chart).textColorY = Color.argb(255, 225, 225, 204);

        Plot.session.updateChart();
    }

	/**
	 * Cursor and frame submenu items. The parent-item branches of handleMenuItemClick cache them
	 * so that the child branches can swap their icons.
	 */
	public MenuItem cursorOffItem,cursorOnItem,frameOffItem,frameOnItem;
	/**
	 * Dialogs opened from the settings menu. handleMenuItemClick replaces each one whenever its
	 * item is chosen, and its accept handler cancels it.
	 */
	public AlertDialog marginLeftDialog,marginRightDialog,marginTopDialog,marginBottomDialog,
		xLabelDialog,yLabelDialog,legendLabelDialog,xFontDialog,xLabelSizeDialog,
		xFormatDialog,yFontDialog,yLabelSizeDialog,yFormatDialog,tickLabelOffsetDialog,
		tickLabelGapDialog,yLabelOffsetDialog,xLabelOffsetDialog,
		titleDialog,titleSizeDialog,titleFontDialog,scaleDialog;

	/**
	 * Dispatches on the item id through one chain of comparisons, so only the first matching
	 * branch runs. Most branches build a dialog, fill it from the current value on
	 * Plot.session.chart, and bind its buttons. Precondition: g_3 must be a GraphPlotter, or the
	 * cast throws ClassCastException, which the catch below does not handle.
	 */
	public final void handleMenuItemClick(MenuItem item)
	{
		try {
			// These ids, like the other bare returns below, leave at once, which also skips the
			// bitmap refresh at the end of the method.
			if (item.getItemId()==2131296446||item.getItemId()==2131296342||
					item.getItemId()==2131296575)
				return;
			if (item.getItemId()==2131296611)
			{
				AlertDialog.Builder dialogCustom3 = new AlertDialog.Builder(activity);
				dialogCustom3.setView(2131492939);
				// The dialog is shown before its field is looked up, since an AlertDialog creates
				// its content views only when it is shown. String concatenation turns the integer
				// margin into text.
				TextView input = (EditText) (marginLeftDialog=dialogCustom3.show()).findViewById(2131296611);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).marginLeft);
				// onClick sends this button's id to acceptML, which reads the typed value back and
				// applies it through setLeftMargin.
				bindButtonClick(2131296677,marginLeftDialog);
			}
			else if (item.getItemId()==2131296619)
			{
				AlertDialog.Builder dialogCustom4 = new AlertDialog.Builder(activity);
				dialogCustom4.setView(2131492940);
				TextView input = (EditText) (marginRightDialog=dialogCustom4.show()).findViewById(2131296619);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).marginRight);
				// The accept button reaches acceptMR through onClick, and from there
				// setRightMargin.
				bindButtonClick(2131296678,marginRightDialog);
			}
			else if (item.getItemId()==2131296343)
				return;
			else if (item.getItemId()==2131296998)
			{
				AlertDialog.Builder dialogCustom7 = new AlertDialog.Builder(activity);
				dialogCustom7.setView(2131493044);
				TextView input = (EditText) (xLabelDialog=dialogCustom7.show()).findViewById(2131296998);
				if (input!=null)
					input.setText(((GraphPlotter) Plot.session.chart).xLabel);
				// onClick maps this button to acceptXL, which stores the text as typed, empty text
				// included.
				bindButtonClick(2131296698,xLabelDialog);
			}
			else if (item.getItemId()==2131296995)
			{
				AlertDialog.Builder dialogCustom8 = new AlertDialog.Builder(activity);
				dialogCustom8.setView(2131493041);
				Spinner spinner = (Spinner) (xFontDialog=dialogCustom8.show()).findViewById(2131296995);
				if (spinner!=null) 
				{
					// Spinner position 0 is serif and 1 is sans serif, the positions acceptXF
					// reads back. A family that is neither leaves the spinner on its default
					// position.
					if (((GraphPlotter) Plot.session.chart).xLabelFamily==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.chart).xLabelFamily==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) xFontDialog.findViewById(2131297001);
				if (spinner2!=null)
				{
					// Style positions are 0 normal, 1 bold, 2 italic and 3 bold italic, matching
					// the switch in acceptXF. The combined case has to be tested first, or a bold
					// italic face would show as bold.
					if (((GraphPlotter) Plot.session.chart).xLabelTypeface.isBold() && 
							((GraphPlotter) Plot.session.chart).xLabelTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.chart).xLabelTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.chart).xLabelTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				// The accept button reaches acceptXF.
				bindButtonClick(2131296697,xFontDialog);
			}
			else if (item.getItemId()==2131296996)
			{
				AlertDialog.Builder dialogCustom9 = new AlertDialog.Builder(activity);
				dialogCustom9.setView(2131493042);
				TextView input = (EditText) (xLabelSizeDialog=dialogCustom9.show()).findViewById(2131297000);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).labelSize);
				// The accept button reaches acceptXS, which sets labelSize.
				bindButtonClick(2131296700,xLabelSizeDialog);
			}
			else if (item.getItemId()==2131296997)
			{
				AlertDialog.Builder dialogCustom10 = new AlertDialog.Builder(activity);
				dialogCustom10.setView(2131493043);
				xFormatDialog=dialogCustom10.show();
				// Only formats ending in "f" or "e" check a radio button and set xFormatFlags. Any
				// other ending, or a missing button, leaves both flags as they were. When a button
				// is found, exactly one flag ends true: [1] for "f", [0] for "e".
				if (((GraphPlotter) Plot.session.chart).xFormat.endsWith("f")) {
					CompoundButton twoStateButton = (RadioButton) xFormatDialog.findViewById(2131296802);
					if (twoStateButton != null) {
						twoStateButton.setButtonDrawable(2131230851);
						twoStateButton.setChecked(true);
						xFormatFlags[0] = false;
						xFormatFlags[1] = true;
					}
				}
				else if (((GraphPlotter) Plot.session.chart).xFormat.endsWith("e")) {
					CompoundButton twoStateButton2 = (RadioButton) xFormatDialog.findViewById(2131296803);
					if (twoStateButton2 != null) {
						twoStateButton2.setButtonDrawable(2131230851);
						twoStateButton2.setChecked(true);
						xFormatFlags[0] = true;
						xFormatFlags[1] = false;
					}
				}
				// For "%1.3f" the field shows "3", the characters from index 3 up to the last one.
				// acceptXP passes that text to applyXFormat, which rebuilds the same pattern. A
				// stored format shorter than four characters makes substring throw
				// StringIndexOutOfBoundsException, which the catch below does not handle.
				TextView digitsInput = (EditText) xFormatDialog.findViewById(2131296999);
				// shows the format without its three-character prefix and its conversion letter
				if (digitsInput != null)
					digitsInput.setText(((GraphPlotter) Plot.session.chart).xFormat.substring(
							3,((GraphPlotter) Plot.session.chart).xFormat.length() - 1));
				// The two format radio buttons reach acceptScaleX (2131296803) and acceptScaleX2
				// (2131296802) through onClick, and the accept button reaches acceptXP. The
				// prefill above checks the same button whose handler sets the matching flag:
				// 2131296802 for "f" and flag [1], 2131296803 for "e" and flag [0].
				bindButtonClick(2131296803,xFormatDialog);
				bindButtonClick(2131296802,xFormatDialog);
				bindButtonClick(2131296699,xFormatDialog);
			}
			else if (item.getItemId()==2131297002)
			{
				AlertDialog.Builder dialogCustom11 = new AlertDialog.Builder(activity);
				dialogCustom11.setView(2131493045);
				TextView input = (EditText) (tickLabelOffsetDialog=dialogCustom11.show()).findViewById(2131297002);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).tickLabelOffset);
				// The accept button reaches acceptXXS, which writes tickLabelOffset.
				bindButtonClick(2131296701,tickLabelOffsetDialog);
			}
			else if (item.getItemId()==2131297003)
			{
				AlertDialog.Builder dialogCustom12 = new AlertDialog.Builder(activity);
				dialogCustom12.setView(2131493046);
				TextView input = (EditText) (tickLabelGapDialog=dialogCustom12.show()).findViewById(2131297003);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.chart).tickLabelGap);
				// The accept button reaches acceptXYS, which writes tickLabelGap.
				bindButtonClick(2131296702,tickLabelGapDialog);
			}
			else if (item.getItemId()==2131297008)
			{
				AlertDialog.Builder dialogCustom13 = new AlertDialog.Builder(activity);
				dialogCustom13.setView(2131493050);
				TextView input = (EditText) (yLabelDialog=dialogCustom13.show()).findViewById(2131297008);
				if (input!=null)
					input.setText(((GraphPlotter) Plot.session.chart).yLabel);
				// The accept button reaches acceptYL, which stores the y label as typed.
				bindButtonClick(2131296704,yLabelDialog);
			}
			else if (item.getItemId()==2131296555)
			{
				// The dialog is created and then shown, so its field table exists when
				// buildLegendLabelRows runs below.
				AlertDialog.Builder dialogCustom14 = new AlertDialog.Builder(activity);
				dialogCustom14.setView(2131492930);
				(legendLabelDialog=dialogCustom14.create()).show();
				// One editable row is added per set curveFlags entry, each filled from the label
				// that legendIndices points to.
				buildLegendLabelRows(legendLabelDialog);
				Window window = legendLabelDialog.getWindow();
				if (window!=null) {
					// Clearing these flags lets the edit fields added by buildLegendLabelRows take focus
					// and receive the soft keyboard. The next call then asks for the keyboard to
					// stay visible.
					window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				// The accept button reaches acceptL, which writes the labels back and widens the
				// legend to the longest one.
				bindButtonClick(2131296670,legendLabelDialog);
			}
			else if (item.getItemId()==2131297005)
			{
				AlertDialog.Builder dialogCustom15 = new AlertDialog.Builder(activity);
				dialogCustom15.setView(2131493047);
				// Same family and style positions as the x font dialog. acceptYF reads them back
				// into yLabelFamily and yLabelTypeface.
				Spinner spinner = (Spinner) (yFontDialog=dialogCustom15.show()).findViewById(2131297005);
				if (spinner!=null) 
				{
					if (((GraphPlotter) Plot.session.chart).yLabelFamily==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.chart).yLabelFamily==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) yFontDialog.findViewById(2131297011);
				if (spinner2!=null)
				{
					if (((GraphPlotter) Plot.session.chart).yLabelTypeface.isBold() && 
							((GraphPlotter) Plot.session.chart).yLabelTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.chart).yLabelTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.chart).yLabelTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				bindButtonClick(2131296703,yFontDialog);
			}
			else if (item.getItemId()==2131297006)
			{
				AlertDialog.Builder dialogCustom16 = new AlertDialog.Builder(activity);
				dialogCustom16.setView(2131493048);
				TextView input = (EditText) (yLabelSizeDialog=dialogCustom16.show()).findViewById(2131297010);
				// Shows labelSizeY, the value setLabelSize writes through acceptYS.
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).labelSizeY);
				bindButtonClick(2131296706,yLabelSizeDialog);
			}
			else if (item.getItemId()==2131297007)
			{
				AlertDialog.Builder dialogCustom17 = new AlertDialog.Builder(activity);
				dialogCustom17.setView(2131493049);
				yFormatDialog=dialogCustom17.show();
				// Same rule as the x format, but the result goes into yFormatFlags: [1] for "f",
				// [0] for "e". With no match, or no button, the flags keep their old values.
				if (((GraphPlotter) Plot.session.chart).yFormat.endsWith("f")) {
					CompoundButton twoStateButton1 = (RadioButton) yFormatDialog.findViewById(2131296804);
					if (twoStateButton1 != null) {
						twoStateButton1.setButtonDrawable(2131230851);
						twoStateButton1.setChecked(true);
						yFormatFlags[0] = false;
						yFormatFlags[1] = true;
					}
				}
				else if (((GraphPlotter) Plot.session.chart).yFormat.endsWith("e")) {
					CompoundButton twoStateButton12 = (RadioButton) yFormatDialog.findViewById(2131296805);
					if (twoStateButton12 != null) {
						twoStateButton12.setButtonDrawable(2131230851);
						twoStateButton12.setChecked(true);
						yFormatFlags[0] = true;
						yFormatFlags[1] = false;
					}
				}
				// As with the x format, "%1.2e" shows "2" here, and a stored format shorter than
				// four characters makes substring throw.
				TextView fieldInput = (EditText) yFormatDialog.findViewById(2131297009);
				if (fieldInput!=null)
					fieldInput.setText(((GraphPlotter) Plot.session.chart).yFormat.substring(3,
							((GraphPlotter) Plot.session.chart).yFormat.length()-1));
				// The format buttons reach acceptScaleY (2131296805) and acceptScaleY2
				// (2131296804), and the accept button reaches acceptYP. The prefill above checks
				// 2131296804 for "f" and 2131296805 for "e", the same buttons whose handlers set
				// flag [1] and flag [0].
				bindButtonClick(2131296805,yFormatDialog);
				bindButtonClick(2131296804,yFormatDialog);
				bindButtonClick(2131296705,yFormatDialog);
			}
			else if (item.getItemId()==2131297012)
			{
				AlertDialog.Builder dialogCustom18 = new AlertDialog.Builder(activity);
				dialogCustom18.setView(2131493051);
				TextView input = (EditText) (yLabelOffsetDialog=dialogCustom18.show()).findViewById(2131297012);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.chart).yLabelOffset);
				// The accept button reaches acceptYXS, which writes yLabelOffset.
				bindButtonClick(2131296707,yLabelOffsetDialog);
			}
			else if (item.getItemId()==2131297013)
			{
				AlertDialog.Builder dialogCustom19 = new AlertDialog.Builder(activity);
				dialogCustom19.setView(2131493052);
				TextView input = (EditText) (xLabelOffsetDialog=dialogCustom19.show()).findViewById(2131297013);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.chart).xLabelOffset);
				// The accept button reaches acceptYYS, which writes xLabelOffset.
				bindButtonClick(2131296708,xLabelOffsetDialog);
			}
			else if (item.getItemId()==2131296576)
				return;
			else if (item.getItemId()==2131296621)
			{
				AlertDialog.Builder dialogCustom20 = new AlertDialog.Builder(activity);
				dialogCustom20.setView(2131492942);
				TextView input = (EditText) (marginTopDialog=dialogCustom20.show()).findViewById(2131296621);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).marginTop);
				// The accept button reaches acceptMT, which applies the text through setTopMargin.
				bindButtonClick(2131296681,marginTopDialog);
			}
			else if (item.getItemId()==2131296605)
			{
				AlertDialog.Builder dialogCustom21 = new AlertDialog.Builder(activity);
				dialogCustom21.setView(2131492941);
				TextView input = (EditText) (marginBottomDialog=dialogCustom21.show()).findViewById(2131296605);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).marginBottom);
				// The accept button reaches acceptMB, which applies the text through
				// setBottomMargin.
				bindButtonClick(2131296675,marginBottomDialog);
			}
			else if (item.getItemId()==2131296577)
				return;
			else if (item.getItemId()==2131296645)
			{
				AlertDialog.Builder dialogCustom22 = new AlertDialog.Builder(activity);
				dialogCustom22.setView(2131492945);
				markerShapeDialog=dialogCustom22.show();
				// A radio row is added per shown curve with marker ids. The five shape buttons are
				// then bound (none, circle, square, triangle and diamond, in onClick's mapping),
				// followed by the accept button, which reaches acceptMaT.
				buildOptionRows(markerShapeDialog,false);
				bindButtonClick(2131296579,markerShapeDialog);
				bindButtonClick(2131296383,markerShapeDialog);
				bindButtonClick(2131296866,markerShapeDialog);
				bindButtonClick(2131296969,markerShapeDialog);
				bindButtonClick(2131296427,markerShapeDialog);
				bindButtonClick(2131296680,markerShapeDialog);
			}
			else if (item.getItemId()==2131296620)
			{
				AlertDialog.Builder dialogCustom24 = new AlertDialog.Builder(activity);
				dialogCustom24.setView(2131492944);
				markerSizeDialog=dialogCustom24.show();
				// The marker size accept button reaches acceptMS.
				buildOptionRows(markerSizeDialog,false);
				bindButtonClick(2131296679,markerSizeDialog);
			}
			else if (item.getItemId()==2131296606)
			{
				AlertDialog.Builder dialogCustom23 = new AlertDialog.Builder(activity);
				dialogCustom23.setView(2131492943);
				markerColorDialog=dialogCustom23.show();
				// The accept button reaches acceptMC, which applies markerColorFlags through
				// updateMarkerColor.
				buildOptionRows(markerColorDialog,false);
				bindButtonClick(2131296676,markerColorDialog);
			}
			else if (item.getItemId()==2131296557)
				return;
			else if (item.getItemId()==2131296572)
			{
				AlertDialog.Builder dialogCustom25 = new AlertDialog.Builder(activity);
				dialogCustom25.setView(2131492933);
				lineStyleDialog=dialogCustom25.show();
				// Line rows use lineOptionIds. The four style buttons reach acceptLNone,
				// acceptLSolid, acceptLDashed and acceptLDotted, and the accept button reaches
				// acceptLT.
				buildOptionRows(lineStyleDialog,true);
				bindButtonClick(2131296561,lineStyleDialog);
				bindButtonClick(2131296858,lineStyleDialog);
				bindButtonClick(2131296411,lineStyleDialog);
				bindButtonClick(2131296434,lineStyleDialog);
				bindButtonClick(2131296673,lineStyleDialog);
			}
			else if (item.getItemId()==2131296570)
			{
				AlertDialog.Builder dialogCustom26 = new AlertDialog.Builder(activity);
				dialogCustom26.setView(2131492932);
				lineSizeDialog=dialogCustom26.show();
				// The accept button reaches acceptLS, which parses the width as a float.
				buildOptionRows(lineSizeDialog,true);
				bindButtonClick(2131296672,lineSizeDialog);
			}
			else if (item.getItemId()==2131296551)
			{
				AlertDialog.Builder dialogCustom27 = new AlertDialog.Builder(activity);
				dialogCustom27.setView(2131492931);
				lineColorDialog=dialogCustom27.show();
				// The accept button reaches acceptLC.
				buildOptionRows(lineColorDialog,true);
				bindButtonClick(2131296671,lineColorDialog);
			}
			else if (item.getItemId()==2131296972)
			{
				AlertDialog.Builder dialogCustom29 = new AlertDialog.Builder(activity);
				dialogCustom29.setView(2131493040);
				titleDialog=dialogCustom29.show();
				// showChartTitle copies the current title into the field now that the dialog is
				// showing. The accept button reaches acceptTT.
				showChartTitle(titleDialog);
				bindButtonClick(2131296696,titleDialog);
			}
			else if (item.getItemId()==2131296971)
			{
				AlertDialog.Builder dialogCustom28 = new AlertDialog.Builder(activity);
				dialogCustom28.setView(2131493039);
				// The accept button reaches acceptTS, which also works out textGap from the size.
				TextView input = (EditText) (titleSizeDialog=dialogCustom28.show()).findViewById(2131296971);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.chart).titleSize);
				bindButtonClick(2131296695,titleSizeDialog);
			}
			else if (item.getItemId()==2131296929)
			{
				AlertDialog.Builder dialogCustom30 = new AlertDialog.Builder(activity);
				dialogCustom30.setView(2131493037);
				titleColorDialog=dialogCustom30.show();
				// The panel opens on the custom option with the title colour's red, green and blue
				// in the fields. applyRgbToGroup calls acceptCustom before it fills them.
				applyRgbToGroup(((GraphPlotter) Plot.session.chart).titleColor,titleColorDialog);
				bindButtonClick(2131296693,titleColorDialog);
			}
			else if (item.getItemId()==2131296950)
			{
				AlertDialog.Builder dialogCustom31 = new AlertDialog.Builder(activity);
				dialogCustom31.setView(2131493038);
				// Same positions as the axis font dialogs, read back by acceptTF into titleFamily
				// and titleTypeface.
				Spinner spinner = (Spinner) (titleFontDialog=dialogCustom31.show()).findViewById(2131296950);
				if (spinner!=null) 
				{
					if (((GraphPlotter) Plot.session.chart).titleFamily==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.chart).titleFamily==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) titleFontDialog.findViewById(2131296973);
				if (spinner2!=null)
				{
					if (((GraphPlotter) Plot.session.chart).titleTypeface.isBold() && 
							((GraphPlotter) Plot.session.chart).titleTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.chart).titleTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.chart).titleTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				bindButtonClick(2131296694,titleFontDialog);
			}
			else if (item.getItemId()==2131296346)
			{
				AlertDialog.Builder dialogCustom32 = new AlertDialog.Builder(activity);
				dialogCustom32.setView(2131492894);
				fillStylePanel=dialogCustom32.show();
				// The fill panel opens on the custom option with the current background colour.
				// Its default button (2131296416) reaches acceptDefault, and the accept button
				// reaches acceptBack.
				applyRgbToGroup(((GraphPlotter) Plot.session.chart).backgroundColor,fillStylePanel);
				bindButtonClick(2131296416,fillStylePanel);
				bindButtonClick(2131296665,fillStylePanel);
			}
			else if (item.getItemId()==2131296495)
			{
				AlertDialog.Builder dialogCustom33 = new AlertDialog.Builder(activity);
				dialogCustom33.setView(2131492926);
				axisColorDialog=dialogCustom33.show();
				// The axis panel starts from yAxisColor, one of the ten fields applyAxisColors
				// sets together. Its default button (2131296417) reaches acceptDefault, and the
				// accept button reaches acceptFore.
				applyRgbToGroup(((GraphPlotter) Plot.session.chart).yAxisColor,axisColorDialog);
				bindButtonClick(2131296417,axisColorDialog);
				bindButtonClick(2131296669,axisColorDialog);
			}
			else if (item.getItemId()==2131296980)
				return;
			else if (item.getItemId()==2131297014)
				zoomPlot(1f);
			else if (item.getItemId()==2131297015)
				zoomPlot(0.5f);
			else if (item.getItemId()==2131297016)
				zoomPlot(0.25f);
			else if (item.getItemId()==2131297017)
				zoomPlot(4f);
			else if (item.getItemId()==2131297018)
				zoomPlot(2f);
			else if (item.getItemId()==2131297019)
			{
				AlertDialog.Builder dialogCustom34 = new AlertDialog.Builder(activity);
				dialogCustom34.setView(2131493053);
				// The ratio dialog takes any zoom typed as "a:1" or "1:b", beside the fixed
				// factors 1, 0.5, 0.25, 4 and 2 of the items above. Its accept button reaches
				// acceptZC.
				bindButtonClick(2131296709,scaleDialog=dialogCustom34.show());
			}
			else if (item.getItemId()==2131296404)
			{
				Menu menudown = item.getSubMenu();
				// Position 0 of the cursor submenu is cached as the "on" item and position 1 as
				// the "off" item.
				cursorOnItem=menudown.getItem(0);
				cursorOffItem=menudown.getItem(1);
			}
			else if (item.getItemId()==2131296712)
			{
				// Precondition: cursorOffItem was set by the parent item's branch first. If it is
				// still null, setIcon throws NullPointerException, which is not caught here. This
				// item takes icon 2131230851, the one given to checked radio buttons above, and
				// its sibling takes 2131230852.
				item.setIcon(2131230851);
				cursorOffItem.setIcon(2131230852);
				((GraphPlotter) Plot.session.chart).cursorEnabled=true;
			}
			else if (item.getItemId()==2131296661)
			{
				// Needs cursorOnItem to have been cached first, for the same reason as the branch
				// above.
				item.setIcon(2131230851);
				cursorOnItem.setIcon(2131230852);
				((GraphPlotter) Plot.session.chart).cursorEnabled=false;
				// Turning the cursor off redraws at once. Turning it on does not, so the cursor
				// first appears when onTouch redraws.
				Plot.session.updateChart();
			}
			else if (item.getItemId()==2131296354)
			{
				Menu menudown = item.getSubMenu();
				// Position 0 of the frame submenu is cached as the "on" item and position 1 as the
				// "off" item, for the two branches below.
				frameOnItem=menudown.getItem(0);
				frameOffItem=menudown.getItem(1);
			}
			else if (item.getItemId()==2131296713)
			{
				// Needs frameOffItem to have been cached by the parent item's branch first.
				item.setIcon(2131230851);
				frameOffItem.setIcon(2131230852);
				((GraphPlotter) Plot.session.chart).showFrames=true;
				// Both frame branches redraw straight away, unlike the cursor-on branch.
				Plot.session.updateChart();
			}
			else if (item.getItemId()==2131296662)
			{
				// Needs frameOnItem to have been cached by the parent item's branch first.
				item.setIcon(2131230851);
				frameOnItem.setIcon(2131230852);
				((GraphPlotter) Plot.session.chart).showFrames=false;
				Plot.session.updateChart();
			}
			else if (item.getItemId()==2131296793)
			{
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296839)
				return;
			else if (item.getItemId()==2131296841)
			{
				// choiceFlags stays one-hot: this item sets [1] and its sibling below sets [0].
				choiceFlags[0]=false;
				choiceFlags[1]=true;
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296840)
			{
				choiceFlags[1]=false;
				choiceFlags[0]=true;
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296794)
			{
				AlertDialog.Builder dialogCustom36 = new AlertDialog.Builder(activity);
				dialogCustom36.setView(2131493019);
				saveImageDialog=dialogCustom36.show();
				// buildStorageButtons adds one button per storage directory, showing which ones
				// checkedItems marks. Accept reaches acceptSI and cancel reaches noacceptSI.
				buildStorageButtons(saveImageDialog);
				bindButtonClick(2131296684,saveImageDialog);
				bindButtonClick(2131296365,saveImageDialog);
			}
			else if (item.getItemId()==2131296796)
			{
				AlertDialog.Builder dialogCustom37 = new AlertDialog.Builder(activity);
				dialogCustom37.setView(2131493020);
				saveDataDialog=dialogCustom37.show();
				// Same for data: accept reaches acceptST and cancel reaches noacceptST.
				buildStorageButtons(saveDataDialog);
				bindButtonClick(2131296686,saveDataDialog);
				bindButtonClick(2131296366,saveDataDialog);
			}
			else if (item.getItemId()==2131296831)
			{
				AlertDialog.Builder dialogCustom38 = new AlertDialog.Builder(activity);
				dialogCustom38.setView(2131493027);
				bluetoothImageDialog=dialogCustom38.show();
				// Lists the ".jpg" files of each storage directory, and the accept button reaches
				// acceptSendI.
				addStorageFileSpinners(bluetoothImageDialog, ".jpg");
				bindButtonClick(2131296689,bluetoothImageDialog);
			}
			else if (item.getItemId()==2131296833)
			{
				AlertDialog.Builder dialogCustom39 = new AlertDialog.Builder(activity);
				dialogCustom39.setView(2131493028);
				emailImageDialog=dialogCustom39.show();
				// Lists the ".jpg" files, and the accept button reaches acceptSendPE.
				addStorageFileSpinners(emailImageDialog, ".jpg");
				bindButtonClick(2131296690,emailImageDialog);
			}
			else if (item.getItemId()==2131296829)
			{
				AlertDialog.Builder dialogCustom40 = new AlertDialog.Builder(activity);
				dialogCustom40.setView(2131493025);
				smsImageDialog=dialogCustom40.show();
				// Lists the ".jpg" files for an SMS send, and the accept button also reaches
				// acceptSendPE.
				addStorageFileSpinners(smsImageDialog,".jpg");
				bindButtonClick(2131296687,smsImageDialog);
			}
			else if (item.getItemId()==2131296842)
			{
				// Shares fileName from the first storage directory that holds it as a regular
				// file. The URI comes from FileProvider under the authority made of the package
				// name plus ".fileprovider", and the chooser lets the user pick the receiving app.
				// The shared file fields are set on the way, so later sends see this file.
				for (int i=0; i<MainActivity.storageDirs.length; i++) {
					File file=new File(MainActivity.storageDirs[i]+
							File.separator+fileName);
					// isFile is false for a missing path or a directory, so such entries are
					// passed over.
					if (file.isFile()) {
						MainActivity.selectedDir =
								MainActivity.storageDirs[i].toString();
						selectedName = fileName;
						filePath=MainActivity.selectedDir+
								File.separator+selectedName;
						mimeType="image/*";
						File infile=new File(filePath);
						fileModifiedTime=infile.lastModified();
						Intent intent=new Intent(Intent.ACTION_SEND);
						intent.setType(mimeType);
						intent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file));
						Intent chooser=Intent.createChooser(intent,"Share File");
						startActivity(chooser);
						// Returning here also skips the bitmap refresh at the end of the method.
						return;
					}
				}
				 Toast.makeText(activity, getResources().getString(2131820975),
						 Toast.LENGTH_LONG).show();
			}
			else if (item.getItemId()==2131296835)
			{
				AlertDialog.Builder dialogCustom41 = new AlertDialog.Builder(activity);
				dialogCustom41.setView(2131493030);
				bluetoothDataDialog=dialogCustom41.show();
				// Lists the ".txt" files, and the accept button reaches acceptSendT.
				addStorageFileSpinners(bluetoothDataDialog,".txt");
				bindButtonClick(2131296692,bluetoothDataDialog);
			}
			else if (item.getItemId()==2131296834)
			{
				AlertDialog.Builder dialogCustom44 = new AlertDialog.Builder(activity);
				dialogCustom44.setView(2131493029);
				emailDataDialog=dialogCustom44.show();
				// Lists the ".txt" files for email, and the accept button reaches acceptSendPE.
				addStorageFileSpinners(emailDataDialog,".txt");
				bindButtonClick(2131296691,emailDataDialog);
			}
			else if (item.getItemId()==2131296830)
			{
				AlertDialog.Builder dialogCustom45 = new AlertDialog.Builder(activity);
				dialogCustom45.setView(2131493026);
				smsDataDialog=dialogCustom45.show();
				// Lists the ".txt" files for SMS, and the accept button reaches acceptSendPE.
				addStorageFileSpinners(smsDataDialog,".txt");
				bindButtonClick(2131296688,smsDataDialog);
			}
			else if (item.getItemId()==2131296843)
			{
				// The data share uses the fixed name "data2.txt", overwriting dataFileName
				// whatever acceptST last saved.
				dataFileName="data2.txt";
				for (int i=0; i<MainActivity.storageDirs.length; i++) {
					File file=new File(MainActivity.storageDirs[i]+
							File.separator+dataFileName);
					if (file.isFile()) {
						MainActivity.selectedDir =
								MainActivity.storageDirs[i].toString();
						selectedName = dataFileName;
						filePath=MainActivity.selectedDir+
								File.separator+selectedName;
						mimeType="text/*";
						File infile=new File(filePath);
						fileModifiedTime=infile.lastModified();
						Intent intent=new Intent(Intent.ACTION_SEND);
						intent.setType(mimeType);
						intent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file));
						Intent chooser=Intent.createChooser(intent,"Share File");
						startActivity(chooser);
						return;
					}
				}
				 Toast.makeText(activity, getResources().getString(2131821076),
						 Toast.LENGTH_LONG).show();
			}
			else if (item.getItemId()==2131296389)
			{
				// plotDone is cleared before finish(), and onDestroy clears it again.
				Plot.plotDone=false;
				finish();
			}
			// Shows the chart as the item left it (redrawn or not).
			plotImageView.setImageBitmap(((GraphPlotter) Plot.session.chart).bitmap);
		}
		catch (CalcException e) {
			// A CalcException from any redraw above ends the item with its message in a toast, and
			// the bitmap refresh is then skipped.
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	

    /**
     * Static, and set by connectBluetooth from the BluetoothManager service. acceptBD uses it
     * without a null check, so connectBluetooth must have found an adapter first.
     */
    public static BluetoothAdapter bluetoothAdapter;






    // Export folders, each mapped to whether it is checked.
    public HashMap checkedItems;


    // Index of the series being edited.
    public int seriesIndex;








    /**
     * Index 4 gives Color.argb(255, 170, 102, 204), which is 0xFFAA66CC. Index 9 gives
     * defaultColor, the colour last picked in any panel, so applying the custom option uses
     * whatever was picked last.
     */
    public final void updateLineColor() throws CalcException
    {
        // Options are tested in index order, so if several flags are true the lowest index wins.
        // The edge colour and line colour of series seriesIndex are set together. With no flag set
        // nothing changes, but the chart is still redrawn.
        if (lineColorFlags[0])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.BLUE);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.BLUE);
        }
        else if (lineColorFlags[1])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.RED);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.RED);
        }
        else if (lineColorFlags[2])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.BLACK);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.BLACK);
        }
        else if (lineColorFlags[3])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.GREEN);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.GREEN);
        }
        else if (lineColorFlags[4])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.argb(255,170,102,204));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,170,102,204));
        }
        else if (lineColorFlags[5])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.argb(255,255,136,0));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,255,136,0));
        }
        else if (lineColorFlags[6])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.YELLOW);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.YELLOW);
        }
        else if (lineColorFlags[7])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.argb(255,241,122,10));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,241,122,10));
        }
        else if (lineColorFlags[8])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, Color.GRAY);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.GRAY);
        }
        else if (lineColorFlags[9])
        {
            ((GraphPlotter)Plot.session.chart).edgeColors.set(seriesIndex, defaultColor);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, defaultColor);
        }

        Plot.session.updateChart();
    }

    /**
     * Indices 1 to 3 choose solid, dashed or dotted, and the first true one wins. Index 0 hides
     * the line and leaves its stored style as it was. With [true, false, false, false] the line
     * becomes hidden with its old style kept; with all four false the style is kept and the line
     * is made visible.
     */
    public final void updateLineStyle() throws CalcException
    {
        if (lineStyleSelection[1])
        {
            ((GraphPlotter)Plot.session.chart).lineStyles.set(seriesIndex,"solid");
        }
        else if (lineStyleSelection[2])
        {
            ((GraphPlotter)Plot.session.chart).lineStyles.set(seriesIndex,"dashed");
        }
        else if (lineStyleSelection[3])
        {
            ((GraphPlotter)Plot.session.chart).lineStyles.set(seriesIndex,"dotted");
        }

        // The first option hides the line.
        if (lineStyleSelection[0])
        {
            ((GraphPlotter)Plot.session.chart).lineVisibleFlags.set(seriesIndex,Boolean.FALSE);
        }
        else
        {
            ((GraphPlotter)Plot.session.chart).lineVisibleFlags.set(seriesIndex,Boolean.TRUE);
        }

        // The redraw applies the new style and visibility together.
        Plot.session.updateChart();
    }

    public final void updateMarkerColor() throws CalcException
    {
        // This uses the same option order and first-true rule as updateLineColor. It sets both the
        // marker colour and the line colour of series seriesIndex.
        if (markerColorFlags[0])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.BLUE);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.BLUE);
        }
        else if (markerColorFlags[1])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.RED);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.RED);
        }
        else if (markerColorFlags[2])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.BLACK);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.BLACK);
        }
        else if (markerColorFlags[3])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.GREEN);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.GREEN);
        }
        else if (markerColorFlags[4])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.argb(255,170,102,204));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,170,102,204));
        }
        else if (markerColorFlags[5])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.argb(255,255,136,0));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,255,136,0));
        }
        else if (markerColorFlags[6])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.YELLOW);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.YELLOW);
        }
        else if (markerColorFlags[7])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.argb(255,241,122,10));
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.argb(255,241,122,10));
        }
        else if (markerColorFlags[8])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, Color.GRAY);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, Color.GRAY);
        }
        else if (markerColorFlags[9])
        {
            ((GraphPlotter)Plot.session.chart).markerColors.set(seriesIndex, defaultColor);
            ((GraphPlotter)Plot.session.chart).lineColors.set(seriesIndex, defaultColor);
        }
        // With no flag true both colours stay as they were, but the chart is still redrawn.
        Plot.session.updateChart();
    }

    /**
     * Indices 1 to 4 choose circle, square, triangle or diamond, matching acceptMCircle (1),
     * acceptMSquare (2), acceptMTriangle (3) and acceptMDiamond (4). Index 0 comes from
     * acceptMNone and hides the markers without touching the stored shape. With all flags false
     * the shape is kept and the markers are made visible.
     */
    public final void updateMarkerShape() throws CalcException
    {
        if (markerFlags[1])
        {
            ((GraphPlotter)Plot.session.chart).markerShapes.set(seriesIndex, "circle");
        }
        else if (markerFlags[2])
        {
            ((GraphPlotter)Plot.session.chart).markerShapes.set(seriesIndex, "square");
        }
        else if (markerFlags[3])
        {
            ((GraphPlotter)Plot.session.chart).markerShapes.set(seriesIndex, "triangle");
        }
        else if (markerFlags[4])
        {
            ((GraphPlotter)Plot.session.chart).markerShapes.set(seriesIndex, "diamond");
        }
        // The first option hides the markers.
        if (markerFlags[0])
        {
            ((GraphPlotter)Plot.session.chart).markerVisibleFlags.set(seriesIndex,Boolean.FALSE);
        }
        else
        {
            ((GraphPlotter)Plot.session.chart).markerVisibleFlags.set(seriesIndex,Boolean.TRUE);
        }
        Plot.session.updateChart();
    }

    /**
     * x is "phone" or "email". Any other value launches nothing and leaves pickCode unchanged.
     */
    public final void launchContactPicker(String x)
    {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
        // "phone" picks a phone number for an SMS (text or image request code by the MIME type),
        // "email" an e-mail address; pickCode tells onActivityResult which one came back.
        switch(x)
        {
            case "phone":
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                pickCode = mimeType.equals("image/*") ? smsImageRequest : smsTextRequest;
                // When no app can pick a contact, nothing is launched and no message is shown.
                if (pickContactIntent.resolveActivity(getPackageManager()) != null) {
                    contactLauncher.launch(pickContactIntent);
                }
                break;
            case "email":
                pickCode = emailRequest;
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE); // Show user only contacts with e-mail addresses
                // Ensure that an app is available to handle the Intent.
                if (pickContactIntent.resolveActivity(getPackageManager()) != null) {
                    contactLauncher.launch(pickContactIntent);
                }
                break;
        }
    }

    /**
     * Reads the Bluetooth adapter and then leads to one of three places: BluetoothEnabled when
     * Bluetooth is off, discovery when nothing is paired, or a dialog that lists the paired
     * devices. A missing adapter or a SecurityException ends in a toast instead.
     */
    public final void connectBluetooth()
    {
        final PlotScreen context = activity;
        Object service = getSystemService(Context.BLUETOOTH_SERVICE);
        // If the service is not a BluetoothManager, the static adapter keeps whatever value it had
        // before.
        if (service instanceof BluetoothManager)
        {
            PlotScreen.bluetoothAdapter = ((BluetoothManager) service).getAdapter();
        }
        BluetoothAdapter adapter = PlotScreen.bluetoothAdapter;
        Toast toast;
        if (adapter != null)
        {
            if (!adapter.isEnabled())
            {
                // Bluetooth not enabled.
                Intent b = new Intent(this, BluetoothEnabled.class);
                b.putExtra("mode","client");
                startActivity(b);
                return;
            }
            try
            {
                // getBondedDevices can throw SecurityException without the connect grant on API 31
                // and later, and the catch below turns that into a toast.
                Set<BluetoothDevice> s = PlotScreen.bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice d : s)
                {
                    // bluetoothDevices is static and this method never clears it, so entries from
                    // earlier calls stay. Devices sharing a name keep only the last one put.
                    bluetoothDevices.put(d.getName(), PlotScreen.bluetoothAdapter.getRemoteDevice(d.getAddress()));
                }
                if (bluetoothDevices.size() == 0)
                {
                    // No devices have been paired yet.
                    PlotScreen.bluetoothAdapter.startDiscovery();
                    // Discovery is started here before BluetoothDiscovery opens in client mode.
                    startActivity(new Intent(this, BluetoothDiscovery.class).putExtra("mode", "client"));
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(2131492895);
                buildPairedDeviceRows(pairedDevicesDialog = builder.show());
                // Buttons of the device list: 2131296664 reaches acceptBT and 2131296663 reaches
                // acceptBD through onClick.
                bindButtonClick(2131296664, pairedDevicesDialog);
                bindButtonClick(2131296663, pairedDevicesDialog);
                return;
            }
            catch (SecurityException s)
            {
                toast = Toast.makeText(context, getResources().getText(2131821031), Toast.LENGTH_LONG);
            }
        }
        else
        {
            toast = Toast.makeText(this, getResources().getText(2131820915), Toast.LENGTH_LONG);
        }
        // Only the no-adapter and SecurityException paths reach this line. Every other path
        // returns first, so toast is always assigned here.
        toast.show();
    }

    /**
     * Fills the submenus of a top-level menu. Each known item id gets a menu resource inflated
     * into its own submenu, and the two marked with hasSubMenus are walked one level further by
     * inflateSubMenuItems. Unknown ids are skipped. Several of these ids (2131296557, 2131296577,
     * 2131296839) return at once in handleMenuItemClick.
     */
    public final void inflateMenuItems(final SubMenu menu)
    {
        final int size = menu.size();
        final MenuInflater mi = this.getMenuInflater();
        for (int k = 0; k < size; k++)
        {
            final MenuItem menuItem = menu.getItem(k);
            if (menuItem != null)
            {
                SubMenu menuI = menuItem.getSubMenu();
                int menuID;
                // These entries hold sub-menus of their own.
                boolean hasSubMenus = false;
                if (menuItem.getItemId() == 2131296574)
                {
                    menuID = 2131623942;
                    hasSubMenus = true;
                }
                else if (menuItem.getItemId() == 2131296341)
                {
                    menuID = 2131623936;
                    hasSubMenus = true;
                }
                else if (menuItem.getItemId() == 2131296557)
                {
                    menuID = 2131623939;
                }
                else if (menuItem.getItemId() == 2131296952)
                {
                    menuID = 2131623957;
                }
                else if (menuItem.getItemId() == 2131296577)
                {
                    menuID = 2131623945;
                }
                else if (menuItem.getItemId() == 2131296839)
                {
                    menuID = 2131623955;
                }
                else if (menuItem.getItemId() == 2131296841)
                {
                    menuID = 2131623947;
                }
                else if (menuItem.getItemId() == 2131296840)
                {
                    menuID = 2131623950;
                }
                else
                {
                    continue;
                }
                // inflate adds the resource's items to the submenu, so running this twice on the
                // same menu would add them twice.
                mi.inflate(menuID,menuI);
                if (hasSubMenus)
                {
                    inflateSubMenuItems(menuI);
                }
            }
        }
    }

    /**
     * Second level only: ids 2131296575, 2131296576, 2131296342 and 2131296343 get their
     * resources, and handleMenuItemClick also returns at once for each of them. No further level
     * is walked.
     */
    public final void inflateSubMenuItems(final SubMenu menu)
    {
        final int size = menu.size();
        final MenuInflater mi = this.getMenuInflater();
        for (int k = 0; k < size; k++)
        {
            final MenuItem menuItem = menu.getItem(k);
            if (menuItem != null)
            {
                SubMenu menuI = menuItem.getSubMenu();
                int menuID;
                if (menuItem.getItemId() == 2131296575)
                {
                    menuID = 2131623943;
                }
                else if (menuItem.getItemId() == 2131296576)
                {
                    menuID = 2131623944;
                }
                else if (menuItem.getItemId() == 2131296342)
                {
                    menuID = 2131623937;
                }
                else if (menuItem.getItemId() == 2131296343)
                {
                    menuID = 2131623938;
                }
                else
                {
                    continue;
                }
                mi.inflate(menuID,menuI);
            }
        }
    }

    /**
     * Sends the existing files by email in one ACTION_SEND_MULTIPLE intent. Paths that are not
     * regular files are left out, both as attachments and in the message. With one existing file
     * "a.jpg", the text is the greeting string, a space, a new line, "a.jpg" and a final period.
     */
    public final void sendFiles(String[] address, String[] attachedFiles)
    {
        try
        {
            Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String message = getResources().getString(2131820688) + " ";
            ArrayList files = new ArrayList<>();
            for (String attachedFile : attachedFiles) {
                File f = new File(attachedFile);
                if (f.isFile()) {
                    message = message + "\n" + f.getName();
                    files.add(FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", f));
                }
            }
            message = message + ".";
            mailIntent.setType("*/*");
            mailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(2131820716) + " " + getResources().getString(2131820580));
            mailIntent.putExtra(Intent.EXTRA_TEXT, message);
            // The attachments go in as a list of content URIs under EXTRA_STREAM, the form
            // ACTION_SEND_MULTIPLE expects.
            mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            mailIntent.putExtra(Intent.EXTRA_EMAIL, address);
            // FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task.
            mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Ensure that an email app is available to handle the Intent.
            if (mailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mailIntent);
            }
        } catch (Exception x)
        {
                // Any exception, such as FileProvider rejecting a path outside its configured
                // roots, ends in this toast, and nothing is sent.
                String text = getResources().getString(2131820687);
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                toast.show();
        }
    }

    /**
     * Reached from onClick for the line size accept button. seriesIndex chooses which width is
     * replaced, and Float.parseFloat accepts text such as "2.5" or "3".
     */
    public void acceptLS(View v)
    {
        try
        {
            final EditText lsv = (EditText) lineSizeDialog.findViewById(2131296570);
            if (lsv != null)
            {
                String r = lsv.getText().toString();
                // Empty input, or text that is no number, leaves the width unchanged. The dialog
                // is cancelled after an update, bad text or a CalcException.
                if (!r.equals(""))
                {
                    ((GraphPlotter)Plot.session.chart).lineWidths.set(seriesIndex,Float.parseFloat(r));
                    Plot.session.updateChart();
                }
            }
        } catch (CalcException x) { Toast.makeText(this, x.message, Toast.LENGTH_LONG).show(); }
        catch (NumberFormatException x) { }
        lineSizeDialog.cancel();
    }

    /**
     * Reached from onClick for the marker size accept button. "4" sets size 4 for series
     * seriesIndex, while "4.5" fails parseInt and changes nothing.
     */
    public void acceptMS(View v)
    {
        try
        {
            final EditText lsv = (EditText) markerSizeDialog.findViewById(2131296580);
            if (lsv != null)
            {
                String r = lsv.getText().toString();
                // Empty input, or text that is no int, leaves the marker size unchanged. The value
                // is parsed as an integer, and the dialog is cancelled after an update, bad text
                // or a CalcException.
                if (!r.equals(""))
                {
                    ((GraphPlotter)Plot.session.chart).markerSizes.set(seriesIndex,Integer.parseInt(r));
                    Plot.session.updateChart();
                }
            }
        } catch (CalcException x) { Toast.makeText(this, x.message, Toast.LENGTH_LONG).show(); }
        catch (NumberFormatException x) { }
        markerSizeDialog.cancel();
    }

    /**
     * Saves the chart bitmap as a JPEG at quality 100 into each storage directory whose
     * checkedItems value is TRUE, with one toast per directory. Typing "plot" writes
     * "<dir>/plot.jpg". With no directory checked nothing is written and no toast appears, and the
     * dialog is cancelled at the end.
     */
    public void acceptSI(View view)
    {
        final PlotScreen context = this.activity;
        final EditText field = (EditText) saveImageDialog.findViewById(2131296795);
        if (field != null) {
            fileName = field.getText().toString() + ".jpg";
            // checkedItems is a raw HashMap, so its key set is cast to Set<String>. Its keys are
            // the directory path strings put there by onCreate and addStorageFileSpinners.
            final Set<String> checks = (Set<String>) checkedItems.keySet();
            for (final String f : checks) {
                if (Boolean.TRUE.equals(checkedItems.get(f))) {
                    final GraphPlotter chart = (GraphPlotter) Plot.session.chart;
                    final String fName = f + File.separator + fileName;
                    final BackgroundTintHelper session = chart.owner;
                    boolean saved = false;
                    try {
                        OutputStream s = new BufferedOutputStream(new FileOutputStream(new File(fName)));
                        // compress reports success as a boolean and saved follows it, so a failed
                        // encode shows the failure toast even when no exception was thrown.
                        boolean compressed = chart.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, s);
                        s.close();
                        saved = compressed;
                    } catch (FileNotFoundException x) {
                        // A failure message is left in the chart owner's view field, and saved
                        // stays false for the toast below.
                        session.view = "No file.";
                    } catch (IOException x) {
                        session.view = "I/O exception.";
                    }
                    final String text;
                    if (saved) {
                        text = getResources().getString(2131820668) + " " +
                                f + File.separator + fileName;
                    } else {
                        text = getResources().getString(2131820667);
                    }
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            }
        }
        saveImageDialog.cancel();
    }

    /**
     * Writes the chart data as text into each checked storage directory, as "<typed name>.txt".
     * For each series the file holds its legend label and then one x, tab, y line per point. With
     * label "f", x values 0.0 and 1.0 and y values 2.0 and 3.0 it holds the lines "f", "0.0\t2.0"
     * and "1.0\t3.0".
     */
    public void acceptST(View view)
    {
        final PlotScreen context = this.activity;
        final EditText field = (EditText) saveDataDialog.findViewById(2131296797);
        if (field != null)
        {
            // Typing "data" gives "data.txt", and an empty name gives ".txt".
            dataFileName = field.getText().toString() + ".txt";
            final Set<String> checks = (Set<String>) checkedItems.keySet();
            for (final String f : checks)
            {
                if (Boolean.TRUE.equals(checkedItems.get(f)))
                {
                    final GraphPlotter chart = (GraphPlotter) Plot.session.chart;
                    String fName = f + File.separator + dataFileName;
                    final BackgroundTintHelper session = chart.owner;
                    boolean saved = false;
                    try
                    {
                        // try-with-resources closes the stream even when a write fails, and saved
                        // is set only once the whole block has completed.
                        try (OutputStream s = new BufferedOutputStream(new FileOutputStream(new File(fName))))
                        {
                            // One block per series: its label, then x and y columns.
                            for (int i = 0; i < ((GraphPlotter) session.chart).dataY.size(); i++ )
                            {
                                // getBytes uses the platform default charset.
                                s.write(((String) chart.legendLabels.get(i) + "\n").getBytes());
                                // The x values of series 0 serve every series, and their count
                                // sets the number of lines, so each y array must be at least as
                                // long as dataX.get(0).
                                for (int j = 0; j < ((Double[]) ((GraphPlotter) session.chart).dataX.get(0)).length; j++)
                                {
                                    s.write((((Double[]) ((GraphPlotter) session.chart).dataX.get(0))[j] + "\t"
                                            + ((Double[]) ((GraphPlotter) session.chart).dataY.get(i))[j] + "\n")
                                            .getBytes());
                                }
                            }
                        }
                        saved = true;
                    } catch (FileNotFoundException x) {
                        session.view = "No file";
                    } catch (IOException x) {
                        session.view = "I/O exception.";
                    }
                    final String text;
                    if (saved)
                    {
                        text = getResources().getString(2131820668) + " " +
                                f + File.separator + dataFileName;
                    }
                    else
                    {
                        text = getResources().getString(2131820667);
                    }
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            }
        }
        saveDataDialog.cancel();
    }

    /**
     * Starts a Bluetooth send of the image chosen in the dialog. The first directory that holds
     * the chosen name as a regular file is used. If the "bluetooth" preference is on, the shared
     * file fields are set and permissions requested; otherwise toast 2131820602 appears. No match
     * gives toast 2131820975, and the dialog closes either way.
     */
    public void acceptSendI(View v)
    {
        LinearLayout listF = (LinearLayout) bluetoothImageDialog.findViewById(2131296832);
        if (listF != null)
        {
            // findViewWithTag returns the first spinner tagged "spinner". getSelectedItem is null
            // on an empty spinner, and the name then becomes null.
            fileName = (String) ((Spinner) listF.findViewWithTag("spinner")).getSelectedItem();
            final PlotScreen context = activity;
            boolean found = false;
            for (int k = 0; k < MainActivity.storageDirs.length; k++)
            {
                String g = MainActivity.storageDirs[k] + File.separator + fileName;
                if (!new File(g).isFile())
                {
                    continue;
                }
                found = true;
                // The preference is checked only after the file is found, so a missing file shows
                // the missing-file toast even with Bluetooth off.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bluetooth", false))
                {
                    MainActivity.selectedDir = MainActivity.storageDirs[k].toString();
                    selectedName = fileName;
                    filePath = MainActivity.selectedDir + File.separator + selectedName;
                    mimeType = "image/*";
                    fileModifiedTime = new File(filePath).lastModified();
                    try
                    {
                        // Either requests the runtime grants or calls connectBluetooth at once.
                        // The file fields above are set before this call.
                        requestBluetoothPermissions();
                    }
                    catch (SecurityException s0)
                    {
                        Toast.makeText(context,
                                getResources().getString(2131821031),
                                Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(context,
                            getResources().getString(2131820602),
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            if (!found)
            {
                Toast.makeText(context,
                        getResources().getString(2131820975),
                        Toast.LENGTH_LONG).show();
            }
        }
        bluetoothImageDialog.cancel();
    }


    /**
     * Request codes matched in onActivityResult. smsTextRequest sends text by SMS,
     * smsImageRequest sends an image by SMS, emailRequest sends by email.
     */
    public final int smsTextRequest = 1, smsImageRequest = 2, emailRequest = 3;
    /**
     * Request code of the pending contact pick. launchContactPicker sets it before it launches.
     */
    public int pickCode;

    /**
     * Handles the return from a contact pick. A branch runs only when the code matches and the
     * result is RESULT_OK, so a cancelled pick does nothing and shows no toast. The first row's
     * phone number or email address is then read, and the file at filePath is sent to it.
     */
    @Override

    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        String[] strings;
        Uri uri;
        String[] projection;
        Cursor cursor;

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == smsTextRequest && resultCode == RESULT_OK)
        {
            // The "sms" preference gates both SMS branches. When it is off, the enable_sms toast
            // appears and nothing is sent.
            if((PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sms", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                // query may return null. The cursor is closed after use, and an empty result sends
                // nothing.
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        sendSms("text/plain", strings, new String[] {filePath});
                    }
                    cursor.close();
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_sms), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == smsImageRequest && resultCode == RESULT_OK)
        {
            if((PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sms", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        sendSms("image/*",strings, new String[] {filePath} );
                    }
                    cursor.close();
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_sms), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == emailRequest && resultCode == RESULT_OK)
        {
            // Email is gated by the "internet" preference instead, with the enable_internet toast
            // when it is off.
            if((PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("internet", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Email.ADDRESS };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        sendFiles(strings, new String[] {filePath});
                    }
                    cursor.close();
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens a messaging app with the existing files attached. Only phoneNumbers[0] is used, as the
     * "address" extra. As in sendFiles, the message lists each attached file name on its own line
     * and ends with a period, and attachments are added only when at least one path is a regular
     * file.
     */
    public final void sendSms(String text, String[] phoneNumbers, String[] filePaths) {
        try {
            String message = getResources().getString(R.string.message_boot) + " ";
            ArrayList<Uri> attachments = new ArrayList<>();

            for (String path : filePaths) {
                File file = new File(path);
                if (file.isFile()) {
                    message += "\n" + file.getName();
                    attachments.add(FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file));
                }
            }

            message += ".";

            Intent smsIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            smsIntent.setType(text);
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("subject",
                    getResources().getString(R.string.app) + " " + getResources().getString(R.string.BackupDate));
            smsIntent.putExtra("address", phoneNumbers[0]);

            if (!attachments.isEmpty()) {
                smsIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            }

            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With no app for the intent nothing happens. Any exception thrown above ends in the
            // toast below.
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }


        } catch (final Exception exception) {
            Toast.makeText(PlotScreen.this, getResources().getString(R.string.enable_email), Toast.LENGTH_LONG).show();
        }
    }



/**
 * Bluetooth send of a data file: the chosen name is looked for in each storage directory in order.
 * The first hit sets MainActivity.selectedDir whatever the "bluetooth" preference says, while the
 * other file fields are set, and permissions requested, only when it is on. No hit shows the
 * message_mail toast. The dialog closes on every path.
 */
public void acceptSendT(View view){

    LinearLayout view2 = this.bluetoothDataDialog.findViewById(R.id.spinner_layout);
    if (view2 != null) {

        Spinner spinner = (Spinner) view2.findViewWithTag("spinner");
        PlotScreen.dataFileName = (String) spinner.getSelectedItem();
        int i = 0;
        // The loop ends at the first directory that holds the file or after the last directory,
        // and the index i then tells which of the two happened.
        while (true) {
            if (i >= MainActivity.storageDirs.length) {
                Toast.makeText(this.activity, getResources().getString(R.string.message_mail), Toast.LENGTH_LONG).show();
                break;
            } else if ((new File(MainActivity.storageDirs[i] + File.separator + PlotScreen.dataFileName)).isFile()) {
                MainActivity.selectedDir = MainActivity.storageDirs[i].toString();
                if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("bluetooth", false)) {
                    PlotScreen.selectedName = PlotScreen.dataFileName;
                    PlotScreen.filePath = MainActivity.selectedDir + File.separator + PlotScreen.selectedName;
                    PlotScreen.mimeType = "text/*";
                    PlotScreen.fileModifiedTime = (new File(PlotScreen.filePath)).lastModified();
                    try {
                        requestBluetoothPermissions();
                    } catch (SecurityException securityException) {
                        Toast.makeText(this.activity, getResources().getString(R.string.Alert4), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.activity, getResources().getString(R.string.enable_bluetooth), Toast.LENGTH_LONG).show();
                }
                break;
            } else {
                i++;
            }
        }
    }
    this.bluetoothDataDialog.cancel();
}
    /**
     * Shared handler for the SMS and email buttons of both the text and the image send dialogs.
     * The button id picks the dialog, the file kind and the recipient kind, and an unknown id
     * returns without closing any dialog. When the chosen file is found and the "internet"
     * preference is on, launchContactPicker starts the contact pick.
     */
    public void acceptSendPE(View view) {
        LinearLayout view2 = null;
        String fileKind = "";
        String recipient = "";

        // Determine action and corresponding layout
        if (view.getId() == R.id.accept_send_p) {
            view2 = this.smsDataDialog.findViewById(R.id.spinner_layout);
            fileKind = "text";
            recipient = "phone";
        } else if (view.getId() == R.id.accept_send_t) {
            view2 = emailDataDialog.findViewById(R.id.spinner_layout);
            fileKind = "text";
            recipient = "email";
        } else if (view.getId() == R.id.accept_send_c) {
            // layout holding the image file spinner
            view2 = smsImageDialog.findViewById(2131296832);
            fileKind = "image";
            recipient = "phone";
        } else if (view.getId() == R.id.accept_send_e) {
            view2 = emailImageDialog.findViewById(2131296832);
            fileKind = "image";
            recipient = "email";
        } else {
            return;
        }

        if (view2 != null) {
            Spinner spinner = (Spinner) view2.findViewWithTag("spinner");

            if (fileKind.equals("text")) {
                dataFileName = (String) spinner.getSelectedItem();
                boolean fileFound = false;
                for (int i = 0; i < MainActivity.storageDirs.length; i++) {
                    if ((new File(MainActivity.storageDirs[i] + File.separator + dataFileName)).isFile()) {
                        fileFound = true;
                        MainActivity.selectedDir = MainActivity.storageDirs[i].toString();
                        selectedName = dataFileName;
                        filePath = MainActivity.selectedDir + File.separator + selectedName;
                        mimeType = "text/*";
                        fileModifiedTime = (new File(filePath)).lastModified();
                        // The "internet" preference is needed here even for the SMS case. Without
                        // it, a toast asks for it to be enabled.
                        if ((PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("internet", false))) {
                            if (recipient.equals("phone")) {
                                launchContactPicker(recipient);
                            } else if (recipient.equals("email")) {
                                launchContactPicker(recipient);
                            }
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                if (!fileFound) {
                    Toast.makeText(activity, getResources().getString(R.string.message_mail), Toast.LENGTH_LONG).show();
                }
            } else if (fileKind.equals("image")) {
                fileName = (String) spinner.getSelectedItem();
                boolean fileFound = false;
                for (int i = 0; i < MainActivity.storageDirs.length; i++) {
                    if ((new File(MainActivity.storageDirs[i] + File.separator + fileName)).isFile()) {
                        fileFound = true;
                        MainActivity.selectedDir = MainActivity.storageDirs[i].toString();

                        selectedName = fileName;
                        filePath = MainActivity.selectedDir + File.separator + selectedName;
                        mimeType = "image/*";
                        fileModifiedTime = (new File(filePath)).lastModified();

                        if (!(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("internet", false))) {
                            Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
                            break;
                        }

                        if (recipient.equals("phone")) {
                            launchContactPicker(recipient);
                        } else if (recipient.equals("email")) {
                            launchContactPicker(recipient);
                        }
                        break;
                    }
                }
                if (!fileFound) {
                    Toast.makeText(activity, getResources().getString(R.string.message_slide), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Cancel corresponding dialog
        if (view.getId() == R.id.accept_send_p) {
            // Each button closes its own dialog, also after a pick has been launched.
            this.smsDataDialog.cancel();
        } else if (view.getId() == R.id.accept_send_t) {
            emailDataDialog.cancel();
        } else if (view.getId() == R.id.accept_send_c) {
            this.smsImageDialog.cancel();
        } else if (view.getId() == R.id.accept_send_e) {
            this.emailImageDialog.cancel();
        }
    }


    /**
     * Reached from onClick. The size must be an int, and textGap is worked out from it by float
     * division, so 24 gives 8.0 and 20 gives about 6.67. Empty text skips both fields and the
     * redraw.
     */
    public void acceptTS(View view) {
        try {
            EditText editText = titleSizeDialog.findViewById(R.id.textFS);
            if (editText != null) {
                String textValue = editText.getText().toString();
                if (!textValue.equals("")) {
                    ((GraphPlotter) Plot.session.chart).titleSize = Integer.parseInt(textValue);
                    ((GraphPlotter) Plot.session.chart).textGap = ((GraphPlotter) Plot.session.chart).titleSize / 3f;
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int, such as a decimal or a too large number, changes nothing.
        }
        this.titleSizeDialog.cancel();
    }


    /**
     * Spinner positions map as the prefill in handleMenuItemClick set them: family 1 is sans serif
     * and any other position serif, and style 1 is bold, 2 italic, 3 bold italic and anything else
     * normal. Both spinners must be found, or nothing changes. The dialog closes in every case.
     */
    public void acceptTF(View view) {
        try {
            Spinner dropdown3 = titleFontDialog.findViewById(R.id.spinner3T);
            Spinner dropdown4 = titleFontDialog.findViewById(R.id.spinner4T);

            if (dropdown3 != null && dropdown4 != null) {
                // Handle font family (spinner3T)
                int position = dropdown3.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner4T)
                int style = dropdown4.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((GraphPlotter) Plot.session.chart).titleFamily = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);
                ((GraphPlotter) Plot.session.chart).titleTypeface = combinedTypeface;

                // The redraw uses titleTypeface. titleFamily is kept apart because
                // handleMenuItemClick compares it with Typeface.SERIF and SANS_SERIF to preset the
                // spinner.
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.titleFontDialog.cancel();
    }

    /**
     * Stores the text as typed, empty text included, so the title can be cleared. If the field is
     * not found nothing changes, and the dialog closes in every case.
     */
    public void acceptTT(View view) {
        try {
            EditText editText = titleDialog.findViewById(R.id.textT);
            if (editText != null) {
                String text = editText.getText().toString();
                ((GraphPlotter) Plot.session.chart).title = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.titleDialog.cancel();
    }

    /**
     * X axis label counterpart of acceptTF, using spinner3 and spinner4 and writing xLabelFamily
     * and xLabelTypeface.
     */
    public void acceptXF(View view) {
        try {
            Spinner dropdown = xFontDialog.findViewById(R.id.spinner3);
            Spinner dropdown2 = xFontDialog.findViewById(R.id.spinner4);

            if (dropdown != null && dropdown2 != null) {
                // Handle font family (spinner3)
                int position = dropdown.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner4)
                int style = dropdown2.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((GraphPlotter) Plot.session.chart).xLabelFamily = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);

                ((GraphPlotter) Plot.session.chart).xLabelTypeface = combinedTypeface;

                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.xFontDialog.cancel();
    }

    /**
     * Empty text is stored too, which clears the x axis label.
     */
    public void acceptXL(View view) {
        try {
            EditText editText = xLabelDialog.findViewById(R.id.textL);
            if (editText != null) {
                String text = editText.getText().toString();
                ((GraphPlotter) Plot.session.chart).xLabel = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.xLabelDialog.cancel();
    }

    /**
     * Same as acceptXL for the y axis label, read from textL2.
     */
    public void acceptYL(View view) {
        try {
            EditText editText = yLabelDialog.findViewById(R.id.textL2);
            if (editText != null) {
                String text = editText.getText().toString();
                ((GraphPlotter) Plot.session.chart).yLabel = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.yLabelDialog.cancel();
    }

    /**
     * Y label counterpart, with spinner5 for the family and spinner6 for the style.
     */
    public void acceptYF(View view) {
        try {
            Spinner dropdown = yFontDialog.findViewById(R.id.spinner5);
            Spinner dropdown2 = yFontDialog.findViewById(R.id.spinner6);

            if (dropdown != null && dropdown2 != null) {
                // Handle font family (spinner5)
                int position = dropdown.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner6)
                int style = dropdown2.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((GraphPlotter) Plot.session.chart).yLabelFamily = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);

                ((GraphPlotter) Plot.session.chart).yLabelTypeface = combinedTypeface;

                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.yFontDialog.cancel();
    }

    /**
     * Sets labelSize from field textS2. Empty text is skipped, and text that is no int leaves the
     * value unchanged.
     */
    public void acceptXS(View view) {
        try {
            EditText editText = xLabelSizeDialog.findViewById(R.id.textS2);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((GraphPlotter) Plot.session.chart).labelSize = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the value unchanged.
        }
        this.xLabelSizeDialog.cancel();
    }

    /**
     * Reads field textXS of tickLabelOffsetDialog into tickLabelOffset, with the same empty and
     * non-int rules as acceptXS.
     */
    public void acceptXXS(View view) {
        try {
            EditText editText = tickLabelOffsetDialog.findViewById(R.id.textXS);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((GraphPlotter) Plot.session.chart).tickLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the value unchanged.
        }
        this.tickLabelOffsetDialog.cancel();
    }

    /**
     * Reads field textXYS of tickLabelGapDialog into tickLabelGap, with the same rules.
     */
    public void acceptXYS(View view) {
        try {
            EditText editText = tickLabelGapDialog.findViewById(R.id.textXYS);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((GraphPlotter) Plot.session.chart).tickLabelGap = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the value unchanged.
        }
        this.tickLabelGapDialog.cancel();
    }

    /**
     * Reads field text of yLabelOffsetDialog into yLabelOffset, with the same rules.
     */
    public void acceptYXS(View view) {
        try {
            EditText editText = yLabelOffsetDialog.findViewById(R.id.text);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((GraphPlotter) Plot.session.chart).yLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the value unchanged.
        }
        this.yLabelOffsetDialog.cancel();
    }

    /**
     * Reads field text2 of xLabelOffsetDialog into xLabelOffset, with the same rules.
     */
    public void acceptYYS(View view) {
        try {
            EditText editText = xLabelOffsetDialog.findViewById(R.id.text2);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((GraphPlotter) Plot.session.chart).xLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the value unchanged.
        }
        this.xLabelOffsetDialog.cancel();
    }

    /**
     * The first true entry of titleColorFlags wins. This array has ten entries and no default at
     * index 10, and index 9 takes defaultColor. Color.rgb gives an opaque colour, so rgb(170, 102,
     * 204) equals argb(255, 170, 102, 204). With no flag true the colour is kept but the chart is
     * still redrawn.
     */
    public final void applyTitleColor() throws CalcException {
        if (titleColorFlags[0]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.BLUE;
        } else if (titleColorFlags[1]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.RED;
        } else if (this.titleColorFlags[2]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.BLACK;
        } else if (this.titleColorFlags[3]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.GREEN;
        } else if (this.titleColorFlags[4]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.rgb(170, 102, 204);
        } else if (this.titleColorFlags[5]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.rgb(255, 136, 0);
        } else if (this.titleColorFlags[6]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.YELLOW;
        } else if (this.titleColorFlags[7]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.rgb(241, 122, 10);
        } else if (this.titleColorFlags[8]) {
            ((GraphPlotter) Plot.session.chart).titleColor = Color.GRAY;
        } else if (this.titleColorFlags[9]) {
            ((GraphPlotter) Plot.session.chart).titleColor = this.defaultColor;
        }
        Plot.session.updateChart();
    }

    /**
     * Builds the tick label format from the digit count typed in the dialog. With str "3",
     * xFormatFlags[1] gives "%1.3f" and xFormatFlags[0] gives "%1.3e". The text is stored without
     * being checked as a number. Empty text changes nothing, and with neither flag set the format
     * stays the same but the chart is redrawn.
     */
    public final void applyXFormat(String str) throws CalcException {
        if (!str.equals("")) {
            if (xFormatFlags[0]) {
                ((GraphPlotter) Plot.session.chart).xFormat = "%1." + str + "e";
            } else if (xFormatFlags[1]) {
                ((GraphPlotter) Plot.session.chart).xFormat = "%1." + str + "f";
            }
            Plot.session.updateChart();
        }
    }

    /**
     * Same scheme as applyXFormat, applied to the y axis and chosen by yFormatFlags.
     */
    public final void applyYFormat(String str) throws CalcException {
        if (!str.equals("")) {
            if (this.yFormatFlags[0]) {
                ((GraphPlotter) Plot.session.chart).yFormat = "%1." + str + "e";
            } else if (this.yFormatFlags[1]) {
                ((GraphPlotter) Plot.session.chart).yFormat = "%1." + str + "f";
            }
            Plot.session.updateChart();
        }
    }

    /**
     * Stores the factor, marks the chart dirty and zoomed, and redraws. It then swaps a new image
     * view into the scroll container so that the view takes the new bitmap size, and the new view
     * gets the same id and this screen as its touch listener.
     */
    public final void zoomPlot(float f) throws CalcException {
        ((GraphPlotter) Plot.session.chart).zoom = f;
        ((GraphPlotter) Plot.session.chart).dirty = true;
        ((GraphPlotter) Plot.session.chart).zoomed = true;
        Plot.session.updateChart();
        plotImageView = new ImageView(PlotScreen.this);
        plotImageView.setImageBitmap(((GraphPlotter) Plot.session.chart).bitmap);
        plotImageView.setId(R.id.plotImageView);
        plotImageView.setOnTouchListener(this);
        // The lookup finds the old view, since the new one is not attached yet. ScrollView and
        // HorizontalScrollView hold one child, so index 0 is the old image. With any other parent
        // the new view is not attached.
        ViewParent findViewById = findViewById(R.id.plotImageView).getParent();
        if (findViewById instanceof ScrollView) {
            ((ScrollView) findViewById).removeViewAt(0);
            ((ScrollView) findViewById).addView(plotImageView);
        } else if (findViewById instanceof HorizontalScrollView) {
            ((HorizontalScrollView) findViewById).removeViewAt(0);
            ((HorizontalScrollView) findViewById).addView(plotImageView);
        }
    }


    /**
     * This screen itself, passed where a context or owner is needed.
     */
    public final PlotScreen activity = this;


    /**
     * Static, so it outlives recreation. -1 matches no orientation value, so the first onCreate
     * always applies the locale and later ones apply it only after the orientation changed.
     */
    public static int lastOrientation = -1;

    /**
     * Builds the screen from the intent's "comp" flags and the shared plotter. The "comp" extra
     * must be present, since the dialog builders size their rows from curveFlags.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plot_portrait);
        curveFlags = getIntent().getBooleanArrayExtra("comp");

        // The current orientation is compared with the one stored by the previous onCreate.
        final int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation!=lastOrientation) {
            MainActivity.setLocale(activity, activity);
            lastOrientation = currentOrientation;
        }

        // legendIndices maps each of the four curve slots to its position in legendLabels, and -1
        // means the slot has no label. The curveMode tests below fill it: "both" gives [0, 1, -1,
        // -1], "all" gives [0, 1, 2, 3], "bothD" gives [-1, 0, -1, 1] and "three3" gives [0, -1,
        // 1, 2].
        legendIndices = new int[4];
        legendIndices[0]=-1;
        legendIndices[1]=-1;
        legendIndices[2]=-1;
        legendIndices[3]=-1;

        final GraphPlotter plotter = (GraphPlotter) Plot.session.chart;

        if (plotter.curveMode.equals("fun") || plotter.curveMode.equals("both") || plotter.curveMode.equals("both2") || plotter.curveMode.equals("bothN") || plotter.curveMode.equals("three1") || plotter.curveMode.equals("three2") || plotter.curveMode.equals("three3") || plotter.curveMode.equals("all")) {
            legendIndices[0]=0;
        }

        if (plotter.curveMode.equals("der") || plotter.curveMode.equals("bothD") || plotter.curveMode.equals("bothDA") || plotter.curveMode.equals("three4")) {
            legendIndices[1]=0;
        } else if (plotter.curveMode.equals("both") || plotter.curveMode.equals("all") || plotter.curveMode.equals("three1") || plotter.curveMode.equals("three2")) {
            legendIndices[1]=1;
        }

        if (plotter.curveMode.equals("der2") || plotter.curveMode.equals("bothD2")) {
            legendIndices[2]=0;
        } else if (plotter.curveMode.equals("both2") || plotter.curveMode.equals("bothDA") || plotter.curveMode.equals("three3") || plotter.curveMode.equals("three4")) {
            legendIndices[2]=1;
        } else if (plotter.curveMode.equals("all") || plotter.curveMode.equals("three2")) {
            legendIndices[2]=2;
        }

        switch (plotter.curveMode) {
            case "derN":
                legendIndices[3]=0;
                break;
            case "bothD2":
            case "bothD":
            case "bothN":
                legendIndices[3]=1;
                break;
            case "three1":
            case "three3":
            case "three4":
                legendIndices[3]=2;
                break;
            case "all":
                legendIndices[3]=3;
                break;
        }

        final Toolbar toolbar = findViewById(R.id.toolbarTop);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        // Menu clicks go to PlotScreenCallbacks with code 2.
        toolbar.setOnMenuItemClickListener(new PlotScreenCallbacks(this,2));

        final Menu menu = toolbar.getMenu();
        final int menuSize = menu.size();

        final MenuInflater inflater = getMenuInflater();
        // Each top-level item gets its submenu resource, and inflateMenuItems then fills the
        // settings and Bluetooth submenus further.
        for (int mi=0; mi<menuSize; mi++) {
            final MenuItem menuItem = menu.getItem(mi);
            if (menuItem == null) {
                continue;
            }

            final SubMenu subMenu = menuItem.getSubMenu();

            if (menuItem.getItemId() == R.id.action_settings) {
                inflater.inflate(R.menu.menu_plot_settings, subMenu);
                inflateMenuItems(subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportXML) {
                inflater.inflate(R.menu.menu_plot_export_xml, subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportXSV) {
                inflater.inflate(R.menu.menu_plot_export_xsv, subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportImage) {
                inflater.inflate(R.menu.menu_plot_export_image, subMenu);
            } else if (menuItem.getItemId() == R.id.action_bluetooth) {
                inflater.inflate(R.menu.menu_plot_bluetooth, subMenu);
                inflateMenuItems(subMenu);
            } else if (menuItem.getItemId() == R.id.action_share) {
                inflater.inflate(R.menu.menu_plot_share, subMenu);
            }
        }

        // The layout's image view shows the current bitmap and sends its touches to onTouch.
        plotImageView=findViewById(R.id.plotImageView);
        plotImageView.setImageBitmap(plotter.bitmap);
        plotImageView.setOnTouchListener(this);

        // Every storage directory starts checked, so a save made before any send dialog is opened
        // writes into all of them.
        checkedItems = new HashMap<>();
        for (File file : MainActivity.storageDirs) {
            checkedItems.put(file.toString(), true);
        }

        // One LayoutParams object, sized to its content and centred, is given to every row and
        // container built later.
        rowLayoutParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
        rowLayoutParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
        rowLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
    }



    public AlertDialog axisColorDialog;

    /**
     * Set by two menu items in handleMenuItemClick, one setting [1] and the other [0].
     */
    public final boolean[] choiceFlags={false, false};
    /**
     * Colour flag order is blue, red, black, green, purple, orange, yellow, a second orange, gray
     * and custom (9). The colour handlers keep exactly one entry true, and the apply methods take
     * the first true one.
     */
    public final boolean[] lineColorFlags={false, false, false, false, false, false, false, false, false, false};
    /**
     * Line style order is none, solid, dashed, dotted, set by acceptLNone, acceptLSolid,
     * acceptLDashed and acceptLDotted.
     */
    public final boolean[] lineStyleSelection={false, false, false, false};
    public final boolean[] markerColorFlags={false, false, false, false, false, false, false, false, false, false};
    /**
     * Marker order is none, circle, square, triangle, diamond.
     */
    public final boolean[] markerFlags={false, false, false, false, false};
    /**
     * Fill and axis colours have an eleventh entry: index 10 is the default (225, 225, 204) chosen
     * by acceptDefault.
     */
    public final boolean[] fillFlags={false, false, false, false, false, false, false, false, false, false, false};
    public final boolean[] axisColorFlags={false, false, false, false, false, false, false, false, false, false, false};
    public final boolean[] titleColorFlags={false, false, false, false, false, false, false, false, false, false};
    /**
     * Format choice: [0] means "e" notation and [1] means "f", as set by the acceptScale handlers
     * and read by applyXFormat and applyYFormat.
     */
    public final boolean[] xFormatFlags={false, false};
    public final boolean[] yFormatFlags={false, false};
    /**
     * Text sizes are in scaled pixels, as TextView.setTextSize(float) takes them, and buttonHeight
     * is in pixels for setHeight.
     */
    public final float largeTextSize;
    public final float smallTextSize;
    public final int buttonHeight;
    public final TableLayout.LayoutParams rowLayoutParams;

    /**
     * Only fixed sizes and the row params are set here. Views and dialogs come later, in onCreate
     * and the menu handlers.
     */
    public PlotScreen() {
        largeTextSize=23.0F;
        smallTextSize=20.0F;
        buttonHeight=160;
        rowLayoutParams = new TableLayout.LayoutParams();
    }

    /**
     * Makes this screen the click listener of the button with the given id, so its tap arrives in
     * onClick. A missing view is skipped, and the cast expects a Button or a subclass such as
     * RadioButton.
     */
    public final void bindButtonClick(int id, AlertDialog dialog) {
        final View button=(Button) dialog.findViewById(id);
        if (button!=null) {
            button.setOnClickListener(activity);
        }
    }

    /**
     * Registered while the screen is constructed, since registerForActivityResult must be called
     * before the activity is started. The permission result goes to PlotScreenCallbacks with code
     * 0.
     */
    public final ActivityResultLauncher<String[]> bluetoothLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            new PlotScreenCallbacks(this, 0));



    /**
     * Starts discovery on the static adapter, opens BluetoothDiscovery in client mode and then
     * closes the device list.
     */
    public void acceptBD(View view) {
        bluetoothAdapter.startDiscovery();
        final Intent intent=new Intent(this, BluetoothDiscovery.class);
        intent.putExtra("mode", "client");
        startActivity(intent);
        pairedDevicesDialog.cancel();
    }

    /**
     * Opens BluetoothConnect in client mode with deviceName as DEVICE_NAME and then closes the
     * device list.
     */
    public void acceptBT(View view) {
        final Intent intent=new Intent(this, BluetoothConnect.class);
        intent.putExtra("mode", "client");
        intent.putExtra("DEVICE_NAME", deviceName);
        startActivity(intent);
        pairedDevicesDialog.cancel();
    }

    // Selects the custom colour option of the given panel and fills its RGB fields from the colour.
    public final void applyRgbToGroup(int color,AlertDialog dialog) {
        // The five colour panels are matched by identity, and any other dialog leaves tl null, so
        // nothing changes. Index 9 of the panel's flag array is set without clearing the others.
        // acceptCustom, run below, clears the array and sets index 9 again when it accepts the
        // button.
        TableLayout tl=null;
        if (dialog==(titleColorDialog)) {
            titleColorFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable9);
        } else if (dialog==(lineColorDialog)) {
            lineColorFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable10);
        } else if (dialog==(markerColorDialog)) {
            markerColorFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable11);
        } else if (dialog==(fillStylePanel)) {
            fillFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable12);
        } else if (dialog==(axisColorDialog)) {
            axisColorFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable13);
        }
        if (tl!=null) {
            // The radio button is looked up in the whole dialog, and the view given to
            // acceptCustom inside the panel table. Both use colorRadioButton.
            final RadioButton rl=dialog.findViewById(R.id.colorRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.checkboxchecked);
                rl.setChecked(true);

                final View customButton=tl.findViewById(R.id.colorRadioButton);
                if (customButton!=null) {
                    activity.acceptCustom(customButton);
                }
            }

            // Color.red, green and blue take the 0 to 255 channels, so 0xFF3366CC fills the fields
            // with 51, 102 and 204.
            EditText et=tl.findViewById(R.id.redText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.red(color)));
                et.setEnabled(true);
            }

            et=tl.findViewById(R.id.greenText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.green(color)));
                et.setEnabled(true);
            }

            et=tl.findViewById(R.id.blueText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.blue(color)));
                et.setEnabled(true);
            }
        }
    }

    /**
     * Applies fillFlags to the background, shows any CalcException and closes the fill panel in
     * every case.
     */
    public void acceptBack(View view) {
        try {
            applyBackgroundColor();
        } catch (final CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        fillStylePanel.cancel();
    }

    /**
     * The tapped button's grandparent table tells which of the five colour panels it is in, and
     * any other table returns at once. Black gets the checked icon and the other options the basic
     * one. The RGB fields are disabled, the preview and defaultColor become #000000, and the
     * panel's flags become one-hot at index 2.
     */
    public void acceptBlack(View view) {
        final TableLayout tl=((TableLayout)(view.getParent().getParent()));
        AlertDialog pl;

        if (tl.getId()==R.id.panelTable9) {
            pl=titleColorDialog;
        } else if (tl.getId()==R.id.panelTable10) {
            pl=lineColorDialog;
        } else if (tl.getId()==R.id.panelTable11) {
            pl=markerColorDialog;
        } else if (tl.getId()==R.id.panelTable12) {
            pl=fillStylePanel;
        } else if (tl.getId()==R.id.panelTable13) {
            pl=axisColorDialog;
        } else {
            return;
        }

        RadioButton rl=pl.findViewById(R.id.blackRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxchecked);
        }

        rl=pl.findViewById(R.id.radioButton64);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.blueRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.greenRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.yellowRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton5);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton4);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton2);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton9);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.colorRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        // The three RGB fields are looked up without a null check, so every colour panel layout
        // must contain them.
        final EditText et=pl.findViewById(R.id.redText);
        et.setEnabled(false);

        final EditText et2=pl.findViewById(R.id.greenText);
        et2.setEnabled(false);

        final EditText et3=pl.findViewById(R.id.blueText);
        et3.setEnabled(false);

        // Only the fill and axis panels have a default option, and it is reset too.
        if (pl==fillStylePanel || pl==axisColorDialog) {
            rl=pl.findViewById(pl==axisColorDialog ? R.id.defaultForeRadioButton : R.id.noFillPatternRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.checkboxbasic);
            }
        }

        // The preview is looked up in the table holding the tapped button, while the radio buttons
        // are looked up in the whole dialog.
        final TextView tv=((TableLayout)(view.getParent().getParent())).findViewById(R.id.colorPanelText);
        defaultColor=Color.parseColor("#000000");
        tv.setBackgroundColor(defaultColor);
        if (pl==titleColorDialog) {
            Arrays.fill(titleColorFlags,false);
            titleColorFlags[2]=true;
        } else if (pl==lineColorDialog) {
            Arrays.fill(lineColorFlags,false);
            lineColorFlags[2]=true;
        } else if (pl==markerColorDialog) {
            Arrays.fill(markerColorFlags,false);
            markerColorFlags[2]=true;
        } else if (pl==fillStylePanel) {
            Arrays.fill(fillFlags,false);
            fillFlags[2]=true;
        } else if (pl==axisColorDialog) {
            Arrays.fill(axisColorFlags,false);
            axisColorFlags[2]=true;
        }
    }

    /**
     * Same steps as acceptBlack for blue: the preview and defaultColor become #0000FF and flag
     * index 0 is set.
     */
    public void acceptBlue(View view) {
        final TableLayout tl=((TableLayout)(view.getParent().getParent()));
        AlertDialog pl;

        if (tl.getId()==R.id.panelTable9) {
            pl=titleColorDialog;
        } else if (tl.getId()==R.id.panelTable10) {
            pl=lineColorDialog;
        } else if (tl.getId()==R.id.panelTable11) {
            pl=markerColorDialog;
        } else if (tl.getId()==R.id.panelTable12) {
            pl=fillStylePanel;
        } else if (tl.getId()==R.id.panelTable13) {
            pl=axisColorDialog;
        } else {
            return;
        }

        RadioButton rl=pl.findViewById(R.id.blueRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxchecked);
        }

        rl=pl.findViewById(R.id.radioButton64);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.blackRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.greenRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.yellowRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton5);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton4);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton2);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.radioButton9);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        rl=pl.findViewById(R.id.colorRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.checkboxbasic);
        }

        final EditText et=pl.findViewById(R.id.redText);
        et.setEnabled(false);

        final EditText et2=pl.findViewById(R.id.greenText);
        et2.setEnabled(false);

        final EditText et3=pl.findViewById(R.id.blueText);
        et3.setEnabled(false);

        if (pl==fillStylePanel || pl==axisColorDialog) {
            rl=pl.findViewById(pl==axisColorDialog ? R.id.defaultForeRadioButton : R.id.noFillPatternRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.checkboxbasic);
            }
        }

        final TextView tv=((TableLayout)(view.getParent().getParent())).findViewById(R.id.colorPanelText);
        defaultColor=Color.parseColor("#0000FF");
        tv.setBackgroundColor(defaultColor);
        if (pl==titleColorDialog) {
            Arrays.fill(titleColorFlags,false);
            titleColorFlags[0]=true;
        } else if (pl==lineColorDialog) {
            Arrays.fill(lineColorFlags,false);
            lineColorFlags[0]=true;
        } else if (pl==markerColorDialog) {
            Arrays.fill(markerColorFlags,false);
            markerColorFlags[0]=true;
        } else if (pl==fillStylePanel) {
            Arrays.fill(fillFlags,false);
            fillFlags[0]=true;
        } else if (pl==axisColorDialog) {
            Arrays.fill(axisColorFlags,false);
            axisColorFlags[0]=true;
        }
    }

    /**
     * The colour at index must be an Integer. The result is always applied to lineColorDialog,
     * whichever curve index is given.
     */
    public final void showLineColor(final int index) {
        applyRgbToGroup((Integer) ((GraphPlotter) Plot.session.chart).lineColors
            .get(index)
, lineColorDialog);
    }

    /**
     * Registered at construction like bluetoothLauncher. launchContactPicker starts it, and its
     * result goes to PlotScreenCallbacks with code 1.
     */
    public final ActivityResultLauncher<Intent> contactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new PlotScreenCallbacks(this, 1));

    /**
     * Shows the stored style of curve position in lineStyleDialog, which must be showing.
     * lineStyleSelection is cleared but nothing is set, so updateLineStyle sees no choice until a
     * style button is tapped. A hidden line checks the "simple" button whatever its stored style.
     */
    public final void showLineStyle(int position) {
        Arrays.fill(lineStyleSelection,false);
        if (!(Boolean) ((GraphPlotter) Plot.session.chart).lineVisibleFlags.get(position)
) {
            final RadioButton rl=lineStyleDialog.findViewById(R.id.simpleRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.checkboxchecked);
                rl.setChecked(true);
            }

            final RadioButton rl2=lineStyleDialog.findViewById(R.id.solidLineRadioButton);
            if (rl2!=null) {
                rl2.setButtonDrawable(R.drawable.checkboxbasic);
                rl2.setChecked(false);
            }

            final RadioButton rl3=lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
            if (rl3!=null) {
                rl3.setButtonDrawable(R.drawable.checkboxbasic);
                rl3.setChecked(false);
            }

            final RadioButton rl4=lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
            if (rl4!=null) {
                rl4.setButtonDrawable(R.drawable.checkboxbasic);
                rl4.setChecked(false);
            }
            return;
        }

        // A style text other than "dashed", "solid" or "dotted" changes no button.
        switch ((String) ((GraphPlotter) Plot.session.chart).lineStyles
            .get(position)
) {
            case "dashed":
                RadioButton rl2=lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.checkboxchecked);
                    rl2.setChecked(true);
                }

                rl2=lineStyleDialog.findViewById(R.id.solidLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.checkboxbasic);
                    rl2.setChecked(false);
                }

                rl2=lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.checkboxbasic);
                    rl2.setChecked(false);
                }

                rl2=lineStyleDialog.findViewById(R.id.simpleRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.checkboxbasic);
                    rl2.setChecked(false);
                }
                break;

            case "solid":
                RadioButton rl3=lineStyleDialog.findViewById(R.id.solidLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.checkboxchecked);
                    rl3.setChecked(true);
                }

                rl3=lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.checkboxbasic);
                    rl3.setChecked(false);
                }

                rl3=lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.checkboxbasic);
                    rl3.setChecked(false);
                }

                rl3=lineStyleDialog.findViewById(R.id.simpleRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.checkboxbasic);
                    rl3.setChecked(false);
                }
                break;

            case "dotted":
                RadioButton rl4=lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.checkboxchecked);
                    rl4.setChecked(true);
                }

                rl4=lineStyleDialog.findViewById(R.id.solidLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.checkboxbasic);
                    rl4.setChecked(false);
                }

                rl4=lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.checkboxbasic);
                    rl4.setChecked(false);
                }

                rl4=lineStyleDialog.findViewById(R.id.simpleRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.checkboxbasic);
                    rl4.setChecked(false);
                }
                break;

        }
    }

    /**
     * View id of the label field on each row of the list dialog. It must be at least
     * curveFlags.length long.
     */
    public int[] legendFieldIds;

    /**
     * Handles one panel option at flag index 7. It matches the panel by the id of the tapped
     * button's grandparent table and gives button 2131296357 icon 2131230851 and the nine other
     * option buttons icon 2131230852. It then disables the RGB fields, sets the preview and
     * defaultColor to #FF5722 and makes index 7 the only true flag.
     */
    public void acceptBrown(View v) {
        AlertDialog dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = titleColorDialog;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = lineColorDialog;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = markerColorDialog;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = axisColorDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        // Fill and axis panels also reset their default button, 2131296417 on the axis panel and
        // 2131296416 on the fill panel.
        if ((dialog == fillStylePanel) || (dialog == axisColorDialog)) {
            real = (RadioButton) dialog.findViewById(dialog == axisColorDialog ? 2131296417 : 2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        // #FF5722 is red 255, green 87 and blue 34.
        int color = Color.parseColor("#FF5722");
        tv.setBackgroundColor(defaultColor = color);

        if (dialog == titleColorDialog)
            Arrays.fill(titleColorFlags, false);
        else if (dialog == lineColorDialog)
            Arrays.fill(lineColorFlags, false);
        else if (dialog == markerColorDialog)
            Arrays.fill(markerColorFlags, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == axisColorDialog)
            Arrays.fill(axisColorFlags, false);

        // The dialog is already limited to the five known ones, so the final else can only be
        // axisColorDialog.
        if (dialog == titleColorDialog)
            titleColorFlags[7] = true;
        else if (dialog == lineColorDialog)
            lineColorFlags[7] = true;
        else if (dialog == markerColorDialog)
            markerColorFlags[7] = true;
        else if (dialog == fillStylePanel)
            fillFlags[7] = true;
        else
            axisColorFlags[7] = true;
    }

    /**
     * Selects the custom option of the panel that holds the tapped view. It enables the RGB
     * fields, resets the other options, makes index 9 the only true flag, and sets the preview and
     * defaultColor from the typed channels. Empty fields are filled with "0", so three empty
     * fields give black.
     */
    public void acceptCustom(View v) {
        AlertDialog dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = titleColorDialog;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = lineColorDialog;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = markerColorDialog;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = axisColorDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296406);

        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        EditText redValue = (EditText) dialog.findViewById(2131296775);
        // Only this option enables the RGB fields for typing, and each preset option disables them
        // again.
        redValue.setEnabled(true);
        EditText greenValue = (EditText) dialog.findViewById(2131296499);
        greenValue.setEnabled(true);
        EditText blueValue = (EditText) dialog.findViewById(2131296344);
        blueValue.setEnabled(true);

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        if ((dialog == fillStylePanel) || (dialog == axisColorDialog)) {
            real = (RadioButton) dialog.findViewById(dialog == axisColorDialog ? 2131296417 : 2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        if (dialog == titleColorDialog)
            Arrays.fill(titleColorFlags, false);
        else if (dialog == lineColorDialog)
            Arrays.fill(lineColorFlags, false);
        else if (dialog == markerColorDialog)
            Arrays.fill(markerColorFlags, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == axisColorDialog)
            Arrays.fill(axisColorFlags, false);

        if (dialog == titleColorDialog)
            titleColorFlags[9] = true;
        else if (dialog == lineColorDialog)
            lineColorFlags[9] = true;
        else if (dialog == markerColorDialog)
            markerColorFlags[9] = true;
        else if (dialog == fillStylePanel)
            fillFlags[9] = true;
        else
            axisColorFlags[9] = true;

        // A channel typed above 255 counts as 255 for the colour, while the field keeps the typed
        // text.
        int r, g, b;
        if ((redValue.getText().toString()).equals("")) {
            redValue.setText("0");
            r = 0;
        } else {
            r = Integer.parseInt((redValue.getText().toString()));
        }
        if ((greenValue.getText().toString()).equals("")) {
            greenValue.setText("0");
            g = 0;
        } else {
            g = Integer.parseInt((greenValue.getText().toString()));
        }
        if ((blueValue.getText().toString()).equals("")) {
            blueValue.setText("0");
            b = 0;
        } else {
            b = Integer.parseInt((blueValue.getText().toString()));
        }

        TextView prev = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        // Alpha is fixed at 255. A channel above 255 counts as 255, since Color.argb expects each
        // one in 0..255. For example, r=255, g=128, b=0 gives 0xFFFF8000.
        prev.setBackgroundColor(defaultColor = Color.argb(255, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255)));

        // One watcher updates the preview when any of the three channels changes
        ColorTextWatcher watcher = new ColorTextWatcher(this, ((TableLayout) (v.getParent().getParent())));
        // One watcher listens to all three fields and is given the panel table, where the preview
        // lives.
        redValue.addTextChangedListener(watcher);
        greenValue.addTextChangedListener(watcher);
        blueValue.addTextChangedListener(watcher);
    }

    /**
     * Handles the default buttons of the fill panel (2131296416) and the axis panel (2131296417),
     * and other ids return. It resets the other options in the panel table, disables the RGB
     * fields, puts (225, 225, 204) in the preview and defaultColor and makes index 10 the only
     * true flag. applyBackgroundColor and applyAxisColors turn index 10 into that same colour.
     */
    public void acceptDefault(View v) {
        AlertDialog dialog;

        int patio;
        if (v.getId() == 2131296416) {
            dialog = fillStylePanel;
            patio = 2131296345;
        } else if (v.getId() == 2131296417) {
            dialog = axisColorDialog;
            patio = 2131296494;
        } else {
            return;
        }

        // If the panel's table is not found, nothing changes.
        TableLayout prevColorSchemeParent = (TableLayout) dialog.findViewById(patio);
        if (prevColorSchemeParent == null) {
            return;
        }

        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) prevColorSchemeParent.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) prevColorSchemeParent.findViewById(2131296775)).setEnabled(false);
        ((EditText) prevColorSchemeParent.findViewById(2131296499)).setEnabled(false);
        ((EditText) prevColorSchemeParent.findViewById(2131296344)).setEnabled(false);

        // Here the button's grandparent is cast to LinearLayout, whereas the other colour handlers
        // expect a TableLayout.
        TextView prev = (TextView) ((LinearLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.argb(255, 225, 225, 204);
        prev.setBackgroundColor(defaultColor = color);

        if (v.getId() == 2131296416)
            Arrays.fill(fillFlags, false);
        else if (v.getId() == 2131296417)
            Arrays.fill(axisColorFlags, false);
        else return;
        if (v.getId() == 2131296416)
            fillFlags[10] = true;
        else if (v.getId() == 2131296417)
            axisColorFlags[10] = true;
    }

    /**
     * Applies axisColorFlags through applyAxisColors and closes the axis panel in every case.
     */
    public void acceptFore(@SuppressWarnings("unused") View v) {
        try {
            applyAxisColors();
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        axisColorDialog.cancel();
    }

    /**
     * Gray option: checks 2131296505, sets the preview and defaultColor to #78909C and makes index
     * 8 the only true flag.
     */
    public void acceptGray(View v) {
        AlertDialog dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = titleColorDialog;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = lineColorDialog;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = markerColorDialog;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = axisColorDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        if ((dialog == fillStylePanel) || (dialog == axisColorDialog)) {
            real = (RadioButton) dialog.findViewById(dialog == axisColorDialog ? 2131296417 : 2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.parseColor("#78909C");
        tv.setBackgroundColor(defaultColor = color);

        if (dialog == titleColorDialog)
            Arrays.fill(titleColorFlags, false);
        else if (dialog == lineColorDialog)
            Arrays.fill(lineColorFlags, false);
        else if (dialog == markerColorDialog)
            Arrays.fill(markerColorFlags, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == axisColorDialog)
            Arrays.fill(axisColorFlags, false);
        else return;

        if (dialog == titleColorDialog)
            titleColorFlags[8] = true;
        else if (dialog == lineColorDialog)
            lineColorFlags[8] = true;
        else if (dialog == markerColorDialog)
            markerColorFlags[8] = true;
        else if (dialog == fillStylePanel)
            fillFlags[8] = true;
        else
            axisColorFlags[8] = true;
    }

    /**
     * Green option: checks 2131296506, sets the preview and defaultColor to #009B00 and makes
     * index 3 the only true flag.
     */
    public void acceptGreen(View v) {
        AlertDialog dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = titleColorDialog;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = lineColorDialog;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = markerColorDialog;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = axisColorDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        if ((dialog == fillStylePanel) || (dialog == axisColorDialog)) {
            real = (RadioButton) dialog.findViewById(dialog == axisColorDialog ? 2131296417 : 2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.parseColor("#009B00");
        tv.setBackgroundColor(defaultColor = color);

        if (dialog == titleColorDialog)
            Arrays.fill(titleColorFlags, false);
        else if (dialog == lineColorDialog)
            Arrays.fill(lineColorFlags, false);
        else if (dialog == markerColorDialog)
            Arrays.fill(markerColorFlags, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == axisColorDialog)
            Arrays.fill(axisColorFlags, false);
        else return;

        if (dialog == titleColorDialog)
            titleColorFlags[3] = true;
        else if (dialog == lineColorDialog)
            lineColorFlags[3] = true;
        else if (dialog == markerColorDialog)
            markerColorFlags[3] = true;
        else if (dialog == fillStylePanel)
            fillFlags[3] = true;
        else
            axisColorFlags[3] = true;
    }

    /**
     * Writes each legend field back to legendLabels at legendIndices[i]. The legend width is set
     * from the widest label, measured with the chart's paint plus 25 pixels, so labels 80 and 120
     * pixels wide give a width of 145. Rows whose field is missing are skipped, and the dialog
     * closes in every case.
     */
    public void acceptL(@SuppressWarnings("unused") View v) {
        try {
            TableLayout tl = (TableLayout) legendLabelDialog.findViewById(2131296894);
            if (tl != null) {
                float longest = 0.0F;
                int l = curveFlags.length;
                float textWidth;
                EditText et;
                for (int i = 0; i < l; ++i) {
                    et = (EditText) tl.findViewById(legendFieldIds[i]);
                    if (et == null) continue;
                    Editable ed = et.getText();
                    if (ed == null) continue;
                    textWidth = ((GraphPlotter) Plot.session.chart).paint.measureText(ed.toString())
                            + 25.0F;
                    if (longest < textWidth)
                        longest = textWidth;
                    ((GraphPlotter) Plot.session.chart).legendLabels.set(legendIndices[i], ed.toString());
                }
                // The width is truncated to an int before the redraw.
                BackgroundTintHelper session = Plot.session;
                ((GraphPlotter) session.chart).legendBounds.width = (int) longest;
                session.updateChart();
            }
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        legendLabelDialog.cancel();
    }

    /**
     * Applies lineColorFlags to series seriesIndex, shows any CalcException and closes the line
     * colour dialog.
     */
    public void acceptLC(@SuppressWarnings("unused") View v) {
        try {
            updateLineColor();
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        lineColorDialog.cancel();
    }

    /**
     * Dashed style: index 2 becomes the only true entry, the tapped button takes the checked icon,
     * and the solid (2131296858), dotted (2131296434) and none (2131296561) buttons take the basic
     * one.
     */
    public void acceptLDashed(View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[2] = true;
        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) lineStyleDialog.findViewById(2131296858);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog.findViewById(2131296434);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog.findViewById(2131296561);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
    }

    /**
     * Dotted style: index 3, resetting the dashed (2131296411), solid and none buttons.
     */
    public void acceptLDotted(View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[3] = true;
        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) lineStyleDialog.findViewById(2131296411);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog.findViewById(2131296858);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog.findViewById(2131296561);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
    }


    /**
     * Applies the title color and closes titleColorDialog. The cancel comes after the catch, so the panel
     * closes even when the value is rejected, and the long toast is the only feedback.
     */
    public void acceptTC (View view) {
        try {
            applyTitleColor();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        titleColorDialog.cancel();
    }
    /**
     * Same pattern for the marker color on markerColorDialog: an error shows as a toast, and the dialog
     * always closes.
     */
    public void acceptMC (View view) {
        try {
            updateMarkerColor();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        markerColorDialog.cancel();
    }
    /**
     * Reads field e4 of marginTopDialog and passes its raw text on. Empty text is passed as is, so any
     * check is left to setTopMargin. If the field is not found, nothing is applied but the
     * dialog still closes.
     */
    public void acceptMT (View view) {
        try {
            EditText row = (EditText) marginTopDialog.findViewById(R.id.e4);
            if (row != null) {
                String variable = row.getText().toString();
                setTopMargin(variable);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the margin unchanged.
        }
        marginTopDialog.cancel();
    }
    /**
     * Applies markerFlags through updateMarkerShape and closes the shape dialog in every case.
     */
    public void acceptMaT(View view) {
        try {
            updateMarkerShape();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        markerShapeDialog.cancel();
    }
    /**
     * Applies lineStyleSelection through updateLineStyle and closes the style dialog in every
     * case.
     */
    public void acceptLT(View view) {
        try {
            updateLineStyle();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        lineStyleDialog.cancel();
    }
    /**
     * Same flow as acceptMT, reading e3 of marginRightDialog for the right edge.
     */
    public void acceptMR (View view) {
        try {
            EditText row = (EditText) marginRightDialog.findViewById(R.id.e3);
            if (row != null) {
                String text = row.getText().toString();
                setRightMargin(text);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the margin unchanged.
        }
        marginRightDialog.cancel();
    }
    /**
     * Same flow, reading e5 of marginLeftDialog for the left edge.
     */
    public void acceptML (View view) {
        try {
            EditText row = (EditText) marginLeftDialog.findViewById(R.id.e5);
            if (row != null) {
                String variable = row.getText().toString();
                setLeftMargin(variable);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the margin unchanged.
        }
        marginLeftDialog.cancel();
    }
 /**
  * Same flow, reading e2 of marginBottomDialog for the bottom edge.
  */
 public void acceptMB (View view) {
        try {
            EditText row = (EditText) marginBottomDialog.findViewById(R.id.e2);
            if (row != null) {
                String number = row.getText().toString();
                setBottomMargin(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException e) {
            // Text that is no int leaves the margin unchanged.
        }
        marginBottomDialog.cancel();
    }
    /**
     * Passes the digit text to applyXFormat, which uses xFormatFlags to choose "e" or "f". The
     * dialog closes even after a CalcException.
     */
    public void acceptXP (View view) {
        try {
            EditText row = (EditText) xFormatDialog.findViewById(2131296999);
            if (row != null) {
                String number = row.getText().toString();
                applyXFormat(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        xFormatDialog.cancel();
    }
    /**
     * Y axis counterpart of acceptXP, using yFormatDialog.
     */
    public void acceptYP (View view) {
        try {
            EditText row = (EditText) yFormatDialog.findViewById(2131297009);
            if (row != null) {
                String number = row.getText().toString();
                applyYFormat(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        yFormatDialog.cancel();
    }
    /**
     * xFormatFlags[0] and [1] are exclusive, and this sets index 0. The tapped view must be a
     * RadioButton or the cast throws. Only m2 is reset, so this handler and acceptScaleX2 have to
     * stay a matched pair.
     */
    public void acceptScaleX (View v) {
        xFormatFlags[0] = true;
        xFormatFlags[1] = false;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checkboxchecked);
        RadioButton imperialButton = (RadioButton) xFormatDialog.findViewById(R.id.m2);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
     }
    /**
     * Y counterpart on yFormatFlags, setting index 0 and resetting m6.
     */
    public void acceptScaleY (View v) {
        yFormatFlags[0] = true;
        yFormatFlags[1] = false;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checkboxchecked);
        RadioButton imperialButton = (RadioButton) yFormatDialog.findViewById(R.id.m6);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }

    }
    /**
     * Mirror of acceptScaleX: sets xFormatFlags[1] and resets m3.
     */
    public void acceptScaleX2 (View v) {
        xFormatFlags[0] = false;
        xFormatFlags[1] = true;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checkboxchecked);
        RadioButton imperialButton = (RadioButton) xFormatDialog.findViewById(R.id.m3);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }
    /**
     * Mirror of acceptScaleY: sets yFormatFlags[1] and resets m7.
     */
    public void acceptScaleY2 (View v) {
        yFormatFlags[0] = false;
        yFormatFlags[1] = true;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checkboxchecked);
        RadioButton imperialButton = (RadioButton) yFormatDialog.findViewById(R.id.m7);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Index 0 of lineStyleSelection, which updateLineStyle turns into a hidden line. The dashed,
     * dotted and solid buttons are reset.
     */
    public void acceptLNone (View v) {
        Arrays.fill(lineStyleSelection, false);
            lineStyleSelection[0] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

         RadioButton imperialButton = (RadioButton) lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) lineStyleDialog.findViewById(R.id.solidLineRadioButton);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Index 1, solid. The dashed and dotted buttons are reset, and so is the "simple" button that
     * showLineStyle checks for a hidden line.
     */
    public void acceptLSolid (View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[1] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) lineStyleDialog.findViewById(R.id.dashedLineRadioButton);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) lineStyleDialog.findViewById(R.id.dottedLineRadioButton);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) lineStyleDialog.findViewById(R.id.simpleRadioButton);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Square marker, index 2. The none, circle, triangle and diamond buttons are reset.
     */
    public void acceptMSquare (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[2] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton4 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Circle marker, index 1. The none, square, triangle and diamond buttons are reset.
     */
    public void acceptMCircle (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[1] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton4 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Diamond marker, index 4. The none, square, triangle and circle buttons are reset.
     */
    public void acceptMDiamond (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[4] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton4 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Triangle marker, index 3. The none, square, circle and diamond buttons are reset.
     */
    public void acceptMTriangle (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[3] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_none);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton4 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }

    /**
     * Index 0, which updateMarkerShape turns into hidden markers. The four shape buttons are
     * reset.
     */
    public void acceptMNone (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[0] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checkboxchecked);

        RadioButton imperialButton = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_circle);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton2 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_square);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton3 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_triangle);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.checkboxbasic);
        }
        RadioButton imperialButton4 = (RadioButton) markerShapeDialog.findViewById(R.id.plot_line_marker_radio_button_diamond);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.checkboxbasic);
        }
    }


    /**
     * Colour last picked in any colour panel, shared by all five. Index 9 of each colour flag
     * array means "use defaultColor", so applying a panel on its custom option uses whatever was
     * picked last, in that panel or in another.
     */
    public int defaultColor;

    /**
     * Red option: checks radioButton64, sets the preview and defaultColor to #FF0000 and makes
     * index 1 the only true flag of the matched panel.
     */
    public void acceptRed(View view) {
        // the table that holds the tapped button tells which dialog it belongs to
        AlertDialog activeDialog;
        TableLayout layout =
                (TableLayout) view.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.panelTable9) {

            activeDialog = titleColorDialog;

        } else {
           if(layoutId == R.id.panelTable10) {
               activeDialog = lineColorDialog;

           } else if (layoutId == R.id.panelTable11 ) {
               activeDialog = markerColorDialog;
           } else if (layoutId == R.id.panelTable12) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.panelTable13) {
               activeDialog = axisColorDialog;
           } else {
               return;
           }
        }

        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);
       if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.blueRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.blackRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
       onOff = (RadioButton) activeDialog.findViewById(R.id.greenRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.yellowRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }


       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

       onOff = (RadioButton) activeDialog.findViewById(R.id.colorRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.redText);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.greenText);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.blueText);
        grade.setEnabled(false);

        if (activeDialog == fillStylePanel || activeDialog == axisColorDialog) {
            onOff = (RadioButton) activeDialog.findViewById(activeDialog == axisColorDialog ? R.id.defaultForeRadioButton : R.id.noFillPatternRadioButton);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.checkboxbasic);
            }
        }

        TextView color = (TextView)
                layout.findViewById(R.id.colorPanelText);
        color.setBackgroundColor(defaultColor=Color.parseColor("#FF0000"));

       if (activeDialog == titleColorDialog) {
            Arrays.fill(titleColorFlags, false);
            titleColorFlags[1] = true;
        } else if (activeDialog == lineColorDialog) {
            Arrays.fill(lineColorFlags, false);
            lineColorFlags[1] = true;
        } else if (activeDialog == markerColorDialog) {
            Arrays.fill(markerColorFlags, false);
            markerColorFlags[1] = true;
       } else if (activeDialog == fillStylePanel) {
           Arrays.fill(fillFlags, false);
            fillFlags[1] = true;
       } else if (activeDialog == axisColorDialog) {
           Arrays.fill(axisColorFlags, false);
            axisColorFlags[1] = true;
       }

    }

    /**
     * Purple option: checks radioButton9, sets the preview and defaultColor to #AA66CC, the same
     * value as index 4 in the apply methods, and makes index 4 the only true flag.
     */
    public void acceptPurple(View view) {
        AlertDialog activeDialog;
        TableLayout layout =
                (TableLayout) view.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.panelTable9) {

            activeDialog = titleColorDialog;

        } else {
           if(layoutId == R.id.panelTable10) {
               activeDialog = lineColorDialog;
           } else if (layoutId == R.id.panelTable11 ) {
               activeDialog = markerColorDialog;
           } else if (layoutId == R.id.panelTable12) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.panelTable13) {
               activeDialog = axisColorDialog;
           } else {
               return;
           }
        }

        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.blackRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.greenRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.yellowRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }


        onOff = (RadioButton) activeDialog.findViewById(R.id.blueRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.colorRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.redText);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.greenText);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.blueText);
        grade.setEnabled(false);

        if (activeDialog == fillStylePanel || activeDialog == axisColorDialog) {
            onOff = (RadioButton) activeDialog.findViewById(activeDialog == axisColorDialog ? R.id.defaultForeRadioButton : R.id.noFillPatternRadioButton);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.checkboxbasic);
            }
        }

        TextView color = (TextView)
                layout.findViewById(R.id.colorPanelText);
       color.setBackgroundColor(defaultColor=Color.parseColor("#AA66CC"));

        if (activeDialog == titleColorDialog) {
            Arrays.fill(titleColorFlags, false);
            titleColorFlags[4] = true;
        } else if (activeDialog == lineColorDialog) {
            Arrays.fill(lineColorFlags, false);
            lineColorFlags[4] = true;
        } else  if (activeDialog == markerColorDialog) {
            Arrays.fill(markerColorFlags, false);
            markerColorFlags[4] = true;
        } else if (activeDialog == fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[4] = true;
       } else if (activeDialog == axisColorDialog) {
           Arrays.fill(axisColorFlags, false);
            axisColorFlags[4] = true;
       }
    }

    /**
     * Orange option: checks radioButton4, sets the preview and defaultColor to #FF5722 and makes
     * index 5 the only true flag.
     */
    public void acceptOrange(View view) {
        AlertDialog activeDialog;
        TableLayout layout =
                (TableLayout) view.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.panelTable9) {

            activeDialog = titleColorDialog;

        } else {
           if(layoutId == R.id.panelTable10) {
               activeDialog = lineColorDialog;

           } else if (layoutId == R.id.panelTable11 ) {
               activeDialog = markerColorDialog;
           } else if (layoutId == R.id.panelTable12) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.panelTable13) {
               activeDialog = axisColorDialog;
           } else {
               return;
           }
        }

        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.blackRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.greenRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.yellowRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.blueRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }


        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.colorRadioButton);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checkboxbasic);
        }

        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.redText);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.greenText);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.blueText);
        grade.setEnabled(false);

        if (activeDialog == fillStylePanel || activeDialog == axisColorDialog) {
            onOff = (RadioButton) activeDialog.findViewById(activeDialog == axisColorDialog ? R.id.defaultForeRadioButton : R.id.noFillPatternRadioButton);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.checkboxbasic);
            }
        }

        TextView color = (TextView)
                layout.findViewById(R.id.colorPanelText);
        color.setBackgroundColor(defaultColor=Color.parseColor("#FF5722"));

        if (activeDialog == titleColorDialog) {
            Arrays.fill(titleColorFlags, false);
            titleColorFlags[5] = true;
        } else if (activeDialog == lineColorDialog) {
            Arrays.fill(lineColorFlags, false);
            lineColorFlags[5] = true;
        } else if (activeDialog == markerColorDialog) {
            Arrays.fill(markerColorFlags, false);
            markerColorFlags[5] = true;
        } else if (activeDialog == fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[5] = true;
       } else if (activeDialog == axisColorDialog) {
           Arrays.fill(axisColorFlags, false);
            axisColorFlags[5] = true;
       }
    }
    /**
     * Element picked for moving in onTouch: 1 legend, 2 title, 3 x label, 4 y label, and 5 after a
     * move. It starts at 0, and 0 moves nothing, just like 5.
     */
    public int dragTarget;


    public void acceptYS(View view) {
        try {
            final EditText editText = (EditText) this.yLabelSizeDialog.findViewById(2131297010);
            if (editText != null) {
                setLabelSize(editText.getText().toString());
            }
        } catch (CalcException ex) {
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show();
        } catch (NumberFormatException ex) {
            // Text that is no int leaves the size unchanged.
        }
        // Closes the dialog on every path: text applied, rejected with a CalcException, no int,
        // or field missing.
        this.yLabelSizeDialog.cancel();
    }

    /**
     * Yellow option: checks 2131297004, sets the preview and defaultColor to #FFFF00 and makes
     * index 6 the only true flag.
     */
    public void acceptYellow(final View view) {
        AlertDialog panelDialog;
        if (((TableLayout) view.getParent().getParent()).getId() == 2131296953) {
            panelDialog = this.titleColorDialog;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296560) {
            panelDialog = this.lineColorDialog;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296578) {
            panelDialog = this.markerColorDialog;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296345) {
            panelDialog = this.fillStylePanel;
        } else {
            if (((TableLayout) view.getParent().getParent()).getId() != 2131296494) {
                return;
            }
            panelDialog = this.axisColorDialog;
        }
        final CompoundButton radioButton = (RadioButton) panelDialog.findViewById(2131297004);
        if (radioButton != null) {
            radioButton.setButtonDrawable(2131230851);
        }
        final CompoundButton radioButton2 = (RadioButton) panelDialog.findViewById(2131296781);
        if (radioButton2 != null) {
            radioButton2.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton3 = (RadioButton) panelDialog.findViewById(2131296351);
        if (radioButton3 != null) {
            radioButton3.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton4 = (RadioButton) panelDialog.findViewById(2131296506);
        if (radioButton4 != null) {
            radioButton4.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton5 = (RadioButton) panelDialog.findViewById(2131296353);
        if (radioButton5 != null) {
            radioButton5.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton6 = (RadioButton) panelDialog.findViewById(2131296357);
        if (radioButton6 != null) {
            radioButton6.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton7 = (RadioButton) panelDialog.findViewById(2131296728);
        if (radioButton7 != null) {
            radioButton7.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton8 = (RadioButton) panelDialog.findViewById(2131296505);
        if (radioButton8 != null) {
            radioButton8.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton9 = (RadioButton) panelDialog.findViewById(2131296774);
        if (radioButton9 != null) {
            radioButton9.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton10 = (RadioButton) panelDialog.findViewById(2131296406);
        if (radioButton10 != null) {
            radioButton10.setButtonDrawable(2131230852);
        }
        ((EditText) panelDialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) panelDialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) panelDialog.findViewById(2131296344)).setEnabled(false);
        if (panelDialog == this.fillStylePanel || panelDialog == axisColorDialog) {
            final CompoundButton radioButton11 = (RadioButton) panelDialog.findViewById(panelDialog == axisColorDialog ? 2131296417 : 2131296416);
            if (radioButton11 != null) {
                radioButton11.setButtonDrawable(2131230852);
            }
        }
        ((TextView) ((TableLayout) view.getParent().getParent()).findViewById(2131296391)).setBackgroundColor(defaultColor = Color.parseColor("#FFFF00"));
        if (panelDialog == this.titleColorDialog) {
            Arrays.fill(titleColorFlags, false);
            titleColorFlags[6] = true;
        } else if (panelDialog == lineColorDialog) {
            Arrays.fill(lineColorFlags, false);
            lineColorFlags[6] = true;
        } else if (panelDialog == markerColorDialog) {
            Arrays.fill(markerColorFlags, false);
            markerColorFlags[6] = true;
        } else if (panelDialog == this.fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[6] = true;
        } else if (panelDialog == axisColorDialog) {
            Arrays.fill(axisColorFlags, false);
            axisColorFlags[6] = true;
        }
    }

    /**
     * Reads a ratio "a:b" and zooms when one side is 1, so "1:4" zooms to 0.25 and "3:1" to 3.
     * Text that does not split into two parts does nothing, and numbers that fail to parse show a
     * toast. A ratio such as "2:3", with neither side 1, changes nothing. The dialog closes in
     * every case.
     */
    public void acceptZC(View view) {
        final EditText editText = (EditText) this.scaleDialog.findViewById(2131297020);
        if (editText != null) {
            final String[] split = editText.getText().toString().split(":");
            if (split.length == 2) {
                try {
                    final float float1 = Float.parseFloat(split[0]);
                    final float float2 = Float.parseFloat(split[1]);
                    // float1 is tested first, so "1:1" zooms to 1 through this branch.
                    if (float1 == 1.0f) {
                        zoomPlot(1.0f / float2);
                    } else if (float2 == 1.0f) {
                        // The limit of 6 applies only to ratios typed as "a:1", which are refused
                        // with a toast above it.
                        if (float1 > 6.0f) {
                            Toast.makeText(this, this.getResources().getString(2131821154), Toast.LENGTH_LONG).show();
                        } else {
                            zoomPlot(float1);
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, this.getResources().getString(2131821153), Toast.LENGTH_LONG).show();
                }
            }
        }
        this.scaleDialog.cancel();
    }

    /**
     * Cancel button of the save image dialog: closes it without saving.
     */
    public void noacceptSI(View view) {
        this.saveImageDialog.cancel();
    }

    /**
     * Cancel button of the save data dialog: closes it without saving.
     */
    public void noacceptST(View view) {
        this.saveDataDialog.cancel();
    }

    /**
     * Dispatches by view id to the handlers bound by bindButtonClick in handleMenuItemClick and
     * connectBluetooth, and the four send buttons share acceptSendPE. An id not listed does
     * nothing but the refresh below.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296670:
                acceptL(view);
                break;
            case 2131296669:
                acceptFore(view);
                break;
            case 2131296665:
                acceptBack(view);
                break;
            case 2131296416:
            case 2131296417:
                acceptDefault(view);
                break;
            case 2131296671:
                acceptLC(view);
                break;
            case 2131296672:
                acceptLS(view);
                break;
            case 2131296677:
                acceptML(view);
                break;
            case 2131296678:
                acceptMR(view);
                break;
            case 2131296675:
                acceptMB(view);
                break;
            case 2131296681:
                acceptMT(view);
                break;
            case 2131296676:
                acceptMC(view);
                break;
            case 2131296679:
                acceptMS(view);
                break;
            case 2131296579:
                acceptMNone(view);
                break;
            case 2131296383:
                acceptMCircle(view);
                break;
            case 2131296866:
                acceptMSquare(view);
                break;
            case 2131296969:
                acceptMTriangle(view);
                break;
            case 2131296427:
                acceptMDiamond(view);
                break;
            case 2131296680:
                acceptMaT(view);
                break;
            case 2131296561:
                acceptLNone(view);
                break;
            case 2131296858:
                acceptLSolid(view);
                break;
            case 2131296411:
                acceptLDashed(view);
                break;
            case 2131296434:
                acceptLDotted(view);
                break;
            case 2131296673:
                acceptLT(view);
                break;
            case 2131296684:
                acceptSI(view);
                break;
            case 2131296365:
                noacceptSI(view);
                break;
            case 2131296686:
                acceptST(view);
                break;
            case 2131296366:
                noacceptST(view);
                break;
            case 2131296687:
            case 2131296688:
                acceptSendPE(view);
                break;
            case 2131296689:
                acceptSendI(view);
                break;
            case 2131296690:
            case 2131296691:
                acceptSendPE(view);
                break;
            case 2131296692:
                acceptSendT(view);
                break;
            case 2131296693:
                acceptTC(view);
                break;
            case 2131296694:
                acceptTF(view);
                break;
            case 2131296695:
                acceptTS(view);
                break;
            case 2131296696:
                acceptTT(view);
                break;
            case 2131296697:
                acceptXF(view);
                break;
            case 2131296700:
                acceptXS(view);
                break;
            case 2131296803:
                acceptScaleX(view);
                break;
            case 2131296802:
                acceptScaleX2(view);
                break;
            case 2131296699:
                acceptXP(view);
                break;
            case 2131296698:
                acceptXL(view);
                break;
            case 2131296701:
                acceptXXS(view);
                break;
            case 2131296702:
                acceptXYS(view);
                break;
            case 2131296703:
                acceptYF(view);
                break;
            case 2131296706:
                acceptYS(view);
                break;
            case 2131296805:
                acceptScaleY(view);
                break;
            case 2131296804:
                acceptScaleY2(view);
                break;
            case 2131296705:
                acceptYP(view);
                break;
            case 2131296704:
                acceptYL(view);
                break;
            case 2131296707:
                acceptYXS(view);
                break;
            case 2131296708:
                acceptYYS(view);
                break;
            case 2131296709:
                acceptZC(view);
                break;
            case 2131296664:
                acceptBT(view);
                break;
            case 2131296663:
                acceptBD(view);
                break;
        }
        // The handlers redraw into the chart's bitmap; the view shows it again.
        plotImageView.setImageBitmap(((GraphPlotter) Plot.session.chart).bitmap);
    }

    /**
     * Clears the static plotDone flag whenever this screen is destroyed, including after finish().
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Plot.plotDone = false;
    }

    /**
     * Touch handler for the chart image. Touch coordinates are divided by the zoom to get bitmap
     * pixels, so with zoom 2 a touch at (600, 400) becomes (300, 200). It returns true for every
     * event.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        try {
            int touchX = (int) (motionEvent.getX() / ((GraphPlotter) Plot.session.chart).zoom);
            int touchY = (int) (motionEvent.getY() / ((GraphPlotter) Plot.session.chart).zoom);
            // This branch runs for every action, not just the first touch, so the cursor tracks
            // moves as well as taps.
            if (((GraphPlotter) Plot.session.chart).cursorEnabled) {
                // Cursor follows the finger, centred on the touch point
                ((GraphPlotter) Plot.session.chart).cursorShown = true;
                // spareWidth and spareHeight are the spare space around the scaled bitmap, and half of each is
                // subtracted. With view width 1000, bitmapWidth 400 and zoom 2, spareWidth is 200, so a
                // touch at x 600 (touchX = 300) sets cursorX to 200.
                final float spareWidth = view.getWidth() - ((GraphPlotter) Plot.session.chart).bitmapWidth * ((GraphPlotter) Plot.session.chart).zoom;
                final float spareHeight = view.getHeight() - ((GraphPlotter) Plot.session.chart).bitmapHeight * ((GraphPlotter) Plot.session.chart).zoom;
                ((GraphPlotter) Plot.session.chart).cursorX = (int) (touchX - spareWidth / 2.0f);
                ((GraphPlotter) Plot.session.chart).cursorY = (int) (touchY - spareHeight / 2.0f);
                Plot.session.updateChart();
                // Brings the image view to the front of its parent after the bitmap has changed.
                view.getParent().bringChildToFront(view);
            } else if (motionEvent.getAction() == 0) {
                // First touch picks an element (1-4), the next touch moves it there; 5 means nothing picked
                if (((GraphPlotter) Plot.session.chart).legendBounds.contains(touchX, touchY)) {
                    // Action 0 is MotionEvent.ACTION_DOWN, so in this mode only the start of each
                    // touch counts. The legend is tested first, so where bounds overlap the legend
                    // is picked, and each pick shows the same toast.
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 1;
                } else if (((GraphPlotter) Plot.session.chart).titleBounds.contains(touchX, touchY)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 2;
                } else if (((GraphPlotter) Plot.session.chart).xLabelBounds.contains(touchX, touchY)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 3;
                } else if (((GraphPlotter) Plot.session.chart).yLabelBounds.contains(touchX, touchY)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 4;
                } else {
                    // A touch outside all four bounds sets the picked element's bounds x and y to
                    // the touch point and redraws. dragTarget then becomes 5, so a further touch
                    // on empty space does nothing until an element is picked again.
                    if (dragTarget == 1) {
                        ((GraphPlotter) Plot.session.chart).legendBounds.x = touchX;
                        ((GraphPlotter) Plot.session.chart).legendBounds.y = touchY;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 2) {
                        ((GraphPlotter) Plot.session.chart).titleBounds.x = touchX;
                        ((GraphPlotter) Plot.session.chart).titleBounds.y = touchY;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 3) {
                        ((GraphPlotter) Plot.session.chart).xLabelBounds.x = touchX;
                        ((GraphPlotter) Plot.session.chart).xLabelBounds.y = touchY;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 4) {
                        ((GraphPlotter) Plot.session.chart).yLabelBounds.x = touchX;
                        ((GraphPlotter) Plot.session.chart).yLabelBounds.y = touchY;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else {
                        // Nothing is picked (0 or 5), so the touch is consumed without a redraw.
                        return true;
                    }
                    dragTarget = 5;
                }
            }
        } catch (CalcException ex) {
            // A redraw failure is shown as a toast, and the event is still consumed.
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
