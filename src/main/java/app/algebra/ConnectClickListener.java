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
        int actionId = this.action;
        BluetoothConnect connector = this.connect;
        // Action 0 switches to the transfer layout, wires the abort button to action 2 and submits
        // a transfer in connector.connectionMode. Action 1 only closes the screen. Any other value,
        // including abort, interrupts running tasks with shutdownNow before closing.
        switch (actionId) {
            case 0:
                int state = BluetoothConnect.STATE_IDLE;
                connector.setContentView(R.layout.bluetooth_connect2);
                connector.progressBar = connector.findViewById(R.id.progressBar1);
                connector.abortButton = connector.findViewById(R.id.button_cancelTransfer);
                connector.abortButton.setOnClickListener(new ConnectClickListener(connector, 2)); //dla przycisku abort
                // The handler is bound to the main looper, so updates posted from the executor
                // thread run on the UI thread.
                BluetoothTransfer callable = new BluetoothTransfer(connector.getString(R.string.BackupDate), connector.connectionMode, connector.progressBar, new Handler(Looper.getMainLooper()), connector.activity);
                connector.executor.submit(callable);
                break;
            case 1:
                int lastState = BluetoothConnect.STATE_IDLE;
                connector.finish(); //anuluj, zamknij aktywność
                break;
            default:
                connector.executor.shutdownNow(); //odwołaj wątki
                connector.finish();
                break;
        }
    }
}
