/*
 * Asks the user to turn Bluetooth on in client mode, or to make the device discoverable in server
 * mode. onCreate refreshes PlotScreen.bluetoothAdapter and registers stateReceiver for the
 * broadcast that fits the mode. onClick dispatches by view id: enable, cancel, and the two accept
 * ids handled by acceptBT and acceptBD. Each accept handler starts the next screen with the mode,
 * then cancels the dialog and finishes. populateDeviceList fills a dialog with one radio button
 * per known device name.
 */
package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import app.algebra.RadioButtonClickListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.algebra.BluetoothReceiver;

import java.util.Set;

public class BluetoothEnabled extends AppCompatActivity implements View.OnClickListener {

    public final static int DEFAULT_STATE = 0;
    public AlertDialog dialog;
    public String connectionMode;
    public final BluetoothReceiver stateReceiver = new BluetoothReceiver(9, this);
    public View cancelButton;
    public View enableButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // connectionMode must be non-null, since onCreate and onClick call equals on it.
        connectionMode=intent.getStringExtra("mode");
        // The receive entry in Settings comes here without PlotScreen, which otherwise fetches the adapter.
        if (getSystemService(Context.BLUETOOTH_SERVICE) instanceof BluetoothManager)
            PlotScreen.bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        setContentView(R.layout.bluetooth_enabled);

        enableButton = findViewById(R.id.enableBT);
        cancelButton = findViewById(R.id.button_cancel);
        enableButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // Client mode listens for the adapter turning on or off, and server mode for scan-mode
        // changes such as becoming discoverable. Any other mode registers nothing and returns
        // early.
        if (connectionMode.equals("client")) {
            IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(stateReceiver, filter1);
        }
        else {
            if (connectionMode.equals("server")) {
                IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                registerReceiver(stateReceiver, filter1);
            }
            else {
                return;
            }
        }

    }

    @Override
    public void onClick(View view){


        if (view.getId() == R.id.enableBT) {
            // getAdapter yields null when the device has no Bluetooth adapter; then only the
            // Alert3 toast appears.
            if (PlotScreen.bluetoothAdapter == null) {
                Toast.makeText(this, getResources().getText(R.string.Alert3), Toast.LENGTH_LONG).show();
            } else {
                if (connectionMode.equals("client")) {
                    // From API 33 (TIRAMISU) apps can no longer switch Bluetooth on with
                    // BluetoothAdapter.enable, so the code shows Alert5 instead of calling it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Toast.makeText(this, getResources().getText(R.string.Alert5), Toast.LENGTH_LONG).show();
                    }
                    else {
                        try {
                            PlotScreen.bluetoothAdapter.enable();
                        }
                        catch (SecurityException exception)
                        {
                            Toast.makeText(this, getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    if (connectionMode.equals("server")) {
                        Intent discoverableIntent =
                                new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                        // Asks the system to make the device discoverable for 300 seconds; the
                        // user confirms in a system dialog.
                        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                        try
                        {
                            startActivity(discoverableIntent);
                        }
                        catch (SecurityException exception)
                        {
                            Toast.makeText(this, getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
                        }
                    }
                }


            }
        } else {
        // Cancel closes the screen without enabling anything; an id matched by no branch is
        // ignored.
        if (view.getId() == R.id.button_cancel) {
            finish();
        } else {
            if (view.getId() == R.id.button_acceptBT) {
                acceptBT(view);

            } else {
                if (view.getId() == R.id.button_acceptBD) {
                    acceptBD(view);

                }
            }
        }

    }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Adds one radio-button row per key of PlotScreen.bluetoothDevices, in that set's iteration order,
     * with the label also used as the tag. If the dialog has no buttonsList, no rows are added.
     */
    public static void populateDeviceList(Context activity, AlertDialog dialog) {

        // Null when the dialog's layout lacks buttonsList; rows are then still built but never
        // attached.
        TableLayout deviceTable = dialog.findViewById(R.id.buttonsList);
        TableLayout.LayoutParams layoutParams;
        layoutParams = new TableLayout.LayoutParams();
        Set<String> deviceNames = PlotScreen.bluetoothDevices.keySet();

        for (String s : deviceNames) {

            TableRow row = new TableRow(activity);
            // Padding is in pixels, while setTextSize(23) below is in sp.
            row.setPadding(0, 0, 0, 9);

            RadioButton button = new RadioButton(activity);
            button.setText(s);
            button.setTextSize(23);
            button.setPadding(5, 0, 5, 0);
            Typeface typeFace = Typeface.create("serif", Typeface.BOLD);
            button.setTypeface(typeFace);
            // MyColor is a string resource parsed at run time, so it must hold a form
            // Color.parseColor accepts, such as #RRGGBB; otherwise it throws
            // IllegalArgumentException.
            button.setTextColor(Color.parseColor(activity.getResources().getString(R.string.MyColor)));
            button.setButtonDrawable(R.drawable.radiobutton_state);
            // The tag equals the label, so the device name can be read back from the clicked view
            // alone.
            button.setTag(s);
            // Every button gets its own listener instance, each with argument 0.
            button.setOnClickListener(new RadioButtonClickListener(0));

            row.addView(button);
            if (deviceTable != null) deviceTable.addView(row, layoutParams);

        }

    }

    public void acceptBD(View view) {

        try {
            // Discovery also starts again in BluetoothDiscovery.onCreate. If this call throws,
            // that screen is not opened, yet the dialog is still cancelled and this screen
            // finished.
            PlotScreen.bluetoothAdapter.startDiscovery();

            Intent newIntent = new Intent(this, BluetoothDiscovery.class);
            newIntent.putExtra("mode", connectionMode);
            startActivity(newIntent);
        } catch (SecurityException exception) {
            Toast.makeText(this, getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
        }
        // dialog must be non-null here and in acceptBT.
        dialog.cancel();
        finish();
    }


    public void acceptBT (View view){

        // Passes the same extras as the accept path of BluetoothDiscovery: the mode plus
        // PlotScreen.deviceName.
        Intent newIntent = new Intent(this, BluetoothConnect.class);
        newIntent.putExtra("mode", connectionMode);
        newIntent.putExtra("DEVICE_NAME", PlotScreen.deviceName);
        startActivity(newIntent);
        dialog.cancel();
        finish();
    }



}
