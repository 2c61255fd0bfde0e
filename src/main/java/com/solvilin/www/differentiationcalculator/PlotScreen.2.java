package com.solvilin.www.differentiationcalculator;

import B.i_2;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.google.android.material.datepicker.l_2;

import d.e_2;

import app.algebra.GraphPlotter;
import app.algebra.PlotTouchListener;
import g.o_2;
import g.r_2;

import j$.util.Objects;
import java.util.HashMap;

/**
 * Plot settings screen: fills the legend-label and storage-directory dialogs, applies the chosen
 * colours to the shared plotter in Plot.session, and checks Bluetooth permissions before
 * connecting.
 */
public class PlotScreen extends r_2 implements
        View.OnClickListener,
        View.OnTouchListener {

    public final PlotScreen activity;

    /**
     * Read by applyLineColor up to index 10, so it needs at least 11 entries unless an earlier
     * flag is set.
     */
    public final boolean[] fillFlags;

    /**
     * Read by applySeriesColors up to index 10, with the same length rule as fillFlags.
     */
    public final boolean[] fifthSelection;

    /**
     * One entry per possible legend row; only indices set to true get an input row in
     * buildInputRows.
     */
    public boolean[] compareFlags;

    public o_2 mainDialog;

    public final int buttonHeight;

    public final float smallTextSize;

    public o_2 fileTypeDialog;

    // dialogs for selecting storage directory
    public o_2 exportDialogA;

    public o_2 exportDialogB;

    // menu items
    public MenuItem helpMenuItem;
    public MenuItem exportMenuItem;
    public MenuItem menuItemTwo;

    public int[] fieldIds;

    public int defaultColor;

    public final TableLayout.LayoutParams rowLayoutParams;

    public HashMap checkedItems;

    public int[] positiveOptionIds;

    /**
     * Maps a row index in compareFlags to a position in the plotter's legendLabels, so it must be
     * at least as long as compareFlags wherever a flag is set.
     */
    public int[] fieldIndices;

    public o_2 bluetoothDialog;
    public final e_2 bluetoothLauncher;

    /**
     * Adds one editable text row per set compareFlags entry, each prefilled with the current
     * legend label and stretched to the usable screen width.
     */
    public final void buildInputRows(o_2 exportData) {
        TableLayout tl = (TableLayout) exportData.findViewById(R.id.field_table);
        if (tl != null)
            tl.setOnTouchListener(new PlotTouchListener(this, 3));

        Window window = exportData.getWindow();
        int textWidth;
        // Both branches produce textWidth in pixels. A value of 0 means no width could be found,
        // and the fields then keep their natural width.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.R) {
            // On R and later a dialog without a window throws here, while the older branch below
            // falls back to 0.
            Objects.requireNonNull(window);
            //get cutout and navigation bar screen insets of the current display
            WindowMetrics wm =
                    window.
                            getWindowManager().
                            getCurrentWindowMetrics();
            Rect boundsRect = wm.getBounds();
            // Insets are taken ignoring visibility, so a navigation bar or cutout that is hidden
            // still reduces the width.
            Insets insetsCompat = wm.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                    |
                            WindowInsets.Type.displayCutout()
            );
            //get overall screen width
            int screenWidth = boundsRect.width();
            //subtract insets from screen width to determine SAFE screen width
            int netInsets = insetsCompat.right + insetsCompat.left;
            // Example: bounds 1080 wide, left inset 0, right inset 126, giving a textWidth of 954.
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
                // Before R the full display width is used with no inset subtracted.
                textWidth = metrics.widthPixels;
            }
            else textWidth = 0;
        }

        // Sized to compareFlags. Entries for flags that are false keep the default 0.
        this.fieldIds = new int[compareFlags.length];
        TableRow tableRow;
        EditText editText;
        for (int i = 0; i < compareFlags.length; i++) {
            if (compareFlags[i]) {
                // create table row
                tableRow = new TableRow(this);
                tableRow.setPadding(10, 15, 10, 15);
                tableRow.setLayoutParams(rowLayoutParams);
                // create text field
                editText = new EditText(this);
                // The text shown is the label at fieldIndices[i], not at i, so the row order
                // follows compareFlags while the label comes from the mapping.
                editText.setText(((GraphPlotter)Plot.session.yLabelX).legendLabels.get(fieldIndices[i]));
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTextSize(smallTextSize);
                editText.setPadding(0, 0, 0, 0);
                editText.setHeight(buttonHeight);
                if (textWidth > 0)
                    editText.setWidth(textWidth);
                // 17 is Gravity.CENTER.
                editText.setGravity(17);
                // Color.parseColor throws IllegalArgumentException if the resource string is not a
                // valid colour. It is parsed again on every row.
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
                // Only the first four indices get a fixed resource id. Any later index keeps id 0,
                // so it cannot be looked up by these ids.
                if (i == 0)
                    fieldIds[i] = R.id.field1_text;
                else
                    if (i == 1)
                        fieldIds[i] = R.id.field2_text;
                else
                    if (i == 2)
                        fieldIds[i] = R.id.field3_text;
                else
                    if (i == 3)
                        fieldIds[i] = R.id.field4_text;
                editText.setId(fieldIds[i]);
                tableRow.addView(editText);
                if (tl != null)
                    tl.addView(tableRow);
            }
        }
    }

    /**
     * Fills the radio group of exportDialogA or exportDialogB with one button per entry in
     * MainActivity.storageDirs.
     */
    public final void buildStorageButtons(o_2 dialog) {
        LinearLayout ll;
        RadioButton ckBox;
        // Allocated before the dialog check, so it is replaced even when the method returns early.
        this.positiveOptionIds = new int[MainActivity.storageDirs.length];
        // Dialogs are matched by identity. Any dialog other than the two export dialogs adds no
        // buttons.
        if (dialog == exportDialogB) {
            ll = dialog.findViewById(R.id.directory_radio_group_b);
        }
        else if (dialog == exportDialogA) {
            ll = dialog.findViewById(R.id.directory_radio_group_a);
        }
        else
            return;

        if (ll != null) ll.setLayoutParams(rowLayoutParams);
        Window window = dialog.getWindow();
        int textWidth;

        // Same width calculation as in buildInputRows: the full width less the left and right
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

        for (int i = 0; i < MainActivity.storageDirs.length; ++i) {
            ckBox = new RadioButton(this);
            String label;
            // Only paths containing "extSdCard" get the external label. Both "emulated" paths and
            // every other path get the internal label. The ": i" suffix keeps buttons with the
            // same label apart.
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
            if (MainActivity.storageDirs[i] != null) {
                // checkedItems is keyed by the directory path string. A directory with no entry
                // keeps the default radio button and gets no tag.
                Object checked = checkedItems.get(MainActivity.storageDirs[i].toString());
                if (checked != null) {
                    // A stored TRUE shows the focused drawable. Any other non-null value shows the
                    // unfocused one.
                    int drawable = (Boolean.TRUE.equals(checkedItems.get(MainActivity.storageDirs[i].toString()))) ? R.drawable.focus_button_purple_24dp : R.drawable.unfocus_button_purple_24dp;
                    ckBox.setButtonDrawable(drawable);
                    // The tag carries the path string, which ties the button back to its
                    // checkedItems key.
                    ckBox.setTag(MainActivity.storageDirs[i].toString());
                }
            }
            ckBox.setOnClickListener(new l_2(6, this));
            if (ll != null)
                ll.addView(ckBox);
        }
    }

    /**
     * Sets the plotter background from the first true entry in fillFlags. Index order is priority,
     * so only one colour is applied even if several flags are set.
     */
    public final void applyLineColor() {
        if (fillFlags[0])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.BLUE;
        else
        if (fillFlags[1])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.RED;
        else
        if (fillFlags[2])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.BLACK;
        else
        if (fillFlags[3])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.GREEN;
        else
        if (fillFlags[4])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.argb(255, 170, 102, 204);  // Purple
        else
        if (fillFlags[5])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.argb(255, 255, 136, 0);  // Orange
        else
        if (fillFlags[6])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.YELLOW;
        else
        if (fillFlags[7])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.argb(255, 241, 122, 10);  // orange colour
        else
        if (fillFlags[8])
            ((GraphPlotter)Plot.session.yLabelX).backgroundColor = Color.GRAY;
        else
        if (fillFlags[9])
            ((GraphPlotter) Plot.session.yLabelX).backgroundColor = defaultColor;
        else
        if (fillFlags[10])
            ((GraphPlotter) Plot.session.yLabelX).backgroundColor = Color.argb(255, 225, 225, 204);

        // Refresh runs even when no flag is set, in which case the background keeps its previous
        // value.
        Plot.session.refresh();
    }

    /**
     * Connects at once when Bluetooth access is already allowed. Otherwise it launches a
     * permission request and does not connect from here.
     */
    public final void requestBluetoothPermissions() {
        // Before API 31 these three permissions do not exist as runtime permissions, so no check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // when running on API level 31 or higher,
            // bluetooth runtime permissions must be requested
            if (i_2.a(activity,
                    Manifest.permission.BLUETOOTH_SCAN) !=
                    PackageManager.PERMISSION_GRANTED ||
                    i_2.a(activity,
                            Manifest.permission.BLUETOOTH_ADVERTISE) !=
                            PackageManager.PERMISSION_GRANTED ||
                    i_2.a(activity,
                            Manifest.permission.BLUETOOTH_CONNECT) !=
                            PackageManager.PERMISSION_GRANTED) {
                // need to request permissions
                String[] permissions = new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                };
                // connectBluetooth is not called on this path.
                bluetoothLauncher.B(permissions);
            }
            else
                connectBluetooth();
        }
        else
            connectBluetooth();
    }

    /**
     * Sets all ten grid, bar, axis-label, fill and text colour fields of the plotter to one
     * colour, taken from the first true entry in fifthSelection. Index order gives priority, as in
     * applyLineColor.
     */
    public final void applySeriesColors() {
        if (fifthSelection[0])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                        ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.BLUE;
        else
        if (fifthSelection[1])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                        ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.RED;
        else
        if (fifthSelection[2])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.BLACK;
        else
        if (fifthSelection[3])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.GREEN;
        else
        if (fifthSelection[4]) {
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.argb(255, 170, 102, 204);
        }
        else
            if (fifthSelection[5]) {
                ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                        ((GraphPlotter)Plot.session.yLabelX).barColorA =
                                ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                        ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                                ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                        ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                                ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                        ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                                ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                        ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.argb(255, 255, 136, 0);
            }
        else
        if (fifthSelection[6])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.YELLOW;
        else
        if (fifthSelection[7]) {
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.argb(255, 241, 122, 10);  // orange color
        }
        else
        if (fifthSelection[8])
            ((GraphPlotter)Plot.session.yLabelX).gridColorA =
                    ((GraphPlotter)Plot.session.yLabelX).barColorA =
                            ((GraphPlotter)Plot.session.yLabelX).gridColorB =
                                    ((GraphPlotter)Plot.session.yLabelX).barColorB =
                                            ((GraphPlotter)Plot.session.yLabelX).xLabelColor =
                                                    ((GraphPlotter)Plot.session.yLabelX).yLabelColor =
                                                            ((GraphPlotter)Plot.session.yLabelX).fillColorA =
                                                                    ((GraphPlotter)Plot.session.yLabelX).fillColorB =
                                                                            ((GraphPlotter)Plot.session.yLabelX).textColorX =
                                                                                    ((GraphPlotter)Plot.session.yLabelX).textColorY = Color.GRAY;
        else
            if (fifthSelection[9])
                ((GraphPlotter) Plot.session.yLabelX).gridColorA =
                        ((GraphPlotter) Plot.session.yLabelX).barColorA =
                                ((GraphPlotter) Plot.session.yLabelX).gridColorB =
                                        ((GraphPlotter) Plot.session.yLabelX).barColorB =
                                                ((GraphPlotter) Plot.session.yLabelX).xLabelColor =
                                                        ((GraphPlotter) Plot.session.yLabelX).yLabelColor =
                                                                ((GraphPlotter) Plot.session.yLabelX).fillColorA =
                                                                        ((GraphPlotter) Plot.session.yLabelX).fillColorB =
                                                                                ((GraphPlotter) Plot.session.yLabelX).textColorX =
                                                                                        ((GraphPlotter) Plot.session.yLabelX).textColorY = defaultColor;
            else
                if (fifthSelection[10])
                    ((GraphPlotter) Plot.session.yLabelX).gridColorA =
                            ((GraphPlotter) Plot.session.yLabelX).barColorA =
                                    ((GraphPlotter) Plot.session.yLabelX).gridColorB =
                                            ((GraphPlotter) Plot.session.yLabelX).barColorB =
                                                    ((GraphPlotter) Plot.session.yLabelX).xLabelColor =
                                                            ((GraphPlotter) Plot.session.yLabelX).yLabelColor =
                                                                    ((GraphPlotter) Plot.session.yLabelX).fillColorA =
                                                                            ((GraphPlotter) Plot.session.yLabelX).fillColorB =
                                                                                    ((GraphPlotter) Plot.session.yLabelX).textColorX =
                                                                                            ((GraphPlotter) Plot.session.yLabelX).textColorY = Color.argb(255, 225, 225, 204);

        // Refresh runs even when no entry is set, leaving every colour field unchanged.
        Plot.session.refresh();
    }

}
