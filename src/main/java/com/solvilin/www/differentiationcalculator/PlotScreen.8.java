package com.solvilin.www.differentiationcalculator;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.algebra.CalcException;
import g.S_2;
import g.o_2;
import g.r_2;
import java.util.Arrays;

/**
 * Plot settings screen. Each accept handler runs on a view tap. The value handlers apply typed
 * text and then close their dialog. The choice handlers keep one-hot flag arrays in step with
 * radio icons that are swapped by hand.
 */
public class PlotScreen extends r_2
        implements View.OnClickListener, View.OnTouchListener {

    public o_2 bluetoothDialog;
    public o_2 mainDialog;
    public o_2 mtDialog;
    public o_2 labelCountDialog;
    public o_2 extraDialog;
    public o_2 auxiliaryDialog;
    public o_2 secondaryDialog;
    public o_2 tertiaryDialog;
    public o_2 supportDialog;
    public o_2 axisDialog;
    public o_2 additionalDialog;
    public o_2 fileTypeDialog;
    public o_2 batchDialogA;
    public o_2 batchDialogB;
    public o_2 lineStyleDialog2;
    public o_2 greenPanel;
    public o_2 axisPanel;
    public o_2 fillStylePanel;
    public o_2 fifthDialog;

    /**
     * Each flag array is a one-hot selection: handlers clear it with Arrays.fill and set one
     * index. The largest index written sets the minimum length: six for the color arrays (index
     * 5), five for markerFlags (index 4), and two for lineStyleSelection, dialogFlags and
     * fileTypeFlags.
     */
    public final boolean[] lineStyleSelection;
    public final boolean[] axisFlags;
    public final boolean[] dialogFlags;
    public final boolean[] fileTypeFlags;
    public final boolean[] markerFlags;
    public final boolean[] greenFlags;
    public final boolean[] blueSelection;
    public final boolean[] fillFlags;
    public final boolean[] fifthSelection;
    /**
     * Applies the axis color and closes axisPanel. The cancel comes after the catch, so the panel
     * closes even when the value is rejected, and the long toast is the only feedback.
     */
    public void acceptTC (View dialogId) {
        try {
            updateAxisColor();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        axisPanel.cancel();
    }
    /**
     * Same pattern for the fill color on batchDialogB: an error shows as a toast, and the dialog
     * always closes.
     */
    public void acceptMC (View dialogId) {
        try {
            updateFillColor();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        batchDialogB.cancel();
    }
    /**
     * Reads field e4 of mtDialog and passes its raw text on. Empty text is passed as is, so any
     * check is left to setTopFromText. If the field is not found, nothing is applied but the
     * dialog still closes.
     */
    public void acceptMT (View dialogId) {
        try {
            EditText row = (EditText) mtDialog.findViewById(R.id.e4);
            if (row != null) {
                String variable = row.getText().toString();
                setTopFromText(variable);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        mtDialog.cancel();
    }
    /**
     * Marker shape is applied from the current flags; the dialog closes whether or not it
     * succeeds.
     */
    public void acceptMaT(View dialogId) {
        try {
            updateMarkerShape();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        batchDialogA.cancel();
    }
    /**
     * Line style is applied from the current flags; the dialog closes whether or not it succeeds.
     */
    public void acceptLT(View dialogId) {
        try {
            updateLineStyle();
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        lineStyleDialog2.cancel();
    }
    /**
     * Same flow as acceptMT, reading e3 of mainDialog for the right edge.
     */
    public void acceptMR (View dialogId) {
        try {
            EditText row = (EditText) mainDialog.findViewById(R.id.e3);
            if (row != null) {
                String viewingWindowStart = row.getText().toString();
                setRightFromText(viewingWindowStart);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        mainDialog.cancel();
    }
    /**
     * Same flow, reading e5 of bluetoothDialog for the left edge.
     */
    public void acceptML (View dialogId) {
        try {
            EditText row = (EditText) bluetoothDialog.findViewById(R.id.e5);
            if (row != null) {
                String variable = row.getText().toString();
                setLeftFromText(variable);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        bluetoothDialog.cancel();
    }
 /**
  * Same flow, reading e2 of labelCountDialog for the bottom edge.
  */
 public void acceptMB (View dialogId) {
        try {
            EditText row = (EditText) labelCountDialog.findViewById(R.id.e2);
            if (row != null) {
                String number = row.getText().toString();
                setBottomFromText(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        labelCountDialog.cancel();
    }
    /**
     * A CalcException from the X axis text keeps the earlier value, and the dialog still closes.
     */
    public void acceptXP (View dialogId) {
        try {
            EditText row = (EditText) axisDialog.findViewById(2131296999);
            if (row != null) {
                String number = row.getText().toString();
                setXAxisFromText(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        axisDialog.cancel();
    }
    /**
     * Y axis counterpart of acceptXP, using fileTypeDialog.
     */
    public void acceptYP (View dialogId) {
        try {
            EditText row = (EditText) fileTypeDialog.findViewById(2131297009);
            if (row != null) {
                String number = row.getText().toString();
                setYAxisFromText(number);
            }
        } catch (CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        fileTypeDialog.cancel();
    }
    /**
     * dialogFlags[0] and [1] are exclusive, and this sets index 0. The tapped view must be a
     * RadioButton or the cast throws. Only m2 is reset, so this handler and acceptScaleX2 have to
     * stay a matched pair.
     */
    public void acceptScaleX (View v) {
        dialogFlags[0] = true;
        dialogFlags[1] = false;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checked);
        RadioButton imperialButton = (RadioButton) axisDialog.findViewById(R.id.m2);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
     }
    /**
     * Y counterpart on fileTypeFlags, setting index 0 and resetting m6.
     */
    public void acceptScaleY (View v) {
        fileTypeFlags[0] = true;
        fileTypeFlags[1] = false;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checked);
        RadioButton imperialButton = (RadioButton) fileTypeDialog.findViewById(R.id.m6);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }

    }
    /**
     * Mirror of acceptScaleX: sets dialogFlags[1] and resets m3.
     */
    public void acceptScaleX2 (View v) {
        dialogFlags[0] = false;
        dialogFlags[1] = true;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checked);
        RadioButton imperialButton = (RadioButton) axisDialog.findViewById(R.id.m3);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
    }
    /**
     * Mirror of acceptScaleY: sets fileTypeFlags[1] and resets m7.
     */
    public void acceptScaleY2 (View v) {
        fileTypeFlags[0] = false;
        fileTypeFlags[1] = true;
        RadioButton metricButton = (RadioButton) v;
        metricButton.setButtonDrawable(R.drawable.checked);
        RadioButton imperialButton = (RadioButton) fileTypeDialog.findViewById(R.id.m7);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Selects line style index 0. This handler resets l1, l2 and l3, while acceptLSolid resets l4
     * instead. Each reset list leaves out one id, so a new style means editing every list.
     */
    public void acceptLNone (View v) {
        Arrays.fill(lineStyleSelection, false);
            lineStyleSelection[0] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

         RadioButton imperialButton = (RadioButton) lineStyleDialog2.findViewById(R.id.l1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) lineStyleDialog2.findViewById(R.id.l2);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) lineStyleDialog2.findViewById(R.id.l3);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Selects line style index 1 and resets l1, l2 and l4.
     */
    public void acceptLSolid (View v) {
        Arrays.fill(lineStyleSelection, false);
        lineStyleSelection[1] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) lineStyleDialog2.findViewById(R.id.l1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) lineStyleDialog2.findViewById(R.id.l2);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) lineStyleDialog2.findViewById(R.id.l4);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Marker handlers share markerFlags: none 0, circle 1, square 2, triangle 3, diamond 4. Each
     * one resets four of mm1 to mm5 and leaves a different id out (mm3 here), so the lists must
     * change together when ids change.
     */
    public void acceptMSquare (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[2] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) batchDialogA.findViewById(R.id.mm1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) batchDialogA.findViewById(R.id.mm2);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) batchDialogA.findViewById(R.id.mm4);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton4 = (RadioButton) batchDialogA.findViewById(R.id.mm5);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Circle leaves mm2 out of its reset list.
     */
    public void acceptMCircle (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[1] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) batchDialogA.findViewById(R.id.mm1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) batchDialogA.findViewById(R.id.mm3);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) batchDialogA.findViewById(R.id.mm4);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton4 = (RadioButton) batchDialogA.findViewById(R.id.mm5);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Diamond leaves mm5 out of its reset list.
     */
    public void acceptMDiamond (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[4] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) batchDialogA.findViewById(R.id.mm1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) batchDialogA.findViewById(R.id.mm3);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) batchDialogA.findViewById(R.id.mm4);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton4 = (RadioButton) batchDialogA.findViewById(R.id.mm2);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * Triangle leaves mm4 out of its reset list.
     */
    public void acceptMTriangle (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[3] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) batchDialogA.findViewById(R.id.mm1);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) batchDialogA.findViewById(R.id.mm3);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) batchDialogA.findViewById(R.id.mm2);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton4 = (RadioButton) batchDialogA.findViewById(R.id.mm5);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.unchecked);
        }
    }

    /**
     * None leaves mm1 out of its reset list.
     */
    public void acceptMNone (View v) {
        Arrays.fill(markerFlags, false);
        markerFlags[0] = true;

        RadioButton onButton = (RadioButton) v;
        onButton.setButtonDrawable(R.drawable.checked);

        RadioButton imperialButton = (RadioButton) batchDialogA.findViewById(R.id.mm2);
        if (imperialButton != null) {
            imperialButton.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton2 = (RadioButton) batchDialogA.findViewById(R.id.mm3);
        if (imperialButton2 != null) {
            imperialButton2.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton3 = (RadioButton) batchDialogA.findViewById(R.id.mm4);
        if (imperialButton3 != null) {
            imperialButton3.setButtonDrawable(R.drawable.unchecked);
        }
        RadioButton imperialButton4 = (RadioButton) batchDialogA.findViewById(R.id.mm5);
        if (imperialButton4 != null) {
            imperialButton4.setButtonDrawable(R.drawable.unchecked);
        }
    }


    /**
     * Holds the last color picked by any color handler. It is set as a side effect of the
     * background call. Color.parseColor on "#RRGGBB" adds full alpha, so red is stored as
     * 0xFFFF0000.
     */
    public int defaultColor;

    /**
     * Color handler shared by five panels; red is index 1 in each panel's flag array. A table id
     * not listed returns before any change, so a new panel needs its table id here and a flag
     * branch below.
     */
    public void acceptRed(View dialogId) {
        // the table that holds the tapped button tells which dialog it belongs to
        S_2 activeDialog;
        // The tapped view must sit two levels under a TableLayout, or the cast throws
        // ClassCastException.
        TableLayout layout =
                (TableLayout) dialogId.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.ratings_table2) {

            activeDialog = axisPanel;

        } else {
           if(layoutId == R.id.ratings_table3) {
               activeDialog = greenPanel;

           } else if (layoutId == R.id.ratings_table4 ) {
               activeDialog = batchDialogB;
           } else if (layoutId == R.id.ratings_table5) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.ratings_table7) {
               activeDialog = fifthDialog;
           } else {
               return;
           }
        }

        // Red's button gets the checked icon and every other color button in the panel is reset.
        // Buttons a panel lacks are skipped.
        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);
       if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton3);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton51);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton6);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton352);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }


       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

       onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton12);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        // These three fields are looked up without a null check. Every panel served here must
        // contain editText13, editText12 and editText10, or this throws NullPointerException. A
        // preset color disables them.
        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.editText13);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.editText12);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.editText10);
        grade.setEnabled(false);

        // radioButton53 is reset only in these two panels.
        if (activeDialog == fillStylePanel || activeDialog == fifthDialog) {
            onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton53);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.unchecked);
            }
        }

        // The swatch is searched in the tapped table, not the whole dialog, so each panel's table
        // needs its own grade_color_text_view.
        TextView color = (TextView)
                layout.findViewById(R.id.grade_color_text_view);
        color.setBackgroundColor(defaultColor=Color.parseColor("#FF0000"));

       // Dialogs are compared by reference. If two fields held the same dialog, the first matching
       // branch would win and the other flags would stay unchanged.
       if (activeDialog == axisPanel) {
            Arrays.fill(axisFlags, false);
            axisFlags[1] = true;
        } else if (activeDialog == greenPanel) {
            Arrays.fill(greenFlags, false);
            greenFlags[1] = true;
        } else if (activeDialog == batchDialogB) {
            Arrays.fill(blueSelection, false);
            blueSelection[1] = true;
       } else if (activeDialog == fillStylePanel) {
           Arrays.fill(fillFlags, false);
            fillFlags[1] = true;
       } else if (activeDialog == fifthDialog) {
           Arrays.fill(fifthSelection, false);
            fifthSelection[1] = true;
       }

    }

    /**
     * Same flow as acceptRed, with radioButton9 checked and index 4 set. The stored color is
     * 0xFFAA66CC.
     */
    public void acceptPurple(View dialogId) {
        S_2 activeDialog;
        TableLayout layout =
                (TableLayout) dialogId.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.ratings_table2) {

            activeDialog = axisPanel;

        } else {
           if(layoutId == R.id.ratings_table3) {
               activeDialog = greenPanel;
           } else if (layoutId == R.id.ratings_table4 ) {
               activeDialog = batchDialogB;
           } else if (layoutId == R.id.ratings_table5) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.ratings_table7) {
               activeDialog = fifthDialog;
           } else {
               return;
           }
        }

        // The reset list must name every color button except radioButton9, including radioButton3,
        // which red checks.
        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton51);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton6);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton352);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }


        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton3);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton12);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.editText13);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.editText12);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.editText10);
        grade.setEnabled(false);

        if (activeDialog == fillStylePanel || activeDialog == fifthDialog) {
            onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton53);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.unchecked);
            }
        }

        TextView color = (TextView)
                layout.findViewById(R.id.grade_color_text_view);
       color.setBackgroundColor(defaultColor=Color.parseColor("#AA66CC"));

        if (activeDialog == axisPanel) {
            Arrays.fill(axisFlags, false);
            axisFlags[4] = true;
        } else if (activeDialog == greenPanel) {
            Arrays.fill(greenFlags, false);
            greenFlags[4] = true;
        } else  if (activeDialog == batchDialogB) {
            Arrays.fill(blueSelection, false);
            blueSelection[4] = true;
        } else if (activeDialog == fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[4] = true;
       } else if (activeDialog == fifthDialog) {
           Arrays.fill(fifthSelection, false);
            fifthSelection[4] = true;
       }
    }

    /**
     * Same flow as acceptRed, with radioButton4 checked and index 5 set. The stored color is
     * 0xFFFF5722.
     */
    public void acceptOrange(View dialogId) {
        S_2 activeDialog;
        TableLayout layout =
                (TableLayout) dialogId.getParent().getParent();
        int layoutId = layout.getId();
        if (layoutId == R.id.ratings_table2) {

            activeDialog = axisPanel;

        } else {
           if(layoutId == R.id.ratings_table3) {
               activeDialog = greenPanel;

           } else if (layoutId == R.id.ratings_table4 ) {
               activeDialog = batchDialogB;
           } else if (layoutId == R.id.ratings_table5) {
              activeDialog = fillStylePanel;
           } else  if (layoutId == R.id.ratings_table7) {
               activeDialog = fifthDialog;
           } else {
               return;
           }
        }

        // The reset list must name every color button except radioButton4, which is why
        // radioButton3 and radioButton9 appear below.
        RadioButton onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton4);
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.checked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton64);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton51);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton6);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton352);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton5);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton3);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }
        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton2);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }


        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton9);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton12);;
        if (onOff != null) {
            onOff.setButtonDrawable(R.drawable.unchecked);
        }

        EditText courseNumber = (EditText) activeDialog.findViewById(R.id.editText13);
        courseNumber.setEnabled(false);

        EditText credit = (EditText) activeDialog.findViewById(R.id.editText12);
        credit.setEnabled(false);

        EditText grade = (EditText) activeDialog.findViewById(R.id.editText10);
        grade.setEnabled(false);

        if (activeDialog == fillStylePanel || activeDialog == fifthDialog) {
            onOff = (RadioButton) activeDialog.findViewById(R.id.radioButton53);;
            if (onOff != null) {
                onOff.setButtonDrawable(R.drawable.unchecked);
            }
        }

        TextView color = (TextView)
                layout.findViewById(R.id.grade_color_text_view);
        color.setBackgroundColor(defaultColor=Color.parseColor("#FF5722"));

        if (activeDialog == axisPanel) {
            Arrays.fill(axisFlags, false);
            axisFlags[5] = true;
        } else if (activeDialog == greenPanel) {
            Arrays.fill(greenFlags, false);
            greenFlags[5] = true;
        } else if (activeDialog == batchDialogB) {
            Arrays.fill(blueSelection, false);
            blueSelection[5] = true;
        } else if (activeDialog == fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[5] = true;
       } else if (activeDialog == fifthDialog) {
           Arrays.fill(fifthSelection, false);
            fifthSelection[5] = true;
       }
    }
}
