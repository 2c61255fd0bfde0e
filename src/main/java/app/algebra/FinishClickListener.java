/*
 * Closes the activity held by the shared BluetoothTransfer when the view this listener is attached
 * to is clicked. Every mode value reaches the same finish() call, including values outside 0 to 7
 * through the default branch, so mode does not change the outcome.
 */
package app.algebra;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Shared transfer state. Only its activity field is read here, and a null state or activity
     * would throw on click.
     */
    public final BluetoothTransfer state;


    public FinishClickListener(BluetoothTransfer state,int mode) {

        this.mode = mode;
        this.state = state;

    }

    @Override
    public final void onClick(View paramView) {
        switch (mode) {
            case 0:
                state.activity.finish();
                break;
            case 1:
                state.activity.finish();
                break;
            case 2:
                state.activity.finish();
                break;
            case 3:
                state.activity.finish();
                break;
            case 4:
                state.activity.finish();
                break;
            case 5:
                state.activity.finish();
                break;
            case 6:
                state.activity.finish();
                break;
            case 7:
                state.activity.finish();
                break;
            default:
                state.activity.finish();
                break;
        }
    }
}
