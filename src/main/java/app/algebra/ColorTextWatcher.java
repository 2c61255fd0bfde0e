/*
 * Keeps a colour preview in step with three numeric text fields. After each edit it reads the
 * fields as red, green and blue, builds an opaque colour from them, stores it in the screen's
 * defaultColor and paints the preview view's background with it.
 */
package app.algebra;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solvilin.www.differentiationcalculator.PlotScreen;

public final class ColorTextWatcher implements TextWatcher {

    public final PlotScreen screen;
    /**
     * Must hold the preview view and all three channel fields, because each of them is looked up
     * here on every edit.
     */
    public final TableLayout layout;

    public ColorTextWatcher(PlotScreen screen, TableLayout layout) {
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextView textview = (TextView) layout.findViewById(2131296391);
        EditText text1 = (EditText) layout.findViewById(2131296775);
        int red, green, blue;
        // text1 is reused, so each field's text is read before text1 moves on to the next field:
        // red comes from 2131296775, green from 2131296499 and blue from 2131296344.
        String redStr = text1.getText().toString();
        text1 = (EditText) layout.findViewById(2131296499);
        // An empty field counts as 0. Text that is not an integer makes parseInt throw
        // NumberFormatException before defaultColor changes.
        red = redStr.equals("") ? 0 : Integer.parseInt(redStr);
        String greenStr = text1.getText().toString();
        text1 = (EditText) layout.findViewById(2131296344);
        green = greenStr.equals("") ? 0 : Integer.parseInt(greenStr);
        String blueStr = text1.getText().toString();
        blue = blueStr.equals("") ? 0 : Integer.parseInt(blueStr);
        // Alpha is fixed at 255; for example 255, 128, 0 gives the opaque colour 0xFFFF8000. A
        // channel above 255 counts as 255, so it cannot spill into its neighbour.
        screen.defaultColor = Color.argb(255, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
        textview.setBackgroundColor(screen.defaultColor);
    }
}
