package app.algebra;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;

import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

import java.util.Map;

/**
 * PlotScreen's callbacks, by kind: 0 the Bluetooth permission result (connects when every
 * permission was granted), 1 the contact-picker result (handed to onActivityResult under the
 * request code of the last pick), 2 the toolbar menu clicks.
 */
public final class PlotScreenCallbacks implements ActivityResultCallback, Toolbar.OnMenuItemClickListener {
    public final PlotScreen screen;
    public final int kind;

    public PlotScreenCallbacks(PlotScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 0) {
            Map<String, Boolean> granted = (Map<String, Boolean>) result;
            if (!granted.isEmpty() && !granted.containsValue(Boolean.FALSE)) {
                screen.connectBluetooth();
            } else {
                Toast.makeText(screen, screen.getResources().getString(R.string.Alert4),
                        Toast.LENGTH_LONG).show();
            }
        } else if (kind == 1) {
            ActivityResult activityResult = (ActivityResult) result;
            screen.onActivityResult(screen.pickCode, activityResult.getResultCode(),
                    activityResult.getData());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        screen.handleMenuItemClick(item);
        return true;
    }
}
