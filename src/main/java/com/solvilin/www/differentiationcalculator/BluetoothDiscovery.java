package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.datepicker.l_2;

import g.L_2;
import g.r_2;

/**
 * Scans for nearby devices and passes the mode on to the next screen.
 */
public class BluetoothDiscovery extends r_2 {

    public static final int DEFAULT_STATE = 0;
    public String connectionMode;
    public View scanButton;
    public View stopButton;
    public View backButton;
    public final BluetoothDiscovery context=this;
    public final BluetoothDiscovery activity=this;
    public final L_2 discoveryReceiver = new L_2(8, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_discovery);

        Intent intent = getIntent();
        connectionMode = intent.getStringExtra("mode");
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        // One receiver handles found, finished and started events. It is registered before
        // discovery starts so the first broadcasts are not missed.
        registerReceiver(discoveryReceiver, filter1);
        registerReceiver(discoveryReceiver, filter2);
        registerReceiver(discoveryReceiver, filter3);

        scanButton = findViewById(R.id.scan);
        scanButton.setOnClickListener(new l_2(5, this));

        try {
            // Discovery needs Bluetooth scan permission. A SecurityException shows an alert
            // instead of ending the activity.
            PlotScreen.bluetoothAdapter.startDiscovery();
        }
        catch (SecurityException exception)
        {
            Toast.makeText(activity, (CharSequence) getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        unregisterReceiver(discoveryReceiver);
    }
}
