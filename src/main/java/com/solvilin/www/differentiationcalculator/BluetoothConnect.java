/*
 * Screen for a Bluetooth device chosen earlier, with connect and disconnect buttons. onCreate
 * reads the "DEVICE_NAME" and "mode" extras from the starting intent and shows the name. It gives
 * each button its own ConnectClickListener bound to this activity.
 */
package com.solvilin.www.differentiationcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.algebra.ConnectClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothConnect extends AppCompatActivity {
    public static final int STATE_IDLE = 0;
    public final ExecutorService executor = Executors.newFixedThreadPool(1);
    public String connectionMode;
    public View connectButton;
    public View disconnectButton;
    public String deviceName;
    public TextView deviceNameView;
    public View statusView;
    public View abortButton;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_connect);
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("DEVICE_NAME");
        connectionMode = intent.getStringExtra("mode");
        connectButton = findViewById(R.id.button_connect);
        disconnectButton = findViewById(R.id.button_disconnect);
        deviceNameView = findViewById(R.id.deviceName);
        // The second argument tells the two listeners apart: 0 goes to the connect button and 1 to
        // the disconnect button.
        connectButton.setOnClickListener(new ConnectClickListener(this, 0));
        disconnectButton.setOnClickListener(new ConnectClickListener(this, 1));
        // If the extra is absent, deviceName is null and the TextView shows empty text.
        deviceNameView.setText(deviceName);

    }
}
