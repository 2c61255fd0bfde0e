package app.algebra;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solvilin.www.differentiationcalculator.BluetoothConnect;
import com.solvilin.www.differentiationcalculator.R;

public final class ConnectClickListener implements View.OnClickListener {
    public final BluetoothConnect connect;
    public final int action;

    public ConnectClickListener(BluetoothConnect connect, int action) {
        this.action = action;
        this.connect = connect;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 switches to the transfer layout, wires the abort button to action 2 and submits
        // a transfer in connect.connectionMode. Action 1 only closes the screen. Any other value,
        // including abort, interrupts running tasks with shutdownNow before closing.
        switch (action) {
            case 0:
                connect.setContentView(R.layout.bluetooth_connect2);
                connect.progressBar = connect.findViewById(R.id.progressBar1);
                connect.abortButton = connect.findViewById(R.id.button_cancelTransfer);
                connect.abortButton.setOnClickListener(new ConnectClickListener(connect, 2)); //dla przycisku abort
                // The handler is bound to the main looper, so updates posted from the executor
                // thread run on the UI thread.
                BluetoothTransfer callable = new BluetoothTransfer(connect.getString(R.string.BackupDate), connect.connectionMode, connect.progressBar, new Handler(Looper.getMainLooper()), connect);
                connect.executor.submit(callable);
                break;
            case 1:
                connect.finish(); //anuluj, zamknij aktywność
                break;
            default:
                connect.executor.shutdownNow(); //odwołaj wątki
                connect.finish();
                break;
        }
    }
}
