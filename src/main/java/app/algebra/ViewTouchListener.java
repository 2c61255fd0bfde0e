/*
 * Touch handler for MainActivity views. In mode 0, it turns a tap on the output view into a
 * highlight: the stored result is simplified, formatted and rebuilt with its spans, then the
 * parenthesised group around the tapped character is shaded white. Any other mode only hides the
 * soft keyboard and lets the touch continue. It reads MainActivity's static parser and
 * evaluatedResult and overwrites formattedResult.
 */
package app.algebra;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.R;

import java.util.HashMap;
import java.util.LinkedList;

public final class ViewTouchListener implements View.OnTouchListener
{
    public final MainActivity activity;
    /**
     * 0 selects the output view's highlight behaviour; every other value only hides the keyboard.
     */
    public final int mode;

    public ViewTouchListener(MainActivity a, int mode)
    {
        this.mode = mode;
        activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        MainActivity a = activity;

        switch (mode)
        {
            default:
            {
                // hide the keyboard on touch
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the event to the view's own touch handling.
                return false;
            }
            case 0:
                // highlight the parenthesised sub-expression around the tapped position
                if (a.secondChecked)
                {
                    // Highlighting runs only when secondChecked is set; it acts on ACTION_DOWN,
                    // while ACTION_UP only hides the keyboard.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // With no parser there is no result to work on, so the tap does nothing.
                        if (MainActivity.parser != null)
                        {
                            float x = event.getX();
                            float y = event.getY();
                            // The character index under the touch point in outputView's text, used
                            // by both scans below.
                            int offset = a.outputView.getOffsetForPosition(x, y);
                            try
                            {
                                // A raw map handed to every simplify call during this tap, so all
                                // the passes share it.
                                HashMap parentheses = new HashMap<>();
                                String expressionWithPlaceholders = ExpressionParser.simplify(parentheses, MainActivity.evaluatedResult);

                                try
                                {
                                    // If the simplified result is a plain number, it is formatted
                                    // and shown without any highlight. Any failure in this block,
                                    // chiefly a non-numeric string, takes the multi-pass path
                                    // below.
                                    Double.parseDouble(expressionWithPlaceholders);
                                    expressionWithPlaceholders = ExpressionParser.simplifyParens(expressionWithPlaceholders);
                                    expressionWithPlaceholders = ExpressionParser.formatNumbers(expressionWithPlaceholders);
                                    MainActivity.formattedResult = expressionWithPlaceholders;
                                    a.outputView.setText(MainActivity.formattedResult);
                                }
                                catch (Exception e)
                                {
                                    // Runs five simplify passes, removing spaces after each. Only
                                    // the fifth pass (r == 4) does the final clean-up, formatting
                                    // and highlighting, and then leaves the loop.
                                    for (int r = 0; r < 5; r++)
                                    {
                                        expressionWithPlaceholders = ExpressionParser.simplify(parentheses, expressionWithPlaceholders);
                                        expressionWithPlaceholders = expressionWithPlaceholders.replace(" ", "");
                                        if (r == 4)
                                        {
                                            expressionWithPlaceholders = ExpressionParser.simplifyParens(expressionWithPlaceholders);
                                            expressionWithPlaceholders = ExpressionParser.formatNumbers(expressionWithPlaceholders);
                                            // The textual clean-ups run in order: an empty "()" is
                                            // dropped, "--" becomes "+" and "(+" becomes "(", so
                                            // "a--(+b)" ends as "a+(b)"; "pi" is then replaced
                                            // with the pi string resource.
                                            expressionWithPlaceholders = expressionWithPlaceholders.replace("()", "");
                                            expressionWithPlaceholders = expressionWithPlaceholders.replace("--", "+");
                                            expressionWithPlaceholders = expressionWithPlaceholders.replace("(+", "(");
                                            expressionWithPlaceholders = expressionWithPlaceholders.replace("pi", a.getResources().getString(R.string.pi));

                                            // reconstruct spannables and keep their order
                                            LinkedList exponentRanges = new LinkedList<>();
                                            LinkedList exponentChildRanges = new LinkedList<>();
                                            LinkedList exponentGrandchildRanges = new LinkedList<>();
                                            LinkedList subscriptRanges = new LinkedList<>();
                                            LinkedList colorRanges = new LinkedList<>();

                                            // formatExpression fills the five range lists while
                                            // building the display text, and applySpans later uses
                                            // the same lists. The two calls take the lists in
                                            // different parameter orders, so keep each list in its
                                            // own position when editing.
                                            MainActivity.formattedResult = MainActivity.formatExpression(exponentRanges, subscriptRanges, colorRanges, exponentChildRanges, exponentGrandchildRanges, expressionWithPlaceholders, 0, true, 0, a.getResources().getString(R.string.exp), a.firstChecked);

                                            // An empty formatted result leaves outputView
                                            // unchanged.
                                            if (MainActivity.formattedResult.length() > 0)
                                            {
                                                // find the parentheses enclosing the tapped position
                                                int[] positions = new int[2];

                                                char[] data = MainActivity.formattedResult.toCharArray();
                                                // countParens starts at -1. Walking left from the
                                                // tapped index, each ')' adds one, and each '('
                                                // subtracts one and records its index; -2 marks the
                                                // unmatched '(' that encloses the tap. For
                                                // "a(b(c)d)" tapped at "d" (index 6), ')' at 5 gives
                                                // 0, '(' at 3 gives -1 and '(' at 1 gives -2, so
                                                // positions[0] = 1 and the count resets to 0.
                                                int countParens = -1;
                                                // Math.min keeps the starting index inside the array
                                                // when the tap falls past the last character.
                                                for (int l = Math.min(offset, data.length - 1); l >= 0; l--)
                                                {
                                                    if (data[l] == ')')
                                                        countParens += 1;
                                                    else if (data[l] == '(')
                                                    {
                                                        countParens -= 1;
                                                        positions[0] = l;

                                                        if (countParens == -2)
                                                        {
                                                            countParens = 0;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Walking right from offset + 1, the first ')' met
                                                // at count 0 closes the group; in the example, ')'
                                                // at 7 gives positions[1] = 7. If no '(' encloses
                                                // the tap, the count stays -1 and the first '(' to
                                                // the right becomes the start instead, so "x+(y)"
                                                // tapped at "x" highlights "(y)".
                                                for (int l = offset + 1; l < data.length; l++)
                                                {
                                                    if (data[l] == ')')
                                                    {
                                                        if (countParens == 0)
                                                        {
                                                            positions[1] = l;
                                                            break;
                                                        }
                                                        else
                                                            countParens -= 1;
                                                    }
                                                    else if (data[l] == '(')
                                                    {
                                                        if (countParens == -1)
                                                            positions[0] = l;

                                                        countParens += 1;
                                                    }
                                                }

                                                // Spans are applied to a fresh SpannableString of
                                                // the formatted text, and the background highlights
                                                // are added after them.
                                                SpannableString spanText = new SpannableString(MainActivity.formattedResult);
                                                MainActivity.applySpans(exponentRanges, exponentChildRanges, exponentGrandchildRanges, subscriptRanges, colorRanges, spanText);

                                                // set highlight for current span
                                                spanText.setSpan(new BackgroundColorSpan(
                                                        Color.parseColor(a.getResources().getString(R.string.backgroundColor))), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                // positions[1] stays 0 when no closing ')' was
                                                // found, and then only the whole-text background is
                                                // set. The end index gets +1 because span ends are
                                                // exclusive, so both parentheses are shaded.
                                                if (positions[1] > 0)
                                                {
                                                    spanText.setSpan(new BackgroundColorSpan(
                                                            Color.WHITE), positions[0], positions[1] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }

                                                a.outputView.setText(spanText);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // Any exception from the simplify and format steps ends the tap
                                // with a retry toast.
                                Toast.makeText(a, a.getResources().getText(R.string.msgErrorYouMayTryAgain), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // On finger lift, the keyboard is hidden so it does not cover the output.
                        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning true consumes every touch in mode 0, even when secondChecked is off,
                // so the view's own touch handling never runs.
                return true;
        }
    }
}
