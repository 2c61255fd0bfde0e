/*
 * Handles the buttons of a BluetoothDiscovery screen: actions 0 and 2 close the activity, while
 * action 1 and every other value switch to the searching layout and start discovery on the adapter
 * shared through PlotScreen.
 */
package app.algebra;

import android.view.View;
import android.widget.Toast;

import com.solvilin.www.differentiationcalculator.BluetoothDiscovery;
import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

public final class DiscoveryClickListener implements View.OnClickListener {
    public final int action;
    public final BluetoothDiscovery owner;

    public DiscoveryClickListener(BluetoothDiscovery owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                owner.finish();
                return;
            case 1:
                owner.setContentView(R.layout.bluetooth_searching);
                try {
                    // Discovery starts only when it is not already running, so repeated taps do
                    // not restart a scan in progress.
                    if (!PlotScreen.bluetoothAdapter.isDiscovering()) {
                        PlotScreen.bluetoothAdapter.startDiscovery();
                    }
                } catch (SecurityException e) {
                    Toast.makeText(owner,
                            owner.getResources().getText(R.string.Alert4),
                            Toast.LENGTH_LONG).show();
                }
                return;
            case 2:
                owner.finish();
                return;
            // Any other action value behaves like action 1.
            default:
                owner.setContentView(R.layout.bluetooth_searching);
                try {
                    if (!PlotScreen.bluetoothAdapter.isDiscovering()) {
                        PlotScreen.bluetoothAdapter.startDiscovery();
                    }
                } catch (SecurityException e1) {
                    Toast.makeText(owner,
                            owner.getResources().getText(R.string.Alert4),
                            Toast.LENGTH_LONG).show();
                }
        }
    }
}
