/*
 * Toggles a tagged radio button in a row and keeps at most one choice in that row selected. The
 * button's entry in screen.checkedItems, keyed by its tag, is flipped. Every other radio button in
 * the same LinearLayout is set false with drawable 2131230852, and other spinners there are
 * disabled. A true result stores the tag in MainActivity.selectedDir and enables the given
 * spinner.
 */
package app.algebra;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.PlotScreen;

public final class RadioToggleListener implements View.OnClickListener {
    public final PlotScreen screen;
    public final Spinner spinner;

    public RadioToggleListener(PlotScreen screen, Spinner spinner) {
        this.screen = screen;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        String checkBoxTag = (String) v.getTag();
        // A tag with no entry in checkedItems ends the click, so only registered tags can toggle.
        if(checkBoxTag == null || screen.checkedItems.get(checkBoxTag) == null) return;

        Boolean prev = (Boolean) screen.checkedItems.get(checkBoxTag);
        if(prev != null) screen.checkedItems.put(checkBoxTag, !prev);

        LinearLayout parentLayout = (LinearLayout) ((RadioButton) v).getParent();

        // Only one option in the row can stay selected; the others are cleared.
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View childView = parentLayout.getChildAt(i);
            if (childView instanceof RadioButton && childView != v) {

                // Each sibling radio button needs a tag, since toString() is called on it; its
                // entry is written false even if it was absent.
                screen.checkedItems.put(childView.getTag().toString(), Boolean.FALSE);
                ((RadioButton) childView).setButtonDrawable(2131230852);
            } else if (childView instanceof Spinner && childView != v) {

                ((Spinner) childView).setEnabled(false);
            }
        }

        // The selected tag is stored as MainActivity.selectedDir; clearing the selection stores
        // an empty string.
        if (Boolean.TRUE.equals(screen.checkedItems.get(checkBoxTag))) {

            MainActivity.selectedDir = checkBoxTag;

            ((RadioButton) v).setButtonDrawable(2131230851);
            spinner.setEnabled(true);
        } else {
            MainActivity.selectedDir = "";

            ((RadioButton) v).setButtonDrawable(2131230852);
            spinner.setEnabled(false);
        }
    }
}
