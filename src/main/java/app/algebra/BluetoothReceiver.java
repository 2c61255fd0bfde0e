package app.algebra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvilin.www.differentiationcalculator.BluetoothConnect2;
import com.solvilin.www.differentiationcalculator.BluetoothDiscovery;
import com.solvilin.www.differentiationcalculator.BluetoothEnabled;
import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

/**
 * The app's Bluetooth receiver. Kind 8 serves BluetoothDiscovery: each found
 * device goes into PlotScreen.bluetoothDevices under its name, and when discovery finishes the device
 * list is shown. Kind 9 serves BluetoothEnabled: once the adapter is on, the paired devices go into
 * PlotScreen.bluetoothDevices and the device list is shown; once the device is discoverable (server),
 * the receive screen starts.
 */
public final class BluetoothReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public BluetoothReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (kind == 8) {
            BluetoothDiscovery discovery = (BluetoothDiscovery) owner;
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    // Devices without a name cannot be listed, since the name is the key.
                    if (device != null && device.getName() != null)
                        PlotScreen.bluetoothDevices.put(device.getName(), device);
                } catch (SecurityException exception) {
                    Toast.makeText(discovery, discovery.getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                discovery.dialog = showDeviceList(discovery, discovery);
            }
            return;
        }
        BluetoothEnabled activity = (BluetoothEnabled) owner;
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_ON)
                return;
            try {
                for (BluetoothDevice device : PlotScreen.bluetoothAdapter.getBondedDevices())
                    PlotScreen.bluetoothDevices.put(device.getName(), device);
            } catch (SecurityException exception) {
                Toast.makeText(activity, activity.getResources().getText(R.string.Alert4), Toast.LENGTH_LONG).show();
                return;
            }
            activity.dialog = showDeviceList(activity, activity);
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR) != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
                return;
            Intent receive = new Intent(activity, BluetoothConnect2.class);
            receive.putExtra("mode", activity.connectionMode);
            activity.startActivity(receive);
            activity.finish();
        }
    }

    /** Shows the device-list dialog, one row per device, with its two buttons handled by listener. */
    private static AlertDialog showDeviceList(Context context, View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.bluetooth_devices).show();
        BluetoothEnabled.populateDeviceList(context, dialog);
        View button = dialog.findViewById(R.id.button_acceptBT);
        if (button != null)
            button.setOnClickListener(listener);
        button = dialog.findViewById(R.id.button_acceptBD);
        if (button != null)
            button.setOnClickListener(listener);
        return dialog;
    }
}
