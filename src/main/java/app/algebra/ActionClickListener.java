/*
 * Turns a click on a step's control into an action on IntermediateActivity, chosen by kind: kinds
 * 0, 2 and 5 toggle the rows of the step, and every other kind, negatives included, opens a dialog
 * built from the step_info layout, keeps it in the activity's infoDialog field and asks the
 * activity to write the step's hint into it.
 */
package app.algebra;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solvilin.www.differentiationcalculator.IntermediateActivity;
import com.solvilin.www.differentiationcalculator.R;

/**
 * Click listener that toggles the rows of a step or shows its hint dialog
 */
public final class ActionClickListener implements View.OnClickListener {

    public final IntermediateActivity activity;
    /**
     * Step number handed unchanged to onToggleRows or showStepHint.
     */
    public final int step;
    /**
     * Selects the action; only 0, 2 and 5 toggle rows, and any other value shows the hint.
     */
    public final int kind;

    public ActionClickListener(IntermediateActivity activity, int step, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.onToggleRows(step);
                break;
            case 1:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setView(R.layout.step_info);
                // show() creates and displays the dialog; it is stored on the activity before
                // showStepHint runs, so the activity's infoDialog and the argument are the same
                // dialog.
                activity.infoDialog = alertDialogBuilder.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 2:
                activity.onToggleRows(step);
                break;
            case 3:
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity);
                alertDialogBuilder2.setView(R.layout.step_info);
                activity.infoDialog = alertDialogBuilder2.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 4:
                AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(activity);
                alertDialogBuilder3.setView(R.layout.step_info);
                activity.infoDialog = alertDialogBuilder3.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 5:
                activity.onToggleRows(step);
                break;
            default:
                AlertDialog.Builder alertDialogBuilder4 = new AlertDialog.Builder(activity);
                alertDialogBuilder4.setView(R.layout.step_info);
                activity.infoDialog = alertDialogBuilder4.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
        }
    }
}
