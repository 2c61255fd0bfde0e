/*
 * Makes the tapped radio button the chosen device: its tag becomes PlotScreen.deviceName, the
 * first child of every row in its table gets the sel_paired drawable, and the tapped button then
 * gets sel_paired_e, so exactly one button looks selected. Both switch branches do the same.
 */
package app.algebra;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

/**
 * class to check radiobutton click
 */
public final class RadioButtonClickListener implements View.OnClickListener {

    public final int kind;

    public RadioButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The tag must be a String; a null tag sets deviceName to null.
                PlotScreen.deviceName = (String) v.getTag();
                RadioButton radioButton = (RadioButton) v;
                // The button must sit directly in a TableRow of a TableLayout; any other nesting
                // fails the cast.
                TableLayout tableLayout = (TableLayout) radioButton.getParent().getParent();

                for(int i = 0; i < tableLayout.getChildCount(); i++) {
                    TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
                    RadioButton actualButton = (RadioButton) tableRow.getChildAt(0);
                    actualButton.setButtonDrawable(R.drawable.sel_paired);
                }

                // Set after the loop, which also reset the tapped button.
                radioButton.setButtonDrawable(R.drawable.sel_paired_e);

                break;
            default:
                PlotScreen.deviceName = (String) v.getTag();
                RadioButton radioBtn = (RadioButton) v;
                TableLayout tl = (TableLayout) radioBtn.getParent().getParent();

                for (int row = 0; row < tl.getChildCount(); row++) {
                    TableRow tr = (TableRow) tl.getChildAt(row);
                    RadioButton rdb = (RadioButton) tr.getChildAt(0);
                    rdb.setButtonDrawable(R.drawable.sel_paired);
                }
                radioBtn.setButtonDrawable(R.drawable.sel_paired_e);
                break;
        }
    }
}
