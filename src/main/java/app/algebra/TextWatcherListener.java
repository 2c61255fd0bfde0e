/*
 * Watches the expression, variable and parameter inputs, with the input chosen by id. For the
 * expression (id 0), it rewrites a few typed endings as the user types and clears the stale result
 * after each edit. For the variable (id 1), it rejects text that parses as a number. Any other id
 * drops the cached parameter table.
 */
package app.algebra;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.R;

public final class TextWatcherListener implements TextWatcher
{
    public final MainActivity activity;
    /**
     * 0 stands for the expression input and 1 for the variable input; any other value is treated
     * as a parameter input.
     */
    public final int id;

    public TextWatcherListener(MainActivity a, int id)
    {
        activity = a;
        this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // empty
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count)
    {
        switch (id) {
            case 0:
                final MainActivity a = activity;
                // Works on the whole input text rather than on s, and looks only at its ending; a
                // null text counts as empty.
                String e = (a.expressionInput.getText() != null) ? a.expressionInput.getText().toString() : "";
                boolean flag = false;

                // Only the first matching ending is rewritten, checked in the order shown; for
                // example, "2tg" becomes "2tan".
                if (e.endsWith("arc"))
                {
                    // replace "arc" with "a"
                    e = e.substring(0, e.length() - 3) + "a";
                    flag = true;
                }
                else if (e.endsWith("tg"))
                {
                    // replace "tg" with "tan"
                    e = e.substring(0, e.length() - 2) + "tan";
                    flag = true;
                }
                else if (e.endsWith("ctg"))
                {
                    // replace "ctg" with "ctan"
                    e = e.substring(0, e.length() - 3) + "ctan";
                    flag = true;
                }
                else if (e.endsWith("^") && count > 0 && start > 0)
                {
                    // replace "s^3x" with "s^(3x)"
                    e += "(";
                    // The ^ case needs an insertion (count > 0) that is not at the very start
                    // (start > 0), so deleting back to a "^" does not add the parenthesis again;
                    // for example, typing "^" after "x" gives "x^(".
                    flag = true;
                }

                if (flag)
                {
                    try
                    {
                        // setText fires this watcher again, but the new text ends in "a", "tan",
                        // "ctan" or "(", none of which triggers a rewrite, so the nested call
                        // stops. The cursor is then moved to the end, and any failure is ignored.
                        a.expressionInput.setText(e);
                        int pos = e.length();
                        a.expressionInput.setSelection(pos);
                    }
                    catch (Exception ignored)
                    {
                    }
                }

                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        MainActivity a = activity;

        switch (id)
        {
            case 1:
                // a variable name must not be a number
                try
                {
                    String e = (a.variableInput.getText() != null) ? a.variableInput.getText().toString() : "";
                    // Any text that parses as a double, for example "3" or "1e5", is refused and
                    // cleared. Empty text throws NumberFormatException, so the clearing setText
                    // does not loop.
                    Double.parseDouble(e);

                    Toast.makeText(a.context, a.getResources().getString(R.string.msgNoNumbersAllowed), Toast.LENGTH_LONG).show();
                    a.variableInput.setText("");
                }
                catch (NumberFormatException ignored)
                {
                }

                break;
            case 0:
                // Editing the expression clears the previous result and parser. restarted is reset
                // after every change, so it suppresses only one change.
                if (!a.orientationChanged && MainActivity.parser != null && !MainActivity.restarted)
                {
                    // Skipped while orientationChanged is set or when no parser exists, so only
                    // edits made after a parse clear the stored result.
                    MainActivity.evaluatedResult = "";
                    MainActivity.expressionPlain = "";

                    if (a.resultInput != null)
                        a.resultInput.setText("");

                    if (a.outputView != null)
                        a.outputView.setText("");

                    MainActivity.parser = null;
                }
                MainActivity.restarted = false;

                break;
            default:
                // need to rebuild parameter table
                MainActivity.paramTable = null;

                break;
        }
    }
}
