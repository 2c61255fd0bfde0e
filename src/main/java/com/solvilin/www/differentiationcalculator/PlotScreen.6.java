package com.solvilin.www.differentiationcalculator;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import d.e_2;

import app.algebra.GraphPlotter;
import app.algebra.PlotScreenCallbacks;
import app.algebra.CalcException;

import e.b_2;
import e.c_2;

import g.o_2;
import g.r_2;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen that shows the plotted bitmap and hosts the settings, export, Bluetooth and share
 * submenus. It also keeps the selection state of the colour and line-style panels.
 */
public class PlotScreen extends r_2 implements View.OnClickListener, View.OnTouchListener {

    public final PlotScreen activity = this;
    public final PlotScreen parentScreenZ = this;


    public int[] fieldIndices;
    public boolean[] compareFlags;
    /**
     * Static, so it survives activity recreation. The start value of -1 matches no orientation, so
     * the first screen created always applies the locale.
     */
    public static int lastOrientation = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plot_portrait);
        compareFlags = getIntent().getBooleanArrayExtra("comp");

        final int currentOrientation = getResources().getConfiguration().orientation;
        // The locale is reapplied only when the orientation differs from the one seen at the last
        // creation of any PlotScreen.
        if (currentOrientation!=lastOrientation) {
            MainActivity.setLocale(activity, parentScreenZ);
            lastOrientation = currentOrientation;
        }

        // One slot per curve kind, in the order "fun", "der", "der2", "derN". A slot holds that
        // curve's position among the curves plotted in the current mode, or -1 when the mode does
        // not plot it. For example, "all" gives 0,1,2,3 and "three4" gives -1,0,1,2.
        fieldIndices = new int[4];
        fieldIndices[0]=-1;
        fieldIndices[1]=-1;
        fieldIndices[2]=-1;
        fieldIndices[3]=-1;

        // The current plotter must be a GraphPlotter, or this cast throws. Its curveMode must be
        // non-null, because the equals calls and the switch below dereference it.
        final GraphPlotter plotter = (GraphPlotter) Plot.current.plotter;

        if (plotter.curveMode.equals("fun") || plotter.curveMode.equals("both") || plotter.curveMode.equals("both2") || plotter.curveMode.equals("bothN") || plotter.curveMode.equals("three1") || plotter.curveMode.equals("three2") || plotter.curveMode.equals("three3") || plotter.curveMode.equals("all")) {
            fieldIndices[0]=0;
        }

        if (plotter.curveMode.equals("der") || plotter.curveMode.equals("bothD") || plotter.curveMode.equals("bothDA") || plotter.curveMode.equals("three4")) {
            fieldIndices[1]=0;
        } else if (plotter.curveMode.equals("both") || plotter.curveMode.equals("all") || plotter.curveMode.equals("three1") || plotter.curveMode.equals("three2")) {
            fieldIndices[1]=1;
        }

        if (plotter.curveMode.equals("der2") || plotter.curveMode.equals("bothD2")) {
            fieldIndices[2]=0;
        } else if (plotter.curveMode.equals("both2") || plotter.curveMode.equals("bothDA") || plotter.curveMode.equals("three3") || plotter.curveMode.equals("three4")) {
            fieldIndices[2]=1;
        } else if (plotter.curveMode.equals("all")) {
            fieldIndices[2]=2;
        }

        // A mode not listed here leaves slot 3 at -1.
        switch (plotter.curveMode) {
            case "derN":
                fieldIndices[3]=0;
                break;
            case "bothD2":
            case "bothD":
            case "bothN":
                fieldIndices[3]=1;
                break;
            case "three1":
            case "three3":
            case "three4":
                fieldIndices[3]=2;
                break;
            case "all":
                fieldIndices[3]=3;
                break;
        }

        final Toolbar toolbar = findViewById(R.id.toolbarTop);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        toolbar.setOnMenuItemClickListener(new PlotScreenCallbacks(this,2));

        final Menu menu = toolbar.getMenu();
        final int menuSize = menu.size();

        final MenuInflater inflater = getMenuInflater();
        // The toolbar items get their submenus filled at runtime. An item whose id matches none of
        // these branches keeps its submenu as inflated from the toolbar menu.
        for (int mi=0; mi<menuSize; mi++) {
            final MenuItem menuItem = menu.getItem(mi);
            if (menuItem == null) {
                continue;
            }

            final SubMenu subMenu = menuItem.getSubMenu();

            if (menuItem.getItemId() == R.id.action_settings) {
                inflater.inflate(R.menu.menu_plot_settings, subMenu);
                // Settings and Bluetooth contain further nested menus that need a second expansion
                // pass.
                inflateNestedMenus(subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportXML) {
                inflater.inflate(R.menu.menu_plot_export_xml, subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportXSV) {
                inflater.inflate(R.menu.menu_plot_export_xsv, subMenu);
            } else if (menuItem.getItemId() == R.id.action_exportImage) {
                inflater.inflate(R.menu.menu_plot_export_image, subMenu);
            } else if (menuItem.getItemId() == R.id.action_bluetooth) {
                inflater.inflate(R.menu.menu_plot_bluetooth, subMenu);
                inflateNestedMenus(subMenu);
            } else if (menuItem.getItemId() == R.id.action_share) {
                inflater.inflate(R.menu.menu_plot_share, subMenu);
            }
        }

        plotImageView=findViewById(R.id.plotImageView);
        plotImageView.setImageBitmap(plotter.bitmap);
        plotImageView.setOnTouchListener(this);

        // Every storage directory starts out checked. Entries are keyed by path string, so two
        // directories with the same path share one entry.
        checkedItems = new HashMap<>();
        for (File file : MainActivity.storageDirs) {
            checkedItems.put(file.toString(), true);
        }

        // Table rows built later share this one params object: sized to their content and centred
        // horizontally.
        rowLayoutParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
        rowLayoutParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
        rowLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
    }

    public static String deviceName;
    public ImageView plotImageView;
    public MenuItem exportMenuItem;
    public static long fileModifiedTime;

    public final int colorIndexB=1;
    public final int colorIndexC=2;
    public final int colorIndexD=3;

    public o_2 lineStyleDialog2;
    public o_2 greenPanel;
    public o_2 axisPanel;
    public o_2 batchDialogB;
    public o_2 fillStylePanel;
    public o_2 fifthDialog;
    public o_2 exportDialog;
    public o_2 colorDialog;
    public o_2 bluetoothDialog2;

    /**
     * In the five colour-panel arrays, index 0 is blue, 2 is black and 9 is the custom colour, as
     * the handlers below set them. The two fill-panel arrays carry one entry more.
     */
    public final boolean[] pairFlags={false, false};
    public final boolean[] greenPanelFlags={false, false, false, false, false, false, false, false, false, false};
    public final boolean[] lineStyleSelection={false, false, false, false};
    public final boolean[] blueSelection={false, false, false, false, false, false, false, false, false, false};
    public final boolean[] optionFlags={false, false, false, false, false};
    public final boolean[] fillFlags={false, false, false, false, false, false, false, false, false, false, false};
    public final boolean[] fifthSelection={false, false, false, false, false, false, false, false, false, false, false};
    public final boolean[] axisFlags={false, false, false, false, false, false, false, false, false, false};
    public final boolean[] dialogFlags={false, false};
    public final boolean[] fileTypeFlags={false, false};
    public final float largeTextSize;
    public final float smallTextSize;
    public final int buttonHeight;
    public final TableLayout.LayoutParams rowLayoutParams;
    public final PlotScreen clickHost = this;

    public PlotScreen() {
        largeTextSize=23.0F;
        smallTextSize=20.0F;
        buttonHeight=160;
        rowLayoutParams = new TableLayout.LayoutParams();
    }

    /**
     * A dialog that lacks the button is left unchanged. Every bound button reports to this
     * activity's onClick.
     */
    public final void bindButtonClick(int id, o_2 dialog) {
        final View button=(Button) dialog.findViewById(id);
        if (button!=null) {
            button.setOnClickListener(clickHost);
        }
    }

    /**
     * Built as a field initialiser, so this runs when the activity is constructed, before
     * onCreate.
     */
    public final e_2 bluetoothLauncher = r(new PlotScreenCallbacks(this, 0),
            new b_2());

    public int defaultColor;
    public HashMap checkedItems;

    public static BluetoothAdapter bluetoothAdapter;

    /**
     * bluetoothAdapter must have been assigned before this is called. Discovery is started here
     * before the discovery screen opens in client mode, and the dialog is cancelled only after
     * that screen has been started.
     */
    public void acceptBD(View view) {
        bluetoothAdapter.startDiscovery();
        final Intent intent=new Intent(this, BluetoothDiscovery.class);
        intent.putExtra("mode", "client");
        startActivity(intent);
        bluetoothDialog2.cancel();
    }

    public void acceptBT(View view) {
        final Intent intent=new Intent(this, BluetoothConnect.class);
        intent.putExtra("mode", "client");
        // The static deviceName is passed as it stands, even if it was never set.
        intent.putExtra("DEVICE_NAME", deviceName);
        startActivity(intent);
        bluetoothDialog2.cancel();
    }

    // Selects the custom colour option of the given panel and fills its RGB fields from the colour.
    public final void applyRgbToGroup(int color,o_2 dialog) {
        TableLayout tl=null;
        if (dialog==(axisPanel)) {
            axisFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable9);
        } else if (dialog==(greenPanel)) {
            greenPanelFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable10);
        } else if (dialog==(batchDialogB)) {
            blueSelection[9]=true;
            tl=dialog.findViewById(R.id.panelTable11);
        } else if (dialog==(fillStylePanel)) {
            fillFlags[9]=true;
            tl=dialog.findViewById(R.id.panelTable12);
        } else if (dialog==(fifthDialog)) {
            fifthSelection[9]=true;
            tl=dialog.findViewById(R.id.panelTable13);
        }
        if (tl!=null) {
            final RadioButton rl=dialog.findViewById(R.id.colorRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.red_checked);
                rl.setChecked(true);

                // acceptCustom receives the radio button found inside the panel table, not the one
                // found on the dialog.
                final View treg=tl.findViewById(R.id.colorRadioButton);
                if (treg!=null) {
                    activity.acceptCustom(treg);
                }
            }

            EditText et=tl.findViewById(R.id.redText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.red(color)));
                et.setEnabled(true);
            }

            et=tl.findViewById(R.id.greenText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.green(color)));
                et.setEnabled(true);
            }

            et=tl.findViewById(R.id.blueText);
            if (et!=null) {
                et.setText(String.format(Locale.US, "%d", Color.blue(color)));
                et.setEnabled(true);
            }
        }
    }

    public void acceptBack(View view) {
        try {
            // keeps the catch legal where the exception is thrown without being declared
            if (false) {
                throw (CalcException) null;
            }
            // The panel is closed whether the colour was applied or not. On failure, the
            // calculation error text is shown instead.
            applyLineColor();
        } catch (final CalcException e) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show();
        }
        fillStylePanel.cancel();
    }

    public void acceptBlack(View view) {
        // The clicked view must sit two levels below one of the five panel tables. A click from
        // any other table is ignored.
        final TableLayout tl=((TableLayout)(view.getParent().getParent()));
        o_2 pl;

        if (tl.getId()==R.id.panelTable9) {
            pl=axisPanel;
        } else if (tl.getId()==R.id.panelTable10) {
            pl=greenPanel;
        } else if (tl.getId()==R.id.panelTable11) {
            pl=batchDialogB;
        } else if (tl.getId()==R.id.panelTable12) {
            pl=fillStylePanel;
        } else if (tl.getId()==R.id.panelTable13) {
            pl=fifthDialog;
        } else {
            return;
        }

        // Only the chosen option gets the checked drawable. Every other colour option, including
        // custom, is shown unchecked.
        RadioButton rl=pl.findViewById(R.id.blackRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_checked);
        }

        rl=pl.findViewById(R.id.whiteRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.blueRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.greenRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.yellowRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.cyanRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.redRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.magentaRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.orangeRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.colorRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        // These lookups are not null-checked, so every panel must contain all three RGB fields.
        // They are disabled because only the custom option reads them.
        final EditText et=pl.findViewById(R.id.redText);
        et.setEnabled(false);

        final EditText et2=pl.findViewById(R.id.greenText);
        et2.setEnabled(false);

        final EditText et3=pl.findViewById(R.id.blueText);
        et3.setEnabled(false);

        // Only the fill panels have a no-fill option, which a plain colour choice deselects.
        if (pl==fillStylePanel || pl==fifthDialog) {
            rl=pl.findViewById(R.id.noFillPatternRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.red_unchecked);
            }
        }

        // The preview text sits in the same table as the clicked button.
        final TextView tv=((TableLayout)(view.getParent().getParent())).findViewById(R.id.colorPanelText);
        defaultColor=Color.parseColor("#000000");
        tv.setBackgroundColor(defaultColor);
        // The array is cleared first so that exactly one option stays flagged. Index 2 marks
        // black.
        if (pl==axisPanel) {
            Arrays.fill(axisFlags,false);
            axisFlags[2]=true;
        } else if (pl==greenPanel) {
            Arrays.fill(greenPanelFlags,false);
            greenPanelFlags[2]=true;
        } else if (pl==batchDialogB) {
            Arrays.fill(blueSelection,false);
            blueSelection[2]=true;
        } else if (pl==fillStylePanel) {
            Arrays.fill(fillFlags,false);
            fillFlags[2]=true;
        } else if (pl==fifthDialog) {
            Arrays.fill(fifthSelection,false);
            fifthSelection[2]=true;
        }
    }

    public void acceptBlue(View view) {
        // Same lookup and rules as acceptBlack, except that index 0 marks blue.
        final TableLayout tl=((TableLayout)(view.getParent().getParent()));
        o_2 pl;

        if (tl.getId()==R.id.panelTable9) {
            pl=axisPanel;
        } else if (tl.getId()==R.id.panelTable10) {
            pl=greenPanel;
        } else if (tl.getId()==R.id.panelTable11) {
            pl=batchDialogB;
        } else if (tl.getId()==R.id.panelTable12) {
            pl=fillStylePanel;
        } else if (tl.getId()==R.id.panelTable13) {
            pl=fifthDialog;
        } else {
            return;
        }

        RadioButton rl=pl.findViewById(R.id.blueRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_checked);
        }

        rl=pl.findViewById(R.id.whiteRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.blackRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.greenRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.yellowRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.cyanRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.redRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.magentaRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.orangeRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        rl=pl.findViewById(R.id.colorRadioButton);
        if (rl!=null) {
            rl.setButtonDrawable(R.drawable.red_unchecked);
        }

        final EditText et=pl.findViewById(R.id.redText);
        et.setEnabled(false);

        final EditText et2=pl.findViewById(R.id.greenText);
        et2.setEnabled(false);

        final EditText et3=pl.findViewById(R.id.blueText);
        et3.setEnabled(false);

        if (pl==fillStylePanel || pl==fifthDialog) {
            rl=pl.findViewById(R.id.noFillPatternRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.red_unchecked);
            }
        }

        final TextView tv=((TableLayout)(view.getParent().getParent())).findViewById(R.id.colorPanelText);
        defaultColor=Color.parseColor("#0000FF");
        tv.setBackgroundColor(defaultColor);
        if (pl==axisPanel) {
            Arrays.fill(axisFlags,false);
            axisFlags[0]=true;
        } else if (pl==greenPanel) {
            Arrays.fill(greenPanelFlags,false);
            greenPanelFlags[0]=true;
        } else if (pl==batchDialogB) {
            Arrays.fill(blueSelection,false);
            blueSelection[0]=true;
        } else if (pl==fillStylePanel) {
            Arrays.fill(fillFlags,false);
            fillFlags[0]=true;
        } else if (pl==fifthDialog) {
            Arrays.fill(fifthSelection,false);
            fifthSelection[0]=true;
        }
    }

    /**
     * The colour at index must be an Integer. The result is always applied to greenPanel,
     * whichever curve index is given.
     */
    public final void applyColorSelection(final int index) {
        applyRgbToGroup((Integer) ((GraphPlotter) Plot.current.plotter).lineColors
            .get(index)
, greenPanel);
    }

    public final e_2 bluetoothDiscovery = r(new PlotScreenCallbacks(this, 1),
            new c_2());

    /**
     * The selection flags are cleared here but not set. Only the radio buttons reflect the style.
     * A line that is not styled shows the simple option, whatever its stored style name.
     */
    public final void updateDashStyle(int position) {
        Arrays.fill(lineStyleSelection,false);
        if (!(Boolean) ((GraphPlotter) Plot.current.plotter).styledLines.get(position)
) {
            final RadioButton rl=lineStyleDialog2.findViewById(R.id.simpleRadioButton);
            if (rl!=null) {
                rl.setButtonDrawable(R.drawable.red_checked);
                rl.setChecked(true);
            }

            final RadioButton rl2=lineStyleDialog2.findViewById(R.id.solidLineRadioButton);
            if (rl2!=null) {
                rl2.setButtonDrawable(R.drawable.red_unchecked);
                rl2.setChecked(false);
            }

            final RadioButton rl3=lineStyleDialog2.findViewById(R.id.dottedLineRadioButton);
            if (rl3!=null) {
                rl3.setButtonDrawable(R.drawable.red_unchecked);
                rl3.setChecked(false);
            }

            final RadioButton rl4=lineStyleDialog2.findViewById(R.id.dashedLineRadioButton);
            if (rl4!=null) {
                rl4.setButtonDrawable(R.drawable.red_unchecked);
                rl4.setChecked(false);
            }
            return;
        }

        // The style name must be non-null, because a switch on a null String throws. A name other
        // than these three leaves the radio buttons as they were.
        switch ((String) ((GraphPlotter) Plot.current.plotter).lineStyles
            .get(position)
) {
            case "dashed":
                RadioButton rl2=lineStyleDialog2.findViewById(R.id.dashedLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.red_checked);
                    rl2.setChecked(true);
                }

                rl2=lineStyleDialog2.findViewById(R.id.solidLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.red_unchecked);
                    rl2.setChecked(false);
                }

                rl2=lineStyleDialog2.findViewById(R.id.dottedLineRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.red_unchecked);
                    rl2.setChecked(false);
                }

                rl2=lineStyleDialog2.findViewById(R.id.simpleRadioButton);
                if (rl2!=null) {
                    rl2.setButtonDrawable(R.drawable.red_unchecked);
                    rl2.setChecked(false);
                }
                break;

            case "solid":
                RadioButton rl3=lineStyleDialog2.findViewById(R.id.solidLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.red_checked);
                    rl3.setChecked(true);
                }

                rl3=lineStyleDialog2.findViewById(R.id.dashedLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.red_unchecked);
                    rl3.setChecked(false);
                }

                rl3=lineStyleDialog2.findViewById(R.id.dottedLineRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.red_unchecked);
                    rl3.setChecked(false);
                }

                rl3=lineStyleDialog2.findViewById(R.id.simpleRadioButton);
                if (rl3!=null) {
                    rl3.setButtonDrawable(R.drawable.red_unchecked);
                    rl3.setChecked(false);
                }
                break;

            case "dotted":
                RadioButton rl4=lineStyleDialog2.findViewById(R.id.dottedLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.red_checked);
                    rl4.setChecked(true);
                }

                rl4=lineStyleDialog2.findViewById(R.id.solidLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.red_unchecked);
                    rl4.setChecked(false);
                }

                rl4=lineStyleDialog2.findViewById(R.id.dashedLineRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.red_unchecked);
                    rl4.setChecked(false);
                }

                rl4=lineStyleDialog2.findViewById(R.id.simpleRadioButton);
                if (rl4!=null) {
                    rl4.setButtonDrawable(R.drawable.red_unchecked);
                    rl4.setChecked(false);
                }
                break;

        }
    }
}
