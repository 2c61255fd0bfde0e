package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import c0.A_2;
import com.google.android.gms.internal.ads.xt;

import d.e_2;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;
import g.o_2;
import g.r_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.tint.PlotSession;

/** Plot screen manages plot features and buttons for improving plots. */

public class PlotScreen extends r_2 implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so the adapter is shared by every PlotScreen. connectBluetooth refreshes it, and
     * later steps read this shared value.
     */
    public static BluetoothAdapter bluetoothAdapter;

    private static final long serialVersionUIDPlaceholder = 0L;

    /**
     * Static, so these values outlive a single activity instance. acceptSendI fills selectedName,
     * filePath and mimeType for the file chosen to send.
     */
    public static String
        selectedName,
        filePath,
        mimeType,
        fileName,
        dataFileName;

    public static long fileModifiedTime;

    // Paired Bluetooth devices by name.
    public static final HashMap pairedDevices = new HashMap<>();

    public static int lastOrientation = -1;

    // Export folders, each mapped to whether it is checked.
    public HashMap checkedItems;

    public o_2
        colorDialog,
        lineStyleDialog,
        markerStyleDialog,
        fileTypeDialog,
        inputDialog,
        labelCountDialog;

    // Index of the series being edited.
    public int countW;

    public o_2
        bluetoothDialog,
        dataRows;

    // Colour used for the "other" colour option.
    public int defaultColor;

    public o_2
        dataColumns,
        axisDialog,
        batchDialogC,
        lineSizeDialog,
        bluetoothDialog2,
        exportDialogA,
        exportDialogB,
        exportDialogC,
        fontStyleDialog,
        fillDialog;

    public final TableLayout.LayoutParams tableRowParams;

    // Reference to this activity.
    public final PlotScreen activity;

    public final e_2 actionHelper;

    // Selection Boolean arrays are the selected options in dialogs.
    public final boolean[]
        lineColorOptions,
        lineStyleOptions,
        markerColorOptions,
        markerShapeOptions,
        fileTypeOptions;

    public final void updateLineColor()
    {
        final boolean[] sPS = lineColorOptions;
        // Options are tested in index order, so if several flags are true the lowest index wins.
        // The edge colour and line colour of series countW are set together. With no flag set
        // nothing changes, but the chart is still redrawn.
        if (sPS[0])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.BLUE);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.BLUE);
        }
        else if (sPS[1])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.RED);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.RED);
        }
        else if (sPS[2])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.BLACK);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.BLACK);
        }
        else if (sPS[3])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.GREEN);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.GREEN);
        }
        else if (sPS[4])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.argb(255,170,102,204));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,170,102,204));
        }
        else if (sPS[5])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.argb(255,255,136,0));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,255,136,0));
        }
        else if (sPS[6])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.YELLOW);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.YELLOW);
        }
        else if (sPS[7])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.argb(255,241,122,10));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,241,122,10));
        }
        else if (sPS[8])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, Color.GRAY);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.GRAY);
        }
        else if (sPS[9])
        {
            ((GraphPlotter)Plot.plotSession.chart).edgeColors.set(countW, defaultColor);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, defaultColor);
        }

        Plot.plotSession.computeAndDraw();
    }

    public final void updateLineStyle()
    {
        final boolean[] sLS = lineStyleOptions;
        // Indices 1 to 3 pick a style. Index 0 only controls visibility below, so hiding the line
        // keeps its last style for when it is shown again.
        if (sLS[1])
        {
            ((GraphPlotter)Plot.plotSession.chart).lineStyles.set(countW,"solid");
        }
        else if (sLS[2])
        {
            ((GraphPlotter)Plot.plotSession.chart).lineStyles.set(countW,"dashed");
        }
        else if (sLS[3])
        {
            ((GraphPlotter)Plot.plotSession.chart).lineStyles.set(countW,"dotted");
        }

        // The first option hides the line.
        if (sLS[0])
        {
            ((GraphPlotter)Plot.plotSession.chart).lineVisibleFlags.set(countW,Boolean.FALSE);
        }
        else
        {
            ((GraphPlotter)Plot.plotSession.chart).lineVisibleFlags.set(countW,Boolean.TRUE);
        }

        Plot.plotSession.computeAndDraw();
    }

    public final void updateFillColor()
    {
        final boolean[] sPS = markerColorOptions;
        // This uses the same option order and first-true rule as updateLineColor. It sets both the
        // marker colour and the line colour of series countW.
        if (sPS[0])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.BLUE);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.BLUE);
        }
        else if (sPS[1])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.RED);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.RED);
        }
        else if (sPS[2])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.BLACK);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.BLACK);
        }
        else if (sPS[3])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.GREEN);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.GREEN);
        }
        else if (sPS[4])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.argb(255,170,102,204));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,170,102,204));
        }
        else if (sPS[5])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.argb(255,255,136,0));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,255,136,0));
        }
        else if (sPS[6])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.YELLOW);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.YELLOW);
        }
        else if (sPS[7])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.argb(255,241,122,10));
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.argb(255,241,122,10));
        }
        else if (sPS[8])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, Color.GRAY);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, Color.GRAY);
        }
        else if (sPS[9])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerColors.set(countW, defaultColor);
            ((GraphPlotter)Plot.plotSession.chart).lineColors.set(countW, defaultColor);
        }
        Plot.plotSession.computeAndDraw();
    }

    public final void updateMarkerShape()
    {
        final boolean[] mMS = markerShapeOptions;
        // Index 0 hides the markers and leaves the previous shape stored. Indices 1 to 4 choose a
        // shape.
        if (mMS[1])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerShapes.set(countW, "circle");
        }
        else if (mMS[2])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerShapes.set(countW, "square");
        }
        else if (mMS[3])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerShapes.set(countW, "triangle");
        }
        else if (mMS[4])
        {
            ((GraphPlotter)Plot.plotSession.chart).markerShapes.set(countW, "diamond");
        }
        // The first option hides the markers.
        if (mMS[0])
        {
            ((GraphPlotter)Plot.plotSession.chart).lineVisibleFlagsB.set(countW,Boolean.FALSE);
        }
        else
        {
            ((GraphPlotter)Plot.plotSession.chart).lineVisibleFlagsB.set(countW,Boolean.TRUE);
        }
        Plot.plotSession.computeAndDraw();
    }

    public final void launchEmailPicker(String x)
    {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
        // Only "email" is handled. Any other value builds the intent but launches nothing, and a
        // null argument throws NullPointerException from the string switch.
        switch(x)
        {
            case "email":
                pickContactIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE); // Show user only contacts with e-mail addresses
                // Ensure that an app is available to handle the Intent.
                if (pickContactIntent.resolveActivity(getPackageManager()) != null) {
                    actionHelper.B(pickContactIntent);
                }
                break;
        }
    }

    public final void connectBluetooth()
    {
        final PlotScreen context = activity;
        Object service = getSystemService(Context.BLUETOOTH_SERVICE);
        if (service instanceof BluetoothManager)
        {
            // The static adapter is replaced only when the service is a BluetoothManager.
            // Otherwise a value left from an earlier call is used.
            PlotScreen.bluetoothAdapter = ((BluetoothManager) service).getAdapter();
        }
        BluetoothAdapter adapter = PlotScreen.bluetoothAdapter;
        Toast toastB;
        if (adapter != null)
        {
            if (!adapter.isEnabled())
            {
                // Bluetooth not enabled.
                Intent b = new Intent(this, BluetoothEnabled.class);
                b.putExtra("mode","client");
                // The handoff passes mode "client" and returns without touching the paired-device
                // map.
                startActivity(b);
                return;
            }
            try
            {
                Set<BluetoothDevice> s = PlotScreen.bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice d : s)
                {
                    // pairedDevices is static and this method never clears it, so entries from
                    // earlier calls stay. Devices sharing a name keep only the last one put.
                    pairedDevices.put(d.getName(), PlotScreen.bluetoothAdapter.getRemoteDevice(d.getAddress()));
                }
                // Because the map is only added to here, discovery starts only when no bonded
                // device has been recorded since the map was created.
                if (pairedDevices.size() == 0)
                {
                    // No devices have been paired yet.
                    PlotScreen.bluetoothAdapter.startDiscovery();
                    startActivity(new Intent(this, BluetoothDiscovery.class));
                    return;
                }
                final xt d0 = new xt(context);
                d0.g(2131492895);
                buildLabelRows(bluetoothDialog2 = d0.h());
                bindButtonClick(2131296664, bluetoothDialog2);
                bindButtonClick(2131296663, bluetoothDialog2);
                return;
            }
            catch (SecurityException s)
            {
                toastB = Toast.makeText(context, getResources().getText(2131821031), Toast.LENGTH_LONG);
            }
        }
        else
        {
            toastB = Toast.makeText(this, getResources().getText(2131820915), Toast.LENGTH_LONG);
        }
        // Only the no-adapter and SecurityException paths reach this line. Every other path
        // returns first, so toastB is always assigned here.
        toastB.show();
    }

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
                // Only these two entries are expanded one more level through inflateSubMenuItems.
                // Items with ids not listed here are skipped and left as they are.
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
                mi.inflate(menuID,menuI);
                if (hasSubMenus)
                {
                    inflateSubMenuItems(menuI);
                }
            }
        }
    }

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
                // Recursion stops at this level: menus inflated here are not expanded further.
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

    public final void sendFiles(String[] address, String[] attachedFiles)
    {
        try
        {
            // Any exception while building or starting the intent shows the failure toast instead
            // of propagating. When no app resolves the intent, the method returns without any
            // message.
            Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String message = getResources().getString(2131820688) + " ";
            ArrayList files = new ArrayList<>();
            for (String attachedFile : attachedFiles) {
                File f = new File(attachedFile);
                // Paths that are missing or are not regular files are left out of both the
                // attachments and the listed names.
                if (f.isFile()) {
                    // The body is the prefix text, a space, each attached name on its own line,
                    // then a full stop. With no files it is the prefix followed by " .".
                    message = message + "\n" + f.getName();
                    files.add(Uri.fromFile(f));
                }
            }
            message = message + ".";
            mailIntent.setType("*/*");
            mailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(2131820716) + " " + getResources().getString(2131820580));
            mailIntent.putExtra(Intent.EXTRA_TEXT, message);
            mailIntent.putExtra(Intent.EXTRA_STREAM, files);
            mailIntent.putExtra(Intent.EXTRA_EMAIL, address);
            mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Ensure that an email app is available to handle the Intent.
            if (mailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mailIntent);
            }
        } catch (Exception x)
        {
                String text = getResources().getString(2131820687);
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                toast.show();
        }
    }

    public void acceptLS(View v)
    {
        try
        {
            final EditText lsv = (EditText) lineSizeDialog.findViewById(2131296570);
            if (lsv != null)
            {
                String r = lsv.getText().toString();
                // Empty input leaves the width unchanged. The dialog is cancelled after an update
                // or after a CalcException.
                if (!r.equals(""))
                {
                    ((GraphPlotter)Plot.plotSession.chart).lineWidths.set(countW,Float.parseFloat(r));
                    Plot.plotSession.computeAndDraw();
                }
            }
        } catch (CalcException x) { Toast.makeText(this, x.message, Toast.LENGTH_LONG).show(); }
        lineSizeDialog.cancel();
    }

    public void acceptMS(View v)
    {
        try
        {
            final EditText lsv = (EditText) batchDialogC.findViewById(2131296580);
            if (lsv != null)
            {
                String r = lsv.getText().toString();
                // Empty input leaves the marker size unchanged. The value is parsed as an integer,
                // and the dialog is cancelled after an update or after a CalcException.
                if (!r.equals(""))
                {
                    ((GraphPlotter)Plot.plotSession.chart).markerSizes.set(countW,Integer.parseInt(r));
                    Plot.plotSession.computeAndDraw();
                }
            }
        } catch (CalcException x) { Toast.makeText(this, x.message, Toast.LENGTH_LONG).show(); }
        batchDialogC.cancel();
    }

    public void acceptSI(View view)
    {
        final PlotScreen context = this.activity;
        final EditText field = (EditText) exportDialogA.findViewById(2131296795);
        if (field != null) {
            // The typed name gets ".jpg" appended and is kept in the static fileName, which
            // acceptSendI also overwrites.
            fileName = field.getText().toString() + ".jpg";
            final Set<String> checks = (Set<String>) checkedItems.keySet();
            for (final String f : checks) {
                // Only folders mapped to Boolean.TRUE are written, giving one image and one toast
                // per checked folder.
                if (Boolean.TRUE.equals(checkedItems.get(f))) {
                    final GraphPlotter chart = (GraphPlotter) Plot.plotSession.chart;
                    final String fName = f + File.separator + fileName;
                    final PlotSession session = chart.session;
                    boolean saved = false;
                    try {
                        OutputStream s = new BufferedOutputStream(new FileOutputStream(new File(fName)));
                        // The image is saved as JPEG at quality 100. It counts as saved only if
                        // compress returns true, even when no exception is thrown.
                        boolean compressed = chart.chartBitmap.compress(Bitmap.CompressFormat.JPEG, 100, s);
                        s.close();
                        saved = compressed;
                    } catch (FileNotFoundException x) {
                        // A failure leaves saved false and records a status message on the chart's
                        // session. The user still gets the failure toast.
                        session.statusMessage = "No file.";
                    } catch (IOException x) {
                        session.statusMessage = "I/O exception.";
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
        exportDialogA.cancel();
    }

    public void acceptST(View view)
    {
        final PlotScreen context = this.activity;
        final EditText field = (EditText) exportDialogB.findViewById(2131296797);
        if (field != null)
        {
            // The typed name gets ".txt" appended. Like the image export, one file and one toast
            // are produced per checked folder.
            dataFileName = field.getText().toString() + ".txt";
            final Set<String> checks = (Set<String>) checkedItems.keySet();
            for (final String f : checks)
            {
                if (Boolean.TRUE.equals(checkedItems.get(f)))
                {
                    final GraphPlotter chart = (GraphPlotter) Plot.plotSession.chart;
                    String fName = f + File.separator + dataFileName;
                    final PlotSession session = chart.session;
                    boolean saved = false;
                    try
                    {
                        // try-with-resources closes the stream even when a write fails. For a
                        // series labelled f with x {0.0, 1.0} and y {2.0, 3.0}, the block written
                        // is "f", "0.0\t2.0", "1.0\t3.0", one per line.
                        try (OutputStream s = new BufferedOutputStream(new FileOutputStream(new File(fName))))
                        {
                            // One block per series: its label, then x and y columns.
                            for (int i = 0; i < ((GraphPlotter) session.chart).dataY.size(); i++ )
                            {
                                s.write(((String) chart.legendLabels.get(i) + "\n").getBytes());
                                // Every series is paired with the first x array, and the row count
                                // comes from that array, so each y array must hold at least as
                                // many values.
                                for (int j = 0; j < ((Double[]) ((GraphPlotter) session.chart).dataX.get(0)).length; j++)
                                {
                                    s.write((((Double[]) ((GraphPlotter) session.chart).dataX.get(0))[j] + "\t"
                                            + ((Double[]) ((GraphPlotter) session.chart).dataY.get(i))[j] + "\n")
                                            .getBytes());
                                }
                            }
                        }
                        // Reached only after every write succeeded and the stream closed without
                        // an IOException.
                        saved = true;
                    } catch (FileNotFoundException x) {
                        session.statusMessage = "No file";
                    } catch (IOException x) {
                        session.statusMessage = "I/O exception.";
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
        exportDialogB.cancel();
    }

    public void acceptSendI(View v)
    {
        LinearLayout listF = (LinearLayout) exportDialogC.findViewById(2131296832);
        if (listF != null)
        {
            fileName = (String) ((Spinner) listF.findViewWithTag("spinner")).getSelectedItem();
            final PlotScreen context = activity;
            boolean found = false;
            // Directories are searched in array order, and the loop stops at the first one holding
            // the file. A file with the same name in a later directory is never used.
            for (int k = 0; k < MainActivity.storageDirs.length; k++)
            {
                String g = MainActivity.storageDirs[k] + File.separator + fileName;
                if (!new File(g).isFile())
                {
                    continue;
                }
                found = true;
                // The "bluetooth" preference defaults to false, so sending is refused with a toast
                // until it is set.
                if (A_2.b(context).getBoolean("bluetooth", false))
                {
                    // These static fields describe the chosen file and are all set before
                    // requestBluetoothPermissions is called.
                    MainActivity.selectedDir = MainActivity.storageDirs[k].toString();
                    selectedName = fileName;
                    filePath = MainActivity.selectedDir + File.separator + selectedName;
                    // The file is sent as a generic image type whatever its extension.
                    mimeType = "image/*";
                    fileModifiedTime = new File(filePath).lastModified();
                    try
                    {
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
            // found stays false only when no directory holds the selected name as a regular file.
            if (!found)
            {
                Toast.makeText(context,
                        getResources().getString(2131820975),
                        Toast.LENGTH_LONG).show();
            }
        }
        exportDialogC.cancel();
    }
}
