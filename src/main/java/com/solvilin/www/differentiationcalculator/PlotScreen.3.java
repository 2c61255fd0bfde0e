package com.solvilin.www.differentiationcalculator;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.internal.ads.xt;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;
import g.o_2;
import g.r_2;
import java.io.File;

/**
 * Screen that handles the plot menu. Each dialog field keeps the last dialog opened for its menu
 * item, so handlers bound later can read that dialog's inputs. The static fields are shared by
 * every instance and are rewritten each time a file is shared.
 */
public class PlotScreen extends r_2 implements View.OnClickListener, View.OnTouchListener
{
	public static String selectedName,filePath,expressionText,fileName,dataFileName;
	public static long fileModifiedTime;
	public MenuItem menuItemThree,menuItemTwo,menuItemNine,menuItemEight;
	public o_2 marginLeftDialog,marginRightDialog,marginTopDialog,marginBottomDialog,
		xLabelDialog,yLabelDialog,inputRowsDialog,xFontDialog,xLabelSizeDialog,
		xFormatDialog,yFontDialog,yLabelSizeDialog,yFormatDialog,tickLabelOffsetDialog,
		tickLabelGapDialog,yLabelOffsetDialog,xLabelOffsetDialog,optionRowsDialog,
		thirdOptionRowsDialog,secondOptionRowsDialog,pointRowsDialog,thirdPointRowsDialog,
		secondPointRowsDialog,titleDialog,titleSizeDialog,titleColorDialog,titleFontDialog,
		backgroundColorDialog,barColorDialog,extraDialog,storageDialog,secondStorageDialog,
		imageFileDialog,secondImageFileDialog,thirdImageFileDialog,textFileDialog,
		secondTextFileDialog,thirdTextFileDialog,scaleDialog;
	public final int buttonHeight;
	public final PlotScreen activity;
	public final boolean[] choiceFlags, dialogFlags, fileTypeFlags;

	/**
	 * Dispatches on the item id through one chain of comparisons, so only the first matching
	 * branch runs. Most branches build a dialog, fill it from the current value on
	 * Plot.session.g_3, and bind its buttons. Precondition: g_3 must be a GraphPlotter, or the
	 * cast throws ClassCastException, which the catch below does not handle.
	 */
	public final void handleMenuItemClick(MenuItem item)
	{
		try {
			if (item.getItemId()==2131296446||item.getItemId()==2131296342||
					item.getItemId()==2131296575)
				return;
			if (item.getItemId()==2131296611)
			{
				xt dialogCustom3 = new xt(activity);
				dialogCustom3.g(2131492939);
				TextView input = (EditText) (marginLeftDialog=dialogCustom3.h()).findViewById(2131296611);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).marginLeft);
				bindButtonClick(2131296677,marginLeftDialog);
			}
			else if (item.getItemId()==2131296619)
			{
				xt dialogCustom4 = new xt(activity);
				dialogCustom4.g(2131492940);
				TextView input = (EditText) (marginRightDialog=dialogCustom4.h()).findViewById(2131296619);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).marginRight);
				bindButtonClick(2131296678,marginRightDialog);
			}
			else if (item.getItemId()==2131296343)
				return;
			else if (item.getItemId()==2131296998)
			{
				xt dialogCustom7 = new xt(activity);
				dialogCustom7.g(2131493044);
				TextView input = (EditText) (xLabelDialog=dialogCustom7.h()).findViewById(2131296998);
				if (input!=null)
					input.setText(((GraphPlotter) Plot.session.g_3).xLabel);
				bindButtonClick(2131296698,xLabelDialog);
			}
			else if (item.getItemId()==2131296995)
			{
				xt dialogCustom8 = new xt(activity);
				dialogCustom8.g(2131493041);
				Spinner spinner = (Spinner) (xFontDialog=dialogCustom8.h()).findViewById(2131296995);
				if (spinner!=null) 
				{
					// Compared by reference against the Typeface constants. Any other typeface
					// leaves the spinner at its layout default.
					if (((GraphPlotter) Plot.session.g_3).secondaryTypeface==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.g_3).secondaryTypeface==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) xFontDialog.findViewById(2131297001);
				if (spinner2!=null)
				{
					// Bold-and-italic is tested first because it would also pass each single test.
					// The mapping is 0 plain, 1 bold, 2 italic, 3 bold-italic.
					if (((GraphPlotter) Plot.session.g_3).xLabelTypeface.isBold() && 
							((GraphPlotter) Plot.session.g_3).xLabelTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.g_3).xLabelTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.g_3).xLabelTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				bindButtonClick(2131296697,xFontDialog);
			}
			else if (item.getItemId()==2131296996)
			{
				xt dialogCustom9 = new xt(activity);
				dialogCustom9.g(2131493042);
				TextView input = (EditText) (xLabelSizeDialog=dialogCustom9.h()).findViewById(2131297000);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).labelSize);
				bindButtonClick(2131296700,xLabelSizeDialog);
			}
			else if (item.getItemId()==2131296997)
			{
				xt dialogCustom10 = new xt(activity);
				dialogCustom10.g(2131493043);
				xFormatDialog=dialogCustom10.h();
				// Only formats ending in "f" or "e" check a radio button and set dialogFlags. Any
				// other ending, or a missing button, leaves both flags as they were. When a button
				// is found, exactly one flag ends true: [1] for "f", [0] for "e".
				if (((GraphPlotter) Plot.session.g_3).xFormat.endsWith("f")) {
					CompoundButton twoStateButton = (RadioButton) xFormatDialog.findViewById(2131296802);
					if (twoStateButton != null) {
						twoStateButton.setButtonDrawable(2131230851);
						twoStateButton.setChecked(true);
						dialogFlags[0] = false;
						dialogFlags[1] = true;
					}
				}
				else if (((GraphPlotter) Plot.session.g_3).xFormat.endsWith("e")) {
					CompoundButton twoStateButton2 = (RadioButton) xFormatDialog.findViewById(2131296803);
					if (twoStateButton2 != null) {
						twoStateButton2.setButtonDrawable(2131230851);
						twoStateButton2.setChecked(true);
						dialogFlags[0] = true;
						dialogFlags[1] = false;
					}
				}
				// Precondition: xFormat has at least four characters, or substring throws
				// StringIndexOutOfBoundsException, which is not caught here. For a format such as
				// "%1$.3f", substring(3, 5) gives ".3".
				TextView pinInput = (EditText) xFormatDialog.findViewById(2131296999);
				// shows the format without its three-character prefix and its conversion letter
				if (pinInput != null)
					pinInput.setText(((GraphPlotter) Plot.session.g_3).xFormat.substring(
							3,((GraphPlotter) Plot.session.g_3).xFormat.length() - 1));
				bindButtonClick(2131296803,xFormatDialog);
				bindButtonClick(2131296802,xFormatDialog);
				bindButtonClick(2131296699,xFormatDialog);
			}
			else if (item.getItemId()==2131297002)
			{
				xt dialogCustom11 = new xt(activity);
				dialogCustom11.g(2131493045);
				TextView input = (EditText) (tickLabelOffsetDialog=dialogCustom11.h()).findViewById(2131297002);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).tickLabelOffset);
				bindButtonClick(2131296701,tickLabelOffsetDialog);
			}
			else if (item.getItemId()==2131297003)
			{
				xt dialogCustom12 = new xt(activity);
				dialogCustom12.g(2131493046);
				TextView input = (EditText) (tickLabelGapDialog=dialogCustom12.h()).findViewById(2131297003);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.g_3).tickLabelGap);
				bindButtonClick(2131296702,tickLabelGapDialog);
			}
			else if (item.getItemId()==2131297008)
			{
				xt dialogCustom13 = new xt(activity);
				dialogCustom13.g(2131493050);
				TextView input = (EditText) (yLabelDialog=dialogCustom13.h()).findViewById(2131297008);
				if (input!=null)
					input.setText(((GraphPlotter) Plot.session.g_3).yLabel);
				bindButtonClick(2131296704,yLabelDialog);
			}
			else if (item.getItemId()==2131296555)
			{
				xt dialogCustom14 = new xt(activity);
				dialogCustom14.g(2131492930);
				(inputRowsDialog=dialogCustom14.a()).show();
				buildInputRows(inputRowsDialog);
				Window window = inputRowsDialog.getWindow();
				if (window!=null) {
					// Clearing these flags lets the edit fields added by buildInputRows take focus
					// and receive the soft keyboard. The next call then asks for the keyboard to
					// stay visible.
					window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				bindButtonClick(2131296670,inputRowsDialog);
			}
			else if (item.getItemId()==2131297005)
			{
				xt dialogCustom15 = new xt(activity);
				dialogCustom15.g(2131493047);
				Spinner spinner = (Spinner) (yFontDialog=dialogCustom15.h()).findViewById(2131297005);
				if (spinner!=null) 
				{
					if (((GraphPlotter) Plot.session.g_3).tertiaryTypeface==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.g_3).tertiaryTypeface==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) yFontDialog.findViewById(2131297011);
				if (spinner2!=null)
				{
					if (((GraphPlotter) Plot.session.g_3).yLabelTypeface.isBold() && 
							((GraphPlotter) Plot.session.g_3).yLabelTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.g_3).yLabelTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.g_3).yLabelTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				bindButtonClick(2131296703,yFontDialog);
			}
			else if (item.getItemId()==2131297006)
			{
				xt dialogCustom16 = new xt(activity);
				dialogCustom16.g(2131493048);
				TextView input = (EditText) (yLabelSizeDialog=dialogCustom16.h()).findViewById(2131297010);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).labelSizeY);
				bindButtonClick(2131296706,yLabelSizeDialog);
			}
			else if (item.getItemId()==2131297007)
			{
				xt dialogCustom17 = new xt(activity);
				dialogCustom17.g(2131493049);
				yFormatDialog=dialogCustom17.h();
				// Same rule as the x format, but the result goes into fileTypeFlags: [1] for "f",
				// [0] for "e". With no match, or no button, the flags keep their old values.
				if (((GraphPlotter) Plot.session.g_3).yFormat.endsWith("f")) {
					CompoundButton twoStateButton1 = (RadioButton) yFormatDialog.findViewById(2131296804);
					if (twoStateButton1 != null) {
						twoStateButton1.setButtonDrawable(2131230851);
						twoStateButton1.setChecked(true);
						fileTypeFlags[0] = false;
						fileTypeFlags[1] = true;
					}
				}
				else if (((GraphPlotter) Plot.session.g_3).yFormat.endsWith("e")) {
					CompoundButton twoStateButton12 = (RadioButton) yFormatDialog.findViewById(2131296805);
					if (twoStateButton12 != null) {
						twoStateButton12.setButtonDrawable(2131230851);
						twoStateButton12.setChecked(true);
						fileTypeFlags[0] = true;
						fileTypeFlags[1] = false;
					}
				}
				// Precondition: yFormat has at least four characters. For "%1$.2e", substring(3,
				// 5) gives ".2".
				TextView fieldInput = (EditText) yFormatDialog.findViewById(2131297009);
				if (fieldInput!=null)
					fieldInput.setText(((GraphPlotter) Plot.session.g_3).yFormat.substring(3,
							((GraphPlotter) Plot.session.g_3).yFormat.length()-1));
				bindButtonClick(2131296805,yFormatDialog);
				bindButtonClick(2131296804,yFormatDialog);
				bindButtonClick(2131296705,yFormatDialog);
			}
			else if (item.getItemId()==2131297012)
			{
				xt dialogCustom18 = new xt(activity);
				dialogCustom18.g(2131493051);
				TextView input = (EditText) (yLabelOffsetDialog=dialogCustom18.h()).findViewById(2131297012);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.g_3).yLabelOffset);
				bindButtonClick(2131296707,yLabelOffsetDialog);
			}
			else if (item.getItemId()==2131297013)
			{
				xt dialogCustom19 = new xt(activity);
				dialogCustom19.g(2131493052);
				TextView input = (EditText) (xLabelOffsetDialog=dialogCustom19.h()).findViewById(2131297013);
				if (input!=null)
					input.setText("" + ((GraphPlotter) Plot.session.g_3).xLabelOffset);
				bindButtonClick(2131296708,xLabelOffsetDialog);
			}
			else if (item.getItemId()==2131296576)
				return;
			else if (item.getItemId()==2131296621)
			{
				xt dialogCustom20 = new xt(activity);
				dialogCustom20.g(2131492942);
				TextView input = (EditText) (marginTopDialog=dialogCustom20.h()).findViewById(2131296621);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).marginTop);
				bindButtonClick(2131296681,marginTopDialog);
			}
			else if (item.getItemId()==2131296605)
			{
				xt dialogCustom21 = new xt(activity);
				dialogCustom21.g(2131492941);
				TextView input = (EditText) (marginBottomDialog=dialogCustom21.h()).findViewById(2131296605);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).marginBottom);
				bindButtonClick(2131296675,marginBottomDialog);
			}
			else if (item.getItemId()==2131296577)
				return;
			else if (item.getItemId()==2131296645)
			{
				xt dialogCustom22 = new xt(activity);
				dialogCustom22.g(2131492945);
				optionRowsDialog=dialogCustom22.h();
				buildOptionRows(optionRowsDialog,false);
				bindButtonClick(2131296579,optionRowsDialog);
				bindButtonClick(2131296383,optionRowsDialog);
				bindButtonClick(2131296866,optionRowsDialog);
				bindButtonClick(2131296969,optionRowsDialog);
				bindButtonClick(2131296427,optionRowsDialog);
				bindButtonClick(2131296680,optionRowsDialog);
			}
			else if (item.getItemId()==2131296620)
			{
				xt dialogCustom24 = new xt(activity);
				dialogCustom24.g(2131492944);
				secondOptionRowsDialog=dialogCustom24.h();
				buildOptionRows(secondOptionRowsDialog,false);
				bindButtonClick(2131296679,secondOptionRowsDialog);
			}
			else if (item.getItemId()==2131296606)
			{
				xt dialogCustom23 = new xt(activity);
				dialogCustom23.g(2131492943);
				thirdOptionRowsDialog=dialogCustom23.h();
				buildOptionRows(thirdOptionRowsDialog,false);
				bindButtonClick(2131296676,thirdOptionRowsDialog);
			}
			else if (item.getItemId()==2131296557)
				return;
			else if (item.getItemId()==2131296572)
			{
				xt dialogCustom25 = new xt(activity);
				dialogCustom25.g(2131492933);
				pointRowsDialog=dialogCustom25.h();
				buildOptionRows(pointRowsDialog,true);
				bindButtonClick(2131296561,pointRowsDialog);
				bindButtonClick(2131296858,pointRowsDialog);
				bindButtonClick(2131296411,pointRowsDialog);
				bindButtonClick(2131296434,pointRowsDialog);
				bindButtonClick(2131296673,pointRowsDialog);
			}
			else if (item.getItemId()==2131296570)
			{
				xt dialogCustom26 = new xt(activity);
				dialogCustom26.g(2131492932);
				secondPointRowsDialog=dialogCustom26.h();
				buildOptionRows(secondPointRowsDialog,true);
				bindButtonClick(2131296672,secondPointRowsDialog);
			}
			else if (item.getItemId()==2131296551)
			{
				xt dialogCustom27 = new xt(activity);
				dialogCustom27.g(2131492931);
				thirdPointRowsDialog=dialogCustom27.h();
				buildOptionRows(thirdPointRowsDialog,true);
				bindButtonClick(2131296671,thirdPointRowsDialog);
			}
			else if (item.getItemId()==2131296972)
			{
				xt dialogCustom29 = new xt(activity);
				dialogCustom29.g(2131493040);
				titleDialog=dialogCustom29.h();
				fillCInput(titleDialog);
				bindButtonClick(2131296696,titleDialog);
			}
			else if (item.getItemId()==2131296971)
			{
				xt dialogCustom28 = new xt(activity);
				dialogCustom28.g(2131493039);
				TextView input = (EditText) (titleSizeDialog=dialogCustom28.h()).findViewById(2131296971);
				if (input!=null)
					input.setText(""+((GraphPlotter) Plot.session.g_3).titleSize);
				bindButtonClick(2131296695,titleSizeDialog);
			}
			else if (item.getItemId()==2131296929)
			{
				xt dialogCustom30 = new xt(activity);
				dialogCustom30.g(2131493037);
				titleColorDialog=dialogCustom30.h();
				applyRgbToGroup(((GraphPlotter) Plot.session.g_3).titleColor,titleColorDialog);
				bindButtonClick(2131296693,titleColorDialog);
			}
			else if (item.getItemId()==2131296950)
			{
				xt dialogCustom31 = new xt(activity);
				dialogCustom31.g(2131493038);
				Spinner spinner = (Spinner) (titleFontDialog=dialogCustom31.h()).findViewById(2131296950);
				if (spinner!=null) 
				{
					if (((GraphPlotter) Plot.session.g_3).defaultTypeface==Typeface.SERIF)
						spinner.setSelection(0);
					else if (((GraphPlotter) Plot.session.g_3).defaultTypeface==Typeface.SANS_SERIF)
						spinner.setSelection(1);
				}
				Spinner spinner2 = (Spinner) titleFontDialog.findViewById(2131296973);
				if (spinner2!=null)
				{
					if (((GraphPlotter) Plot.session.g_3).titleTypeface.isBold() && 
							((GraphPlotter) Plot.session.g_3).titleTypeface.isItalic())
						spinner2.setSelection(3);
					else if (((GraphPlotter) Plot.session.g_3).titleTypeface.isBold())
						spinner2.setSelection(1);
					else if (((GraphPlotter) Plot.session.g_3).titleTypeface.isItalic())
						spinner2.setSelection(2);
					else
						spinner2.setSelection(0);
				}
				bindButtonClick(2131296694,titleFontDialog);
			}
			else if (item.getItemId()==2131296346)
			{
				xt dialogCustom32 = new xt(activity);
				dialogCustom32.g(2131492894);
				backgroundColorDialog=dialogCustom32.h();
				applyRgbToGroup(((GraphPlotter) Plot.session.g_3).backgroundColor,backgroundColorDialog);
				bindButtonClick(2131296416,backgroundColorDialog);
				bindButtonClick(2131296665,backgroundColorDialog);
			}
			else if (item.getItemId()==2131296495)
			{
				xt dialogCustom33 = new xt(activity);
				dialogCustom33.g(2131492926);
				barColorDialog=dialogCustom33.h();
				applyRgbToGroup(((GraphPlotter) Plot.session.g_3).barColorA,barColorDialog);
				bindButtonClick(2131296417,barColorDialog);
				bindButtonClick(2131296669,barColorDialog);
			}
			else if (item.getItemId()==2131296980)
				return;
			else if (item.getItemId()==2131297014)
				setPlotScale(1f);
			else if (item.getItemId()==2131297015)
				setPlotScale(0.5f);
			else if (item.getItemId()==2131297016)
				setPlotScale(0.25f);
			else if (item.getItemId()==2131297017)
				setPlotScale(4f);
			else if (item.getItemId()==2131297018)
				setPlotScale(2f);
			else if (item.getItemId()==2131297019)
			{
				xt dialogCustom34 = new xt(activity);
				dialogCustom34.g(2131493053);
				bindButtonClick(2131296709,scaleDialog=dialogCustom34.h());
			}
			else if (item.getItemId()==2131296404)
			{
				// Caches the two submenu entries so that choosing one can change the icon of the
				// other. The submenu must have at least two items.
				Menu menudown = item.getSubMenu();
				menuItemTwo=menudown.getItem(0);
				menuItemThree=menudown.getItem(1);
			}
			else if (item.getItemId()==2131296712)
			{
				// Precondition: menuItemThree was set by the parent item's branch first. If it is
				// still null, setIcon throws NullPointerException, which is not caught here. This
				// item takes icon 2131230851, the one given to checked radio buttons above, and
				// its sibling takes 2131230852.
				item.setIcon(2131230851);
				menuItemThree.setIcon(2131230852);
				((GraphPlotter) Plot.session.g_3).hasLegend=true;
			}
			else if (item.getItemId()==2131296661)
			{
				// Needs menuItemTwo to have been cached first, for the same reason as the branch
				// above.
				item.setIcon(2131230851);
				menuItemTwo.setIcon(2131230852);
				((GraphPlotter) Plot.session.g_3).hasLegend=false;
				Plot.session.a();
			}
			else if (item.getItemId()==2131296354)
			{
				Menu menudown = item.getSubMenu();
				menuItemEight=menudown.getItem(0);
				menuItemNine=menudown.getItem(1);
			}
			else if (item.getItemId()==2131296713)
			{
				// Needs menuItemNine to have been cached by the parent item's branch first.
				item.setIcon(2131230851);
				menuItemNine.setIcon(2131230852);
				((GraphPlotter) Plot.session.g_3).showFrames=true;
				Plot.session.a();
			}
			else if (item.getItemId()==2131296662)
			{
				// Needs menuItemEight to have been cached by the parent item's branch first.
				item.setIcon(2131230851);
				menuItemEight.setIcon(2131230852);
				((GraphPlotter) Plot.session.g_3).showFrames=false;
				Plot.session.a();
			}
			else if (item.getItemId()==2131296793)
			{
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296839)
				return;
			else if (item.getItemId()==2131296841)
			{
				// Exactly one of the two choiceFlags is true after either branch.
				choiceFlags[0]=false;
				choiceFlags[1]=true;
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296840)
			{
				choiceFlags[1]=false;
				choiceFlags[0]=true;
				Menu menudown = item.getSubMenu();
				menudown.getItem(0);
				menudown.getItem(1);
			}
			else if (item.getItemId()==2131296794)
			{
				xt dialogCustom36 = new xt(activity);
				dialogCustom36.g(2131493019);
				storageDialog=dialogCustom36.h();
				buildStorageButtons(storageDialog);
				bindButtonClick(2131296684,storageDialog);
				bindButtonClick(2131296365,storageDialog);
			}
			else if (item.getItemId()==2131296796)
			{
				xt dialogCustom37 = new xt(activity);
				dialogCustom37.g(2131493020);
				secondStorageDialog=dialogCustom37.h();
				buildStorageButtons(secondStorageDialog);
				bindButtonClick(2131296686,secondStorageDialog);
				bindButtonClick(2131296366,secondStorageDialog);
			}
			else if (item.getItemId()==2131296831)
			{
				xt dialogCustom38 = new xt(activity);
				dialogCustom38.g(2131493027);
				imageFileDialog=dialogCustom38.h();
				addStorageFileSpinners(imageFileDialog, ".jpg");
				bindButtonClick(2131296689,imageFileDialog);
			}
			else if (item.getItemId()==2131296833)
			{
				xt dialogCustom39 = new xt(activity);
				dialogCustom39.g(2131493028);
				secondImageFileDialog=dialogCustom39.h();
				addStorageFileSpinners(secondImageFileDialog, ".jpg");
				bindButtonClick(2131296690,secondImageFileDialog);
			}
			else if (item.getItemId()==2131296829)
			{
				xt dialogCustom40 = new xt(activity);
				dialogCustom40.g(2131493025);
				thirdImageFileDialog=dialogCustom40.h();
				addStorageFileSpinners(thirdImageFileDialog,".jpg");
				bindButtonClick(2131296687,thirdImageFileDialog);
			}
			else if (item.getItemId()==2131296842)
			{
				// Searches storageDirs in order, and the first directory holding fileName wins.
				// The static fields are set before the intent is sent. An empty array, or no match
				// in any directory, falls through to the toast.
				for (int i=0; i<MainActivity.storageDirs.length; i++) {
					File file=new File(MainActivity.storageDirs[i]+
							File.separator+fileName);
					if (file.isFile()) {
						MainActivity.lastLanguage =
								MainActivity.storageDirs[i].toString();
						selectedName = fileName;
						filePath=MainActivity.lastLanguage+
								File.separator+selectedName;
						expressionText="image/*";
						File infile=new File(filePath);
						fileModifiedTime=infile.lastModified();
						Intent intent=new Intent(Intent.ACTION_SEND);
						intent.setType(expressionText);
						intent.putExtra(Intent.EXTRA_STREAM,(new File(
								selectedName)).toURI());
						Intent chooser=Intent.createChooser(intent,"Share File");
						startActivity(chooser);
						// Returning here keeps the not-found toast from showing after a successful
						// share.
						return;
					}
				}
				 Toast.makeText(activity, getResources().getString(2131820975),
						 Toast.LENGTH_LONG).show();
			}
			else if (item.getItemId()==2131296835)
			{
				xt dialogCustom41 = new xt(activity);
				dialogCustom41.g(2131493030);
				textFileDialog=dialogCustom41.h();
				addStorageFileSpinners(textFileDialog,".txt");
				bindButtonClick(2131296692,textFileDialog);
			}
			else if (item.getItemId()==2131296834)
			{
				xt dialogCustom44 = new xt(activity);
				dialogCustom44.g(2131493029);
				secondTextFileDialog=dialogCustom44.h();
				addStorageFileSpinners(secondTextFileDialog,".txt");
				bindButtonClick(2131296691,secondTextFileDialog);
			}
			else if (item.getItemId()==2131296830)
			{
				xt dialogCustom45 = new xt(activity);
				dialogCustom45.g(2131493026);
				thirdTextFileDialog=dialogCustom45.h();
				addStorageFileSpinners(thirdTextFileDialog,".txt");
				bindButtonClick(2131296688,thirdTextFileDialog);
			}
			else if (item.getItemId()==2131296843)
			{
				// The data file name is fixed. It is stored in the static field so the loop and
				// later readers use the same value.
				dataFileName="data2.txt";
				// Same search as the image share: the first directory containing the file is used,
				// and the toast shows only when none does.
				for (int i=0; i<MainActivity.storageDirs.length; i++) {
					File file=new File(MainActivity.storageDirs[i]+
							File.separator+dataFileName);
					if (file.isFile()) {
						MainActivity.lastLanguage =
								MainActivity.storageDirs[i].toString();
						selectedName = dataFileName;
						filePath=MainActivity.lastLanguage+
								File.separator+selectedName;
						expressionText="text/*";
						File infile=new File(filePath);
						fileModifiedTime=infile.lastModified();
						Intent intent=new Intent(Intent.ACTION_SEND);
						intent.setType(expressionText);
						intent.putExtra(Intent.EXTRA_STREAM,(new File(
								selectedName)).toURI());
						Intent chooser=Intent.createChooser(intent,"Share File");
						startActivity(chooser);
						return;
					}
				}
				 Toast.makeText(activity, getResources().getString(2131821076),
						 Toast.LENGTH_LONG).show();
			}
			else if (item.getItemId()==2131296389)
			{
				// The flag is reset before finish() so it already reads false once this screen
				// closes.
				Plot.plotDone=false;
				finish();
			}
		}
		catch (CalcException e) {
			// Only CalcException is shown as a toast. Other runtime exceptions, such as a failed
			// cast, a short format string or an uncached menu item, leave this method.
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
}
