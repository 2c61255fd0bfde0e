/*
 * Handles a tap on an option radio button inside one of the six style dialogs the screen holds,
 * lineStyleDialog through markerSizeDialog. Each click reads the current curve mode of
 * Plot.session.chart to work out an index, and calls the screen method that matches the id of the
 * button's enclosing table with that index. It then resets every button listed in the chosen id
 * array to drawable 2131230852 and unchecked, sets screen.seriesIndex from curveFlags, and finally
 * gives the clicked button drawable 2131230851. The four mode branches repeat this sequence and
 * differ only in which curve mode names map to which index and in how seriesIndex is counted.
 */
package app.algebra;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;

import com.solvilin.www.differentiationcalculator.Plot;
import com.solvilin.www.differentiationcalculator.PlotScreen;

import androidx.appcompat.app.AlertDialog;

/**
 * Click handler for the option radio buttons in the plot screen's dialogs. mode (0 to 3) picks
 * which set of curve-mode names is matched to work out the index passed to the screen; any other
 * mode value does nothing. primary picks whether lineOptionIds or markerOptionIds is reset.
 */
public final class PlotOptionClickListener implements View.OnClickListener {
    /**
     * Supplies the dialogs, the show methods, both option id arrays, curveFlags and seriesIndex
     * that each click reads or writes.
     */
    public final PlotScreen screen;
    public final boolean primary;
    public final int mode;

    public PlotOptionClickListener(PlotScreen screen, int mode, boolean primary) {
        this.screen = screen;
        this.mode = mode;
        this.primary = primary;
    }

    @Override
    public void onClick(View v) {
        // Mode 0: index is 0 when the current curve mode is one of the listed names, otherwise it
        // stays -1 and -1 is passed to the screen as is. Plot.session.chart must be a
        // GraphPlotter and curveMode non-null, or this check throws.
        if (mode == 0) {
            // Only a button whose grandparent is a TableLayout is handled; a click from any other
            // view does nothing at all.
            if (v.getParent().getParent() instanceof TableLayout) {
                int index = -1;
                // The same names drive every mode, so one curve mode can give a different index
                // per mode. For example, "all" gives 0 in mode 0, 1 in mode 1, 2 in mode 2 and 3
                // in mode 3.
                if (((GraphPlotter) Plot.session.chart).curveMode.equals("fun") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("both") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("both2") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three1") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three2") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three3") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothN") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("all")) {
                    // For example, "fun" gives 0 here, while "der" or "derN" leave -1.
                    index = 0;
                }
                // The id of the enclosing table decides which options dialog is being edited.
                AlertDialog dialog = null;
                if (((TableLayout) v.getParent().getParent()).getId() == 2131296897) {
                    dialog = screen.lineStyleDialog;
                    // Each table id pairs one dialog with one screen method, and the index worked
                    // out above is passed to that method unchanged.
                    screen.showLineStyle(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296895) {
                    dialog = screen.lineColorDialog;
                    screen.showLineColor(index);
                } else if (((TableLayout) v.getParent().getParent()).getId() == 2131296896) {
                    dialog = screen.lineSizeDialog;
                    screen.showLineWidth(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296900) {
                    dialog = screen.markerShapeDialog;
                    screen.selectShapeButton(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296898) {
                    dialog = screen.markerColorDialog;
                    screen.showMarkerColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296899) {
                    dialog = screen.markerSizeDialog;
                    screen.showMarkerSize(index);
                } else {
                    // A table with none of the six ids ends the click here, before any button or
                    // seriesIndex is touched.
                    return;
                }

                // dialog cannot be null here, since every branch that reaches this point assigned
                // it. Each id is looked up in that dialog; ids it does not contain come back null
                // and are skipped.
                if (primary) {
                    for (int checkBoxId : screen.lineOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            // Listed buttons are reset to drawable 2131230852 and unchecked, which
                            // clears the previous choice before the clicked button is marked
                            // below.
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    for (int checkBoxId : screen.markerOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                }
                // In mode 0 seriesIndex is always 0.
                screen.seriesIndex = 0;
                // v is cast to RadioButton, so this listener may only be set on RadioButtons.
                RadioButton checkBox = (RadioButton) v;

                // The clicked button differs from the reset ones only by drawable 2131230851; it
                // too ends up unchecked.
                checkBox.setButtonDrawable(2131230851);
                checkBox.setChecked(false);
            }
        } else if (mode == 1) {
            if (v.getParent().getParent() instanceof TableLayout) {
                int index = -1;
                // Mode 1: "der", "bothD", "bothDA" and "three4" give 0; "both", "all", "three1"
                // and "three2" give 1; anything else keeps -1. "bothD" is in both lists, but the
                // first test wins, so it gives 0.
                if (((GraphPlotter) Plot.session.chart).curveMode.equals("der") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothD") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothDA") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three4")) {
                    // For example, "bothDA" gives 0 here but 1 in mode 2.
                    index = 0;
                } else if (((GraphPlotter) Plot.session.chart).curveMode.equals("both") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("all") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothD") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three1") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three2")) {
                    index = 1;
                }
                AlertDialog dialog = null;
                // Same table id dispatch as mode 0, now with the mode 1 index.
                if (((TableLayout) v.getParent().getParent()).getId() == 2131296897) {
                    dialog = screen.lineStyleDialog;
                    screen.showLineStyle(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296895) {
                    dialog = screen.lineColorDialog;
                    screen.showLineColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296896) {
                    dialog = screen.lineSizeDialog;
                    screen.showLineWidth(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296900) {
                    dialog = screen.markerShapeDialog;
                    screen.selectShapeButton(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296898) {
                    dialog = screen.markerColorDialog;
                    screen.showMarkerColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296899) {
                    dialog = screen.markerSizeDialog;
                    screen.showMarkerSize(index);
                } else {
                    return;
                }
                // Which id array is reset depends only on primary, not on which table was clicked.
                if (primary) {
                    for (int checkBoxId : screen.lineOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    for (int checkBoxId : screen.markerOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                }
                // seriesIndex is 1 when curveFlags[0] is set, otherwise 0.
                if (!screen.curveFlags[0]) {
                    screen.seriesIndex = 0;
                } else {
                    // For example, curveFlags[0] set gives 1 whatever the later flags hold.
                    screen.seriesIndex = 1;
                }
                RadioButton checkBox = (RadioButton) v;

                checkBox.setButtonDrawable(2131230851);
                checkBox.setChecked(false);
            }
        } else if (mode == 2) {
            if (v.getParent().getParent() instanceof TableLayout) {
                int index = -1;
                // Mode 2: "der2" and "bothD2" give 0; "both2", "bothDA", "three3" and "three4" give
                // 1; "all" and "three2" give 2; anything else leaves -1.
                if (((GraphPlotter) Plot.session.chart).curveMode.equals("der2") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothD2")) {
                    index = 0;
                } else if (((GraphPlotter) Plot.session.chart).curveMode.equals("both2") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("bothDA") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three3") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three4")) {
                    index = 1;
                } else if (((GraphPlotter) Plot.session.chart).curveMode.equals("all") ||
                        ((GraphPlotter) Plot.session.chart).curveMode.equals("three2")) {
                    // For example, "three2" fails the first two tests and lands here with 2.
                    index = 2;
                }
                AlertDialog dialog = null;
                if (((TableLayout) v.getParent().getParent()).getId() == 2131296897) {
                    dialog = screen.lineStyleDialog;
                    screen.showLineStyle(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296895) {
                    dialog = screen.lineColorDialog;
                    screen.showLineColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296896) {
                    dialog = screen.lineSizeDialog;
                    screen.showLineWidth(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296900) {
                    dialog = screen.markerShapeDialog;
                    screen.selectShapeButton(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296898) {
                    dialog = screen.markerColorDialog;
                    screen.showMarkerColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296899) {
                    dialog = screen.markerSizeDialog;
                    screen.showMarkerSize(index);
                } else {
                    return;
                }
                if (primary) {
                    for (int checkBoxId : screen.lineOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    for (int checkBoxId : screen.markerOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                }
                // seriesIndex is the number of set flags among curveFlags[0] and [1], so 0, 1 or 2.
                if (!screen.curveFlags[0] && !screen.curveFlags[1]) {
                    // No flag set gives 0.
                    screen.seriesIndex = 0;
                } else if (screen.curveFlags[1] && screen.curveFlags[0]) {
                    // Both set gives 2; {true, false} and {false, true} fall to the else and give
                    // 1.
                    screen.seriesIndex = 2;
                } else {
                    screen.seriesIndex = 1;
                }
                RadioButton checkBox = (RadioButton) v;

                checkBox.setButtonDrawable(2131230851);
                checkBox.setChecked(false);
            }
        } else if (mode == 3) {
            if (v.getParent().getParent() instanceof TableLayout) {
                int index = -1;
                // Mode 3 switches on the string itself: "derN" gives 0; "bothD", "bothD2" and
                // "bothN" give 1; "three1", "three3" and "three4" give 2; "all" gives 3; any other
                // name keeps -1. A null curveMode makes this switch throw NullPointerException.
                switch (((GraphPlotter) Plot.session.chart).curveMode) {
                    case "bothD":
                    case "bothD2":
                    case "bothN":
                        index = 1;
                        break;
                    case "all":
                        index = 3;
                        break;
                    case "three1":
                    case "three3":
                    case "three4":
                        index = 2;
                        break;
                    case "derN":
                        index = 0;
                        break;
                }
                AlertDialog dialog = null;
                if (((TableLayout) v.getParent().getParent()).getId() == 2131296897) {
                    dialog = screen.lineStyleDialog;
                    screen.showLineStyle(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296895) {
                    dialog = screen.lineColorDialog;
                    screen.showLineColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296896) {
                    dialog = screen.lineSizeDialog;
                    screen.showLineWidth(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296900) {
                    dialog = screen.markerShapeDialog;
                    screen.selectShapeButton(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296898) {
                    dialog = screen.markerColorDialog;
                    screen.showMarkerColor(index);
                }
                else if (((TableLayout) v.getParent().getParent()).getId() == 2131296899) {
                    dialog = screen.markerSizeDialog;
                    screen.showMarkerSize(index);
                } else {
                    return;
                }
                // Reset step identical to the other modes; primary alone picks the array.
                if (primary) {
                    for (int checkBoxId : screen.lineOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    for (int checkBoxId : screen.markerOptionIds) {
                        RadioButton checkBox = (RadioButton) dialog.findViewById(checkBoxId);
                        if (checkBox != null) {
                            checkBox.setButtonDrawable(2131230852);
                            checkBox.setChecked(false);
                        }
                    }
                }
                // seriesIndex is the number of set flags among curveFlags[0..2]. The first three
                // branches each catch exactly one flag set; for example {true, false, true} falls
                // to the final else and gives 2.
                if (screen.curveFlags[0] || screen.curveFlags[1] || screen.curveFlags[2]) {
                    if (!(screen.curveFlags[1] || screen.curveFlags[0])) {
                        // Only curveFlags[2] set, for example {false, false, true}, gives 1 here.
                        screen.seriesIndex = 1;
                    } else if (!(screen.curveFlags[2] || screen.curveFlags[0])) {
                        // Only curveFlags[1] set gives 1.
                        screen.seriesIndex = 1;
                    } else if (!(screen.curveFlags[2] || screen.curveFlags[1])) {
                        // Only curveFlags[0] set gives 1.
                        screen.seriesIndex = 1;
                    } else if (screen.curveFlags[1] && screen.curveFlags[0] && screen.curveFlags[2]) {
                        // All three set gives 3; any two set reach the else and give 2.
                        screen.seriesIndex = 3;
                    } else {
                        screen.seriesIndex = 2;
                    }
                } else {
                    // No flag set gives 0.
                    screen.seriesIndex = 0;
                }
                // The clicked button is then marked exactly as in the other modes.
                RadioButton checkBox = (RadioButton) v;
                checkBox.setButtonDrawable(2131230851);
                checkBox.setChecked(false);
            }
        }
    }
}
