/*
 * Shows the progress of one Bluetooth transfer, which starts as soon as the screen is created.
 * onCreate builds a Handler on the main looper and a single-thread executor. It then submits one
 * BluetoothTransfer carrying the BackupDate string, the mode extra, the progress bar, the handler
 * and this activity. The cancel button gets a CancelToggleClickListener, and onDestroy shuts the
 * executor down.
 */
package com.solvilin.www.differentiationcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import app.algebra.CancelToggleClickListener;

import app.algebra.BluetoothTransfer;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothConnect2 extends AppCompatActivity {
    public ExecutorService executor;
    public Handler mainHandler;
    public String connectionMode;
    public View cancelButton;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_connect2);
        // Bound to the main looper, so anything posted through it runs on the UI thread rather
        // than on the executor thread.
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        Intent intent=getIntent();
        connectionMode=intent.getStringExtra("mode");

        cancelButton = findViewById(R.id.button_cancelTransfer);
        cancelButton.setOnClickListener(new CancelToggleClickListener(4, this));

        progressBar = findViewById(R.id.progressBar1);
        // The bar is reset to 0 before the task that receives it is submitted.
        progressBar.setProgress(0);

        // Submitted last, so the handler, mode and progress bar it receives are already set.
        executor.submit(new BluetoothTransfer(getString(R.string.BackupDate), connectionMode, progressBar, mainHandler, this));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A running transfer may finish; the worker thread then ends.
        executor.shutdown();
    }


}
