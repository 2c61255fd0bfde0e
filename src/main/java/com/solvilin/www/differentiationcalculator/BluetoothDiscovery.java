/*
 * Runs a Bluetooth device search and lets the user go on with a found device. onCreate registers
 * one BluetoothReceiver for the device-found, discovery-finished and discovery-started broadcasts.
 * It then wires the scan button and starts discovery on the shared PlotScreen adapter, showing a
 * toast if permission is refused. onClick serves the dialog's buttons: accept moves to
 * BluetoothConnect, and any other button scans again.
 */
package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.algebra.DiscoveryClickListener;

import app.algebra.BluetoothReceiver;

public class BluetoothDiscovery extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;
    public String connectionMode;
    public View scanButton;
    public View stopButton;
    public View backButton;
    public AlertDialog dialog;
    public final BluetoothReceiver discoveryReceiver = new BluetoothReceiver(8, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_discovery);

        Intent intent = getIntent();
        connectionMode = intent.getStringExtra("mode");
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        // One receiver is registered under three filters; the single unregisterReceiver in
        // onDestroy removes all three registrations.
        registerReceiver(discoveryReceiver, filter1);
        registerReceiver(discoveryReceiver, filter2);
        registerReceiver(discoveryReceiver, filter3);

        scanButton = findViewById(R.id.scan);
        scanButton.setOnClickListener(new DiscoveryClickListener(this, 1));

        try {
            // A missing Bluetooth permission surfaces as SecurityException; the screen stays open
            // after the toast.
            PlotScreen.bluetoothAdapter.startDiscovery();
        }
        catch (SecurityException exception)
        {
            Toast.makeText(this, getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(discoveryReceiver);
    }

    /**
     * Buttons of the found-device list: connect passes the mode and the chosen device on to
     * BluetoothConnect, discover searches again.
     */
    @Override
    public void onClick(View view) {
        // Precondition: dialog is non-null when a click arrives; it is closed whichever button was
        // pressed.
        dialog.cancel();
        if (view.getId() == R.id.button_acceptBT) {
            Intent newIntent = new Intent(this, BluetoothConnect.class);
            newIntent.putExtra("mode", connectionMode);
            // The device passed on is the one stored in PlotScreen.deviceName, not read from the
            // clicked view.
            newIntent.putExtra("DEVICE_NAME", PlotScreen.deviceName);
            startActivity(newIntent);
            // finish takes this screen off the back stack, so going back from BluetoothConnect
            // skips the search.
            finish();
        } else {
            // Any other id reuses the scan button's listener (argument 1) with the clicked view.
            new DiscoveryClickListener(this, 1).onClick(view);
        }
    }
}
