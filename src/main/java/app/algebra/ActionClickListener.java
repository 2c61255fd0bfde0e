package app.algebra;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solvilin.www.differentiationcalculator.IntermediateActivity;

/**
 * Click listener that toggles the rows of a step or shows its hint dialog
 */
public final class ActionClickListener implements View.OnClickListener {

    public final IntermediateActivity activity;
    public final int step;
    public final int kind;

    public ActionClickListener(IntermediateActivity activity, int step, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 0, 2 and 5 toggle the step's rows. Every other value builds a new dialog and shows
        // the hint for the step.
        switch (kind) {
            case 0:
                activity.onToggleRows(step);
                break;
            case 1:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.contextA);
                alertDialogBuilder.setView(2131492928);
                // Each click creates a fresh dialog and stores it on the activity before
                // showStepHint, replacing any earlier one.
                activity.infoDialog = alertDialogBuilder.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 2:
                activity.onToggleRows(step);
                break;
            case 3:
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity.contextA);
                alertDialogBuilder2.setView(2131492928);
                activity.infoDialog = alertDialogBuilder2.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 4:
                AlertDialog.Builder alertDialogBuilader = new AlertDialog.Builder(activity.contextA);
                alertDialogBuilader.setView(2131492928);
                activity.infoDialog = alertDialogBuilader.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
            case 5:
                activity.onToggleRows(step);
                break;
            default:
                AlertDialog.Builder алертдиалогбуилдер = new AlertDialog.Builder(activity.contextA);
                алертдиалогбуилдер.setView(2131492928);
                activity.infoDialog = алертдиалогбуилдер.show();
                activity.showStepHint(step, activity.infoDialog);
                break;
        }
    }
}
