/*
 * Keeps MainActivity.paramTable in step with one input field: after every edit the whole current
 * text is written to the slot given by index, and the two other callbacks do nothing.
 */
package app.algebra;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvilin.www.differentiationcalculator.MainActivity;

/**
 * Class to check text change
 */
public final class ExpressionWatcher implements TextWatcher {

    /**
     * Must be a valid paramTable index, or every edit throws ArrayIndexOutOfBoundsException.
     */
    public final int index;

    public ExpressionWatcher(final int index) {
        this.index = index;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // <editor-fold defaultstate="collapsed" desc="Store the entered text">
        MainActivity.paramTable[index] = s.toString();
        // </editor-fold>
    }
}
