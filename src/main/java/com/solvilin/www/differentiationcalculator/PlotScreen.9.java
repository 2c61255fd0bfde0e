package com.solvilin.www.differentiationcalculator;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;

import g.S_2;
import g.o_2;
import g.r_2;
import java.util.Arrays;

/**
 * Controller for the plot screen. Tappable controls route through onClick by view id, and the
 * chart view through onTouch.
 */
public class PlotScreen extends r_2 implements View.OnClickListener, View.OnTouchListener {
    public final boolean[] greenFlags;
    public final boolean[] blueSelection;
    public final boolean[] fillFlags;
    public final boolean[] fifthSelection;
    public final boolean[] axisFlags;
    public o_2 inputDialog;
    public o_2 greenPanel;
    public o_2 axisPanel;
    public o_2 fillStylePanel;
    public o_2 fifthDialog;
    public o_2 batchDialogB;
    public o_2 lineStyleDialog2;
    public o_2 exportDialogI;
    public o_2 exportDialogA;
    public o_2 exportDialogB;
    public o_2 exportDialogC;
    public int defaultColor;
    /**
     * Which chart element the next empty tap moves: 1 legend, 2 title, 3 x label, 4 y label. Both
     * 5 and the initial 0 mean nothing is picked.
     */
    public int dragTarget;

    public static long fileModifiedTime;
    public static String expressionText;

    public void acceptYS(View view) {
        try {
            final EditText editText = (EditText) this.inputDialog.findViewById(2131297010);
            if (editText != null) {
                applyYS(editText.getText().toString());
            }
        } catch (CalcException ex) {
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show();
        }
        // Closes the dialog on every path: text applied, rejected with a CalcException, or field
        // missing.
        this.inputDialog.cancel();
    }

    public void acceptYellow(final View view) {
        S_2 panelDialog;
        // The panel is picked by the id of the grandparent TableLayout. A tap inside any other
        // table returns before anything changes.
        if (((TableLayout) view.getParent().getParent()).getId() == 2131296953) {
            panelDialog = this.axisPanel;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296560) {
            panelDialog = this.greenPanel;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296578) {
            panelDialog = this.batchDialogB;
        } else if (((TableLayout) view.getParent().getParent()).getId() == 2131296345) {
            panelDialog = this.fillStylePanel;
        } else {
            if (((TableLayout) view.getParent().getParent()).getId() != 2131296494) {
                return;
            }
            panelDialog = this.fifthDialog;
        }
        // The first button gets its own drawable and every other option gets the shared one, which
        // sets it apart from the rest.
        final CompoundButton radioButton = (RadioButton) panelDialog.findViewById(2131297004);
        if (radioButton != null) {
            radioButton.setButtonDrawable(2131230851);
        }
        final CompoundButton radioButton2 = (RadioButton) panelDialog.findViewById(2131296781);
        if (radioButton2 != null) {
            radioButton2.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton3 = (RadioButton) panelDialog.findViewById(2131296351);
        if (radioButton3 != null) {
            radioButton3.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton4 = (RadioButton) panelDialog.findViewById(2131296506);
        if (radioButton4 != null) {
            radioButton4.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton5 = (RadioButton) panelDialog.findViewById(2131296353);
        if (radioButton5 != null) {
            radioButton5.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton6 = (RadioButton) panelDialog.findViewById(2131296357);
        if (radioButton6 != null) {
            radioButton6.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton7 = (RadioButton) panelDialog.findViewById(2131296728);
        if (radioButton7 != null) {
            radioButton7.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton8 = (RadioButton) panelDialog.findViewById(2131296505);
        if (radioButton8 != null) {
            radioButton8.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton9 = (RadioButton) panelDialog.findViewById(2131296774);
        if (radioButton9 != null) {
            radioButton9.setButtonDrawable(2131230852);
        }
        final CompoundButton radioButton10 = (RadioButton) panelDialog.findViewById(2131296406);
        if (radioButton10 != null) {
            radioButton10.setButtonDrawable(2131230852);
        }
        ((EditText) panelDialog.findViewById(2131296775)).setEnabled(false);
        ((EditText) panelDialog.findViewById(2131296499)).setEnabled(false);
        ((EditText) panelDialog.findViewById(2131296344)).setEnabled(false);
        // Only these two panels carry the extra option, so only they reset it.
        if (panelDialog == this.fillStylePanel || panelDialog == fifthDialog) {
            final CompoundButton radioButton11 = (RadioButton) panelDialog.findViewById(2131296416);
            if (radioButton11 != null) {
                radioButton11.setButtonDrawable(2131230852);
            }
        }
        ((TextView) ((TableLayout) view.getParent().getParent()).findViewById(2131296391)).setBackgroundColor(defaultColor = Color.parseColor("#FFFF00"));
        // Each panel keeps its own selection array. Exactly one entry, index 6, ends up true, so
        // each array needs at least seven entries. defaultColor has just been set to opaque yellow
        // (0xFFFFFF00).
        if (panelDialog == this.axisPanel) {
            Arrays.fill(axisFlags, false);
            axisFlags[6] = true;
        } else if (panelDialog == greenPanel) {
            Arrays.fill(greenFlags, false);
            greenFlags[6] = true;
        } else if (panelDialog == batchDialogB) {
            Arrays.fill(blueSelection, false);
            blueSelection[6] = true;
        } else if (panelDialog == this.fillStylePanel) {
            Arrays.fill(fillFlags, false);
            fillFlags[6] = true;
        } else if (panelDialog == fifthDialog) {
            Arrays.fill(fifthSelection, false);
            fifthSelection[6] = true;
        }
    }

    /**
     * Reads a ratio "a:b". Input without exactly two parts around a colon is ignored and the
     * dialog just closes.
     */
    public void acceptZC(View view) {
        final EditText editText = (EditText) this.exportDialogI.findViewById(2131297020);
        if (editText != null) {
            final String[] split = editText.getText().toString().split(":");
            if (split.length == 2) {
                try {
                    final float float1 = Float.parseFloat(split[0]);
                    final float float2 = Float.parseFloat(split[1]);
                    // "1:b" zooms out to 1/b, so "1:4" gives 0.25. "1:0" gives infinity, because
                    // float division does not throw.
                    if (float1 == 1.0f) {
                        applyZoom(1.0f / float2);
                    } else if (float2 == 1.0f) {
                        if (float1 > 6.0f) {
                            Toast.makeText(this, this.getResources().getString(2131821154), Toast.LENGTH_LONG).show();
                        } else {
                            applyZoom(float1);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception lands here, whether a NumberFormatException from either part
                    // or one thrown by applyZoom, and only shows a message.
                    Toast.makeText(this, this.getResources().getString(2131821153), Toast.LENGTH_LONG).show();
                }
            }
        }
        // Closes the dialog on every path, including ignored or rejected input.
        this.exportDialogI.cancel();
    }

    public void noacceptSI(View view) {
        this.exportDialogA.cancel();
    }

    public void noacceptST(View view) {
        this.exportDialogB.cancel();
    }

    @Override
    public void onClick(View view) {
        // Ids without a case are ignored. Several ids share acceptSendPE.
        switch (view.getId()) {
            case 2131296670:
                acceptL(view);
                break;
            case 2131296669:
                acceptFore(view);
                break;
            case 2131296665:
                acceptBack(view);
                break;
            case 2131296416:
                acceptDefault(view);
                break;
            case 2131296671:
                acceptLC(view);
                break;
            case 2131296672:
                acceptLS(view);
                break;
            case 2131296677:
                acceptML(view);
                break;
            case 2131296678:
                acceptMR(view);
                break;
            case 2131296675:
                acceptMB(view);
                break;
            case 2131296681:
                acceptMT(view);
                break;
            case 2131296676:
                acceptMC(view);
                break;
            case 2131296679:
                acceptMS(view);
                break;
            case 2131296579:
                acceptMNone(view);
                break;
            case 2131296383:
                acceptMCircle(view);
                break;
            case 2131296866:
                acceptMSquare(view);
                break;
            case 2131296969:
                acceptMTriangle(view);
                break;
            case 2131296427:
                acceptMDiamond(view);
                break;
            case 2131296680:
                acceptMaT(view);
                break;
            case 2131296561:
                acceptLNone(view);
                break;
            case 2131296858:
                acceptLSolid(view);
                break;
            case 2131296411:
                acceptLDashed(view);
                break;
            case 2131296434:
                acceptLDotted(view);
                break;
            case 2131296673:
                acceptLT(view);
                break;
            case 2131296684:
                acceptSI(view);
                break;
            case 2131296365:
                noacceptSI(view);
                break;
            case 2131296686:
                acceptST(view);
                break;
            case 2131296366:
                noacceptST(view);
                break;
            case 2131296687:
            case 2131296688:
                acceptSendPE(view);
                break;
            case 2131296689:
                acceptSendI(view);
                break;
            case 2131296690:
            case 2131296691:
                acceptSendPE(view);
                break;
            case 2131296692:
                acceptSendT(view);
                break;
            case 2131296693:
                acceptTC(view);
                break;
            case 2131296694:
                acceptTF(view);
                break;
            case 2131296695:
                acceptTS(view);
                break;
            case 2131296696:
                acceptTT(view);
                break;
            case 2131296697:
                acceptXF(view);
                break;
            case 2131296700:
                acceptXS(view);
                break;
            case 2131296803:
                acceptScaleX(view);
                break;
            case 2131296802:
                acceptScaleX2(view);
                break;
            case 2131296699:
                acceptXP(view);
                break;
            case 2131296698:
                acceptXL(view);
                break;
            case 2131296701:
                acceptXXS(view);
                break;
            case 2131296702:
                acceptXYS(view);
                break;
            case 2131296703:
                acceptYF(view);
                break;
            case 2131296706:
                acceptYS(view);
                break;
            case 2131296805:
                acceptScaleY(view);
                break;
            case 2131296804:
                acceptScaleY2(view);
                break;
            case 2131296705:
                acceptYP(view);
                break;
            case 2131296704:
                acceptYL(view);
                break;
            case 2131296707:
                acceptYXS(view);
                break;
            case 2131296708:
                acceptYYS(view);
                break;
            case 2131296709:
                acceptZC(view);
                break;
            case 2131296664:
                acceptBT(view);
                break;
            case 2131296663:
                acceptBD(view);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the shared Plot.plotDone flag once the activity is torn down.
        super.onDestroy();
        Plot.plotDone = false;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        try {
            // Dividing by zoom turns view pixels into bitmap pixels, and the result is truncated.
            // A touch at x 300 with zoom 1.5 gives 200.
            int n2 = (int) (motionEvent.getX() / ((GraphPlotter) Plot.session.chart).zoom);
            int n3 = (int) (motionEvent.getY() / ((GraphPlotter) Plot.session.chart).zoom);
            // This branch runs for every action, not just the first touch, so the legend tracks
            // moves as well as taps.
            if (((GraphPlotter) Plot.session.chart).hasLegend) {
                // Legend follows the finger, centred on the touch point
                ((GraphPlotter) Plot.session.chart).showLegend = true;
                // n4 and n5 are the spare space around the scaled bitmap, and half of each is
                // subtracted. With view width 1000, bitmapWidth 400 and zoom 2, n4 is 200, so a
                // touch at x 600 (n2 = 300) sets legendIndex to 200.
                final float n4 = view.getWidth() - ((GraphPlotter) Plot.session.chart).bitmapWidth * ((GraphPlotter) Plot.session.chart).zoom;
                final float n5 = view.getHeight() - ((GraphPlotter) Plot.session.chart).bitmapHeight * ((GraphPlotter) Plot.session.chart).zoom;
                ((GraphPlotter) Plot.session.chart).legendIndex = (int) (n2 - n4 / 2.0f);
                ((GraphPlotter) Plot.session.chart).legendRow = (int) (n3 - n5 / 2.0f);
                Plot.session.updateChart();
                // Raises the chart view above its siblings in the parent after each redraw.
                view.getParent().bringChildToFront(view);
            } else if (motionEvent.getAction() == 0) {
                // First touch picks an element (1-4), the next touch moves it there; 5 means nothing picked
                if (((GraphPlotter) Plot.session.chart).legendBounds.contains(n2, n3)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 1;
                } else if (((GraphPlotter) Plot.session.chart).titleBounds.contains(n2, n3)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 2;
                } else if (((GraphPlotter) Plot.session.chart).xLabelBounds.contains(n2, n3)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 3;
                } else if (((GraphPlotter) Plot.session.chart).yLabelBounds.contains(n2, n3)) {
                    Toast.makeText(this, this.getResources().getString(2131820840), Toast.LENGTH_LONG).show();
                    dragTarget = 4;
                } else {
                    // A tap outside every element sets the picked element's x and y to the touch
                    // point.
                    if (dragTarget == 1) {
                        ((GraphPlotter) Plot.session.chart).legendBounds.x = n2;
                        ((GraphPlotter) Plot.session.chart).legendBounds.y = n3;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 2) {
                        ((GraphPlotter) Plot.session.chart).titleBounds.x = n2;
                        ((GraphPlotter) Plot.session.chart).titleBounds.y = n3;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 3) {
                        ((GraphPlotter) Plot.session.chart).xLabelBounds.x = n2;
                        ((GraphPlotter) Plot.session.chart).xLabelBounds.y = n3;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else if (dragTarget == 4) {
                        ((GraphPlotter) Plot.session.chart).yLabelBounds.x = n2;
                        ((GraphPlotter) Plot.session.chart).yLabelBounds.y = n3;
                        Plot.session.updateChart();
                        view.getParent().bringChildToFront(view);
                    } else {
                        // With nothing picked, a tap on empty space is consumed and changes
                        // nothing.
                        return true;
                    }
                    // The pick is cleared after one move, so moving again needs a fresh tap on the
                    // element.
                    dragTarget = 5;
                }
            }
        } catch (CalcException ex) {
            // Errors from updating the chart show as a toast, and the touch still counts as
            // handled.
            Toast.makeText(this, ex.message, Toast.LENGTH_LONG).show();
        }
        // Returning true consumes the event, so this view keeps getting the rest of the gesture,
        // even after an error.
        return true;
    }
}
