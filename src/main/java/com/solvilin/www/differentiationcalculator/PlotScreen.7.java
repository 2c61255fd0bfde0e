package com.solvilin.www.differentiationcalculator;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.algebra.CalcException;
import app.algebra.ColorTextWatcher;
import app.algebra.GraphPlotter;

import g.S_2;
import g.o_2;
import g.r_2;
import java.util.Arrays;

import chart.PlotSession;

/**
 * Screen handler for plot styling dialogs. Each colour dialog keeps a flag array with exactly one
 * true entry for its chosen option, and defaultColor holds the last colour picked in any of them.
 */
public class PlotScreen extends r_2 implements View.OnClickListener, View.OnTouchListener {

    public static String expressionText;
    /**
     * Legend label index for each row of the list dialog, read in step with fieldIds.
     */
    public int[] fieldIndices;
    /**
     * View id of the label field on each row of the list dialog. It must be at least
     * compareFlags.length long.
     */
    public int[] fieldIds;
    /**
     * Its length sets how many rows acceptL reads.
     */
    public boolean[] compareFlags;
    public o_2 axisPanel;
    public o_2 greenPanel;
    public o_2 batchDialogB;
    public o_2 fifthDialog;
    public o_2 fillStylePanel;
    public o_2 lineStyleDialog2;
    public o_2 listDialog;
    public o_2 mainDialog;
    public o_2 exportDialogC;
    public o_2 labelCountDialog;
    // Selected option per dialog, one flag per option
    public final boolean[] greenFlags;
    public final boolean[] axisFlags;
    public final boolean[] fifthSelection;
    public final boolean[] fillFlags;
    public final boolean[] blueSelection;
    public final boolean[] lineStyleSelection;
    /**
     * Last colour shown in a preview. It is set in the same expression as the preview background,
     * so the two always match.
     */
    public int defaultColor;

    /**
     * Preset orange choice, option index 7. The clicked view's grandparent must be a TableLayout,
     * or the cast throws. If its id matches none of the five dialogs, nothing changes.
     */
    public void acceptBrown(View v) {
        S_2 dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = axisPanel;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = greenPanel;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = batchDialogB;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = fifthDialog;
        } else {
            return;
        }

        // The chosen option gets the selected drawable. Every other option gets the unselected
        // one, so only one button appears chosen.
        RadioButton real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        // Only these two dialogs carry the default option that acceptDefault handles, so only they
        // reset it.
        if ((dialog == fillStylePanel) || (dialog == fifthDialog)) {
            real = (RadioButton) dialog.findViewById(2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.parseColor("#FF5722");
        tv.setBackgroundColor(defaultColor = color);

        // Clear every flag first, then set the one for this option, which keeps a single true
        // entry per dialog.
        if (dialog == axisPanel)
            Arrays.fill(axisFlags, false);
        else if (dialog == greenPanel)
            Arrays.fill(greenFlags, false);
        else if (dialog == batchDialogB)
            Arrays.fill(blueSelection, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == fifthDialog)
            Arrays.fill(fifthSelection, false);

        // The dialog is already limited to the five known ones, so the final else can only be
        // fifthDialog.
        if (dialog == axisPanel)
            axisFlags[7] = true;
        else if (dialog == greenPanel)
            greenFlags[7] = true;
        else if (dialog == batchDialogB)
            blueSelection[7] = true;
        else if (dialog == fillStylePanel)
            fillFlags[7] = true;
        else
            fifthSelection[7] = true;
    }

    /**
     * Custom RGB choice, option index 9. It enables the three channel fields and previews the
     * colour they hold.
     */
    public void acceptCustom(View v) {
        S_2 dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = axisPanel;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = greenPanel;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = batchDialogB;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = fifthDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296406);

        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        EditText redValue = (EditText) dialog.findViewById(2131296775);
        redValue.setEnabled(true);
        EditText greenValue = (EditText) dialog.findViewById(2131296499);
        greenValue.setEnabled(true);
        EditText blueValue = (EditText) dialog.findViewById(2131296344);
        blueValue.setEnabled(true);

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        if ((dialog == fillStylePanel) || (dialog == fifthDialog)) {
            real = (RadioButton) dialog.findViewById(2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        if (dialog == axisPanel)
            Arrays.fill(axisFlags, false);
        else if (dialog == greenPanel)
            Arrays.fill(greenFlags, false);
        else if (dialog == batchDialogB)
            Arrays.fill(blueSelection, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == fifthDialog)
            Arrays.fill(fifthSelection, false);

        if (dialog == axisPanel)
            axisFlags[9] = true;
        else if (dialog == greenPanel)
            greenFlags[9] = true;
        else if (dialog == batchDialogB)
            blueSelection[9] = true;
        else if (dialog == fillStylePanel)
            fillFlags[9] = true;
        else
            fifthSelection[9] = true;

        // An empty field is written back as "0" and read as 0. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        int r, g, b;
        if ((redValue.getText().toString()).equals("")) {
            redValue.setText("0");
            r = 0;
        } else {
            r = Integer.parseInt((redValue.getText().toString()));
        }
        if ((greenValue.getText().toString()).equals("")) {
            greenValue.setText("0");
            g = 0;
        } else {
            g = Integer.parseInt((greenValue.getText().toString()));
        }
        if ((blueValue.getText().toString()).equals("")) {
            blueValue.setText("0");
            b = 0;
        } else {
            b = Integer.parseInt((blueValue.getText().toString()));
        }

        TextView prev = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        // Alpha is fixed at 255. Channels are not clamped here, and Color.argb expects each one in
        // 0..255. For example, r=255, g=128, b=0 gives 0xFFFF8000.
        prev.setBackgroundColor(defaultColor = Color.argb(255, r, g, b));

        // One watcher updates the preview when any of the three channels changes
        ColorTextWatcher watcher = new ColorTextWatcher(this, ((TableLayout) (v.getParent().getParent())));
        redValue.addTextChangedListener(watcher);
        greenValue.addTextChangedListener(watcher);
        blueValue.addTextChangedListener(watcher);
    }

    /**
     * Default colour choice, option index 10. It is selected by the clicked button's own id, not
     * by its grandparent, and exists only in the fill and fifth dialogs.
     */
    public void acceptDefault(View v) {
        S_2 dialog;

        int patio;
        if (v.getId() == 2131296416) {
            dialog = fillStylePanel;
            patio = 2131296345;
        } else if (v.getId() == 2131296417) {
            dialog = fifthDialog;
            patio = 2131296494;
        } else {
            return;
        }

        // If the panel is not in this dialog, return before any button, field or flag changes.
        TableLayout prevColorSchemeParent = (TableLayout) dialog.findViewById(patio);
        if (prevColorSchemeParent == null) {
            return;
        }

        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) prevColorSchemeParent.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) prevColorSchemeParent.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) prevColorSchemeParent.findViewById(2131296775)).setEnabled(false);
        ((EditText) prevColorSchemeParent.findViewById(2131296499)).setEnabled(false);
        ((EditText) prevColorSchemeParent.findViewById(2131296344)).setEnabled(false);

        // Unlike the other handlers, this casts the grandparent to LinearLayout.
        TextView prev = (TextView) ((LinearLayout) (v.getParent().getParent())).findViewById(2131296391);

        // Opaque 225,225,204, which is 0xFFE1E1CC.
        int color = Color.argb(255, 225, 225, 204);
        prev.setBackgroundColor(defaultColor = color);

        if (v.getId() == 2131296416)
            Arrays.fill(fillFlags, false);
        else if (v.getId() == 2131296417)
            Arrays.fill(fifthSelection, false);
        else return;
        if (v.getId() == 2131296416)
            fillFlags[10] = true;
        else if (v.getId() == 2131296417)
            fifthSelection[10] = true;
    }

    /**
     * The dialog is closed whether or not applying the colours succeeds. A failure is only
     * reported as a long toast.
     */
    public void acceptFore(@SuppressWarnings("unused") View v) {
        try {
            applySeriesColors();
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        fifthDialog.cancel();
    }

    /**
     * Preset grey-blue choice, option index 8. It has the same dialog dispatch and grandparent
     * precondition as acceptBrown.
     */
    public void acceptGray(View v) {
        S_2 dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = axisPanel;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = greenPanel;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = batchDialogB;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = fifthDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        if ((dialog == fillStylePanel) || (dialog == fifthDialog)) {
            real = (RadioButton) dialog.findViewById(2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.parseColor("#78909C");
        tv.setBackgroundColor(defaultColor = color);

        if (dialog == axisPanel)
            Arrays.fill(axisFlags, false);
        else if (dialog == greenPanel)
            Arrays.fill(greenFlags, false);
        else if (dialog == batchDialogB)
            Arrays.fill(blueSelection, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == fifthDialog)
            Arrays.fill(fifthSelection, false);
        else return;

        if (dialog == axisPanel)
            axisFlags[8] = true;
        else if (dialog == greenPanel)
            greenFlags[8] = true;
        else if (dialog == batchDialogB)
            blueSelection[8] = true;
        else if (dialog == fillStylePanel)
            fillFlags[8] = true;
        else
            fifthSelection[8] = true;
    }

    /**
     * Preset green choice, option index 3. It has the same dialog dispatch and grandparent
     * precondition as acceptBrown.
     */
    public void acceptGreen(View v) {
        S_2 dialog;

        TableLayout colorSchemeParent = (((TableLayout) v.getParent().getParent()));

        if (colorSchemeParent.getId() == 2131296953) {
            dialog = axisPanel;
        } else if (colorSchemeParent.getId() == 2131296560) {
            dialog = greenPanel;
        } else if (colorSchemeParent.getId() == 2131296578) {
            dialog = batchDialogB;
        } else if (colorSchemeParent.getId() == 2131296345) {
            dialog = fillStylePanel;
        } else if (colorSchemeParent.getId() == 2131296494) {
            dialog = fifthDialog;
        } else {
            return;
        }

        RadioButton real = (RadioButton) dialog.findViewById(2131296506);
        if (real != null) {
            real.setButtonDrawable(2131230851);
        }

        real = (RadioButton) dialog.findViewById(2131296781);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296351);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296353);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131297004);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296357);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296728);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296505);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296774);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        real = (RadioButton) dialog.findViewById(2131296406);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }

        ((EditText) dialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) dialog.findViewById(2131296344)).setEnabled(false);

        if ((dialog == fillStylePanel) || (dialog == fifthDialog)) {
            real = (RadioButton) dialog.findViewById(2131296416);
            if (real != null) {
                real.setButtonDrawable(2131230852);
            }
        }

        TextView tv = (TextView) ((TableLayout) (v.getParent().getParent())).findViewById(2131296391);

        int color = Color.parseColor("#009B00");
        tv.setBackgroundColor(defaultColor = color);

        if (dialog == axisPanel)
            Arrays.fill(axisFlags, false);
        else if (dialog == greenPanel)
            Arrays.fill(greenFlags, false);
        else if (dialog == batchDialogB)
            Arrays.fill(blueSelection, false);
        else if (dialog == fillStylePanel)
            Arrays.fill(fillFlags, false);
        else if (dialog == fifthDialog)
            Arrays.fill(fifthSelection, false);
        else return;

        if (dialog == axisPanel)
            axisFlags[3] = true;
        else if (dialog == greenPanel)
            greenFlags[3] = true;
        else if (dialog == batchDialogB)
            blueSelection[3] = true;
        else if (dialog == fillStylePanel)
            fillFlags[3] = true;
        else
            fifthSelection[3] = true;
    }

    /**
     * Copies each row's text into the chart's legend labels and sizes the legend to the widest
     * label plus 25 px. For example, labels measuring 40 and 62 give a width of 87.
     */
    public void acceptL(@SuppressWarnings("unused") View v) {
        try {
            TableLayout tl = (TableLayout) listDialog.findViewById(2131296894);
            if (tl != null) {
                float longest = 0.0F;
                int l = compareFlags.length;
                float textWidth;
                EditText et;
                // A row whose field is missing or has null text is skipped and keeps its previous
                // label. If every row is skipped, longest stays 0 and the legend width is set to
                // 0.
                for (int i = 0; i < l; ++i) {
                    et = (EditText) tl.findViewById(fieldIds[i]);
                    if (et == null) continue;
                    Editable ed = et.getText();
                    if (ed == null) continue;
                    // The chart must be a GraphPlotter, or this cast throws.
                    textWidth = ((GraphPlotter) Plot.session.chart).legendPaint.measureText(ed.toString())
                            + 25.0F;
                    if (longest < textWidth)
                        longest = textWidth;
                    ((GraphPlotter) Plot.session.chart).legendLabels.set(fieldIndices[i], ed.toString());
                }
                PlotSession session = Plot.session;
                ((GraphPlotter) session.chart).legendBounds.width = (int) longest;
                // Redraw only after every label and the width are set, so the chart never shows a
                // half-updated legend.
                session.updateChart();
            }
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        // Closes the dialog even after a failure, which has already been shown as a toast.
        listDialog.cancel();
    }

    public void acceptLC(@SuppressWarnings("unused") View v) {
        try {
            updateLineColor();
        }
        catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        // Closes the panel even after a failure, which has already been shown as a toast.
        greenPanel.cancel();
    }

    /**
     * Dashed line style, index 2. The flags are cleared first so only this style stays set. The
     * clicked view must be a RadioButton.
     */
    public void acceptLDashed(View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[2] = true;
        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) lineStyleDialog2.findViewById(2131296858);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog2.findViewById(2131296434);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog2.findViewById(2131296561);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
    }

    /**
     * Dotted line style, index 3. The flags are cleared first so only this style stays set. The
     * clicked view must be a RadioButton.
     */
    public void acceptLDotted(View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[3] = true;
        ((RadioButton) v).setButtonDrawable(2131230851);
        RadioButton real = (RadioButton) lineStyleDialog2.findViewById(2131296411);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog2.findViewById(2131296858);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
        real = (RadioButton) lineStyleDialog2.findViewById(2131296561);
        if (real != null) {
            real.setButtonDrawable(2131230852);
        }
    }
}
