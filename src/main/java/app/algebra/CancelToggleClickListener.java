package app.algebra;

import android.view.View;
import android.widget.CompoundButton;

import com.solvilin.www.differentiationcalculator.BluetoothConnect2;
import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

/**
 * The app's click listener kept under this name. Kind 4 is BluetoothConnect2's cancel button: it
 * stops the transfer thread and closes the screen. Kind 6 is a storage-directory button in
 * PlotScreen's save dialogs: it flips the directory's entry in checkedItems and shows the matching
 * drawable. Buttons without a tag are ignored.
 */
public final class CancelToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public CancelToggleClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            BluetoothConnect2 connect = (BluetoothConnect2) owner;
            connect.executor.shutdownNow();
            connect.finish();
            return;
        }
        PlotScreen screen = (PlotScreen) owner;
        String tag = (String) view.getTag();
        if (tag == null)
            return;
        boolean checked = !Boolean.TRUE.equals(screen.checkedItems.get(tag));
        screen.checkedItems.put(tag, checked);
        ((CompoundButton) view).setButtonDrawable(checked ? R.drawable.focus_button_purple_24dp : R.drawable.unfocus_button_purple_24dp);
    }
}
