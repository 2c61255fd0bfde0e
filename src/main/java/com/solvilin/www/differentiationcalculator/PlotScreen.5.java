package com.solvilin.www.differentiationcalculator;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import c0.A_2;

import app.algebra.CalcException;
import chart.ChartSettings;

import g.o_2;
import g.r_2;
import java.io.File;
import java.util.ArrayList;

/**
 * Screen that shows the plot, applies the chart settings dialogs to Plot.session.chart, and shares
 * saved files by SMS, email or Bluetooth. Each accept handler closes its dialog at the end,
 * whether or not a value was applied.
 */
public class PlotScreen extends r_2 implements View.OnClickListener,View.OnTouchListener
{
    public ImageView plotImageView;

    public final PlotScreen activity;

    /**
     * axisFlags picks the title colour (indexes 0 to 9), dialogFlags picks the x number format and
     * fileTypeFlags the y format. In each array the first true entry wins.
     */
    public final boolean[] axisFlags, dialogFlags, fileTypeFlags;
    /**
     * Request codes matched in onActivityResult. B sends text by SMS, C sends an image by SMS, D
     * sends by email.
     */
    public final int colorIndexB, colorIndexC, colorIndexD;
    public o_2 bluetoothDialog, lineStyleDialog, labelTextDialog, fontFamilyDialog, fontSizeDialog, fontStyleDialog, inputDialog, lineSizeDialog, fillDialog, axisPanel, labelOffsetDialog, batchDialogB, greenPanel, colorDialog2, offsetDialog, axisStyleDialog, exportDialogC, exportDialogD, exportDialogE, exportDialogF, dataRows, dataColumns;
    public int defaultColor;
    /**
     * Static so the file picked in a send dialog is still there when the contact picker result
     * comes back.
     */
    public static long fileModifiedTime;
    public static String selectedName, filePath, expressionText, fileName, dataFileName;

    /**
     * Only RESULT_OK is acted on, so a cancelled pick does nothing. Only the first row of the
     * picked contact is used. The file sent is whatever filePath last held.
     */
    @Override

    public final void onActivityResult(int intInput, int intInput2, Intent intent)
    {
        String[] strings;
        Uri uri;
        String[] projection;
        Cursor cursor;

        super.onActivityResult(intInput, intInput2, intent);

        // The "sms" preference must be on; otherwise the user is only told to enable it.
        if (intInput == colorIndexB && intInput2 == RESULT_OK)
        {
            if((A_2.b(activity).getBoolean("sms", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        sendSms("text/plain", strings, new String[] {filePath});
                        cursor.close();
                    }
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_sms), Toast.LENGTH_LONG).show();
            }
        }
        else if (intInput == colorIndexC && intInput2 == RESULT_OK)
        {
            if((A_2.b(activity).getBoolean("sms", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        sendSms("image/*",strings, new String[] {filePath} );
                        cursor.close();
                    }
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_sms), Toast.LENGTH_LONG).show();
            }
        }
        else if (intInput == colorIndexD && intInput2 == RESULT_OK)
        {
            // The email path is gated by the "internet" preference, not by "sms".
            if((A_2.b(activity).getBoolean("internet", false)))
            {
                uri = intent.getData();
                projection = new String[] {ContactsContract.CommonDataKinds.Email.ADDRESS };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        strings = new String[1];
                        strings[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        sendFiles(strings, new String[] {filePath});
                        cursor.close();
                    }
                }
            }
            else
            {
                Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The text parameter is the MIME type set on the intent. Only phoneNumbers[0] is used. Paths
     * that are not regular files are left out of both the message and the attachments. Any
     * exception ends in a toast instead of propagating.
     */
    public final void sendSms(String text, String[] phoneNumbers, String[] filePaths) {
        try {
            String message = getResources().getString(R.string.message_boot) + " ";
            ArrayList<Uri> attachments = new ArrayList<>();

            for (String path : filePaths) {
                File file = new File(path);
                if (file.isFile()) {
                    // Each attached file adds its own line. With files a.txt and b.png the body is
                    // the boot message, a space, "\na.txt\nb.png" and a closing ".".
                    message += "\n" + file.getName();
                    attachments.add(Uri.fromFile(file));
                }
            }

            message += ".";

            Intent smsIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            smsIntent.setType(text);
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("subject",
                    getResources().getString(R.string.app) + " " + getResources().getString(R.string.string3));
            smsIntent.putExtra("address", phoneNumbers[0]);

            // EXTRA_STREAM is added only when at least one file exists, so a text-only SMS carries
            // no stream extra.
            if (!attachments.isEmpty()) {
                smsIntent.putExtra(Intent.EXTRA_STREAM, attachments);
            }

            // Without a matching activity nothing is started and no message is shown.
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(smsIntent);
            }


        } catch (final Exception exception) {
            Toast.makeText(PlotScreen.this, getResources().getString(R.string.enable_email), Toast.LENGTH_LONG).show();
        }
    }



/**
 * Storage directories are searched in order and the first one holding the selected file wins. The
 * dialog is cancelled even if its spinner layout is missing.
 */
public void acceptSendT(View view){

    LinearLayout view2 = this.exportDialogF.findViewById(R.id.spinner_layout);
    if (view2 != null) {

        Spinner spinner = (Spinner) view2.findViewWithTag("spinner");
        PlotScreen.dataFileName = (String) spinner.getSelectedItem();
        int i = 0;
        while (true) {
            if (i >= MainActivity.storageDirs.length) {
                Toast.makeText(this.activity, getResources().getString(R.string.message_mail), Toast.LENGTH_LONG).show();
                break;
            } else if ((new File(MainActivity.storageDirs[i] + File.separator + PlotScreen.dataFileName)).isFile()) {
                // The statics are set before the permission request so the later Bluetooth step
                // can read the path, MIME type and timestamp.
                MainActivity.lastLanguage = MainActivity.storageDirs[i].toString();
                if (A_2.b(this.activity).getBoolean("bluetooth", false)) {
                    PlotScreen.selectedName = PlotScreen.dataFileName;
                    PlotScreen.filePath = MainActivity.lastLanguage + File.separator + PlotScreen.selectedName;
                    PlotScreen.expressionText = "text/*";
                    PlotScreen.fileModifiedTime = (new File(PlotScreen.filePath)).lastModified();
                    try {
                        requestBluetoothPermissions();
                    } catch (SecurityException securityException) {
                        Toast.makeText(this.activity, getResources().getString(R.string.message_bluetooth), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.activity, getResources().getString(R.string.enable_bluetooth), Toast.LENGTH_LONG).show();
                }
                break;
            } else {
                i++;
            }
        }
    }
    // Runs on every path, including when no directory held the file.
    this.exportDialogF.cancel();
}
    /**
     * The clicked button decides the dialog, the file kind and the target. Any other id returns
     * early and leaves every dialog open.
     */
    public void acceptSendPE(View view) {
        LinearLayout view2 = null;
        String str = "";
        String networkType = "";

        // Determine action and corresponding layout
        if (view.getId() == R.id.accept_send_p) {
            view2 = this.dataRows.findViewById(R.id.spinner_layout);
            str = "text";
            networkType = "phone";
        } else if (view.getId() == R.id.accept_send_t) {
            view2 = dataColumns.findViewById(R.id.spinner_layout);
            str = "text";
            networkType = "email";
        } else if (view.getId() == R.id.accept_send_c) {
            // layout holding the image file spinner
            view2 = exportDialogD.findViewById(2131296832);
            str = "image";
            networkType = "phone";
        } else if (view.getId() == R.id.accept_send_e) {
            view2 = exportDialogE.findViewById(2131296832);
            str = "image";
            networkType = "email";
        } else {
            return;
        }

        if (view2 != null) {
            Spinner spinner = (Spinner) view2.findViewWithTag("spinner");

            // Text files go to dataFileName and image files to fileName, so each kind keeps its
            // own last selection.
            if (str.equals("text")) {
                dataFileName = (String) spinner.getSelectedItem();
                boolean fileFound = false;
                for (int i = 0; i < MainActivity.storageDirs.length; i++) {
                    if ((new File(MainActivity.storageDirs[i] + File.separator + dataFileName)).isFile()) {
                        fileFound = true;
                        // The shared statics are updated as soon as the file is found, even when
                        // the internet preference then stops the send.
                        MainActivity.lastLanguage = MainActivity.storageDirs[i].toString();
                        selectedName = dataFileName;
                        filePath = MainActivity.lastLanguage + File.separator + selectedName;
                        expressionText = "text/*";
                        fileModifiedTime = (new File(filePath)).lastModified();
                        if ((A_2.b(activity).getBoolean("internet", false))) {
                            if (networkType.equals("phone")) {
                                launchEmailPicker(networkType);
                            } else if (networkType.equals("email")) {
                                launchEmailPicker(networkType);
                            }
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
                        }
                        // Stop at the first directory that holds the file, so a copy in a later
                        // directory is never used.
                        break;
                    }
                }
                // A missing text file shows message_mail, while a missing image below shows
                // message_slide.
                if (!fileFound) {
                    Toast.makeText(activity, getResources().getString(R.string.message_mail), Toast.LENGTH_LONG).show();
                }
            } else if (str.equals("image")) {
                fileName = (String) spinner.getSelectedItem();
                boolean fileFound = false;
                for (int i = 0; i < MainActivity.storageDirs.length; i++) {
                    if ((new File(MainActivity.storageDirs[i] + File.separator + fileName)).isFile()) {
                        fileFound = true;
                        MainActivity.lastLanguage = MainActivity.storageDirs[i].toString();

                        selectedName = fileName;
                        filePath = MainActivity.lastLanguage + File.separator + selectedName;
                        expressionText = "image/*";
                        fileModifiedTime = (new File(filePath)).lastModified();

                        // Here the preference is checked before picking a target, and the loop
                        // still stops because the file was already found.
                        if (!(A_2.b(activity).getBoolean("internet", false))) {
                            Toast.makeText(activity, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
                            break;
                        }

                        if (networkType.equals("phone")) {
                            launchEmailPicker(networkType);
                        } else if (networkType.equals("email")) {
                            launchEmailPicker(networkType);
                        }
                        break;
                    }
                }
                if (!fileFound) {
                    Toast.makeText(activity, getResources().getString(R.string.message_slide), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Cancel corresponding dialog
        if (view.getId() == R.id.accept_send_p) {
            this.dataRows.cancel();
        } else if (view.getId() == R.id.accept_send_t) {
            dataColumns.cancel();
        } else if (view.getId() == R.id.accept_send_c) {
            this.exportDialogD.cancel();
        } else if (view.getId() == R.id.accept_send_e) {
            this.exportDialogE.cancel();
        }
    }


    /**
     * An empty field leaves the size unchanged. The text gap follows the title size at one third,
     * so 24 gives 8.0.
     */
    public void acceptTS(View view) {
        try {
            EditText editText = offsetDialog.findViewById(R.id.textFS);
            if (editText != null) {
                String textValue = editText.getText().toString();
                if (!textValue.equals("")) {
                    ((ChartSettings) Plot.session.chart).titleSize = Integer.parseInt(textValue);
                    ((ChartSettings) Plot.session.chart).textGap = ((ChartSettings) Plot.session.chart).titleSize / 3f;
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            // updateChart can throw CalcException. Its message is shown and the dialog is still
            // closed.
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.offsetDialog.cancel();
    }


    /**
     * Spinner position 1 means sans-serif and every other position, including none selected (-1),
     * means serif. Style positions 1, 2 and 3 are bold, italic and bold italic, and anything else
     * is normal. For example, positions 1 and 3 give sans-serif bold italic.
     */
    public void acceptTF(View view) {
        try {
            Spinner dropdown3 = axisStyleDialog.findViewById(R.id.spinner3T);
            Spinner dropdown4 = axisStyleDialog.findViewById(R.id.spinner4T);

            if (dropdown3 != null && dropdown4 != null) {
                // Handle font family (spinner3T)
                int position = dropdown3.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner4T)
                int style = dropdown4.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((ChartSettings) Plot.session.chart).defaultTypeface = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);
                ((ChartSettings) Plot.session.chart).titleTypeface = combinedTypeface;

                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.axisStyleDialog.cancel();
    }

    /**
     * Unlike the numeric fields, empty text is applied, which leaves the title blank.
     */
    public void acceptTT(View view) {
        try {
            EditText editText = colorDialog2.findViewById(R.id.textT);
            if (editText != null) {
                String text = editText.getText().toString();
                ((ChartSettings) Plot.session.chart).title = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.colorDialog2.cancel();
    }

    public void acceptXF(View view) {
        try {
            Spinner dropdown = fontFamilyDialog.findViewById(R.id.spinner3);
            Spinner dropdown2 = fontFamilyDialog.findViewById(R.id.spinner4);

            if (dropdown != null && dropdown2 != null) {
                // Handle font family (spinner3)
                int position = dropdown.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner4)
                int style = dropdown2.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((ChartSettings) Plot.session.chart).secondaryTypeface = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);

                ((ChartSettings) Plot.session.chart).xLabelTypeface = combinedTypeface;

                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.fontFamilyDialog.cancel();
    }

    public void acceptXL(View view) {
        try {
            EditText editText = lineStyleDialog.findViewById(R.id.textL);
            if (editText != null) {
                String text = editText.getText().toString();
                ((ChartSettings) Plot.session.chart).xLabel = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.lineStyleDialog.cancel();
    }

    public void acceptYL(View view) {
        try {
            EditText editText = labelTextDialog.findViewById(R.id.textL2);
            if (editText != null) {
                String text = editText.getText().toString();
                ((ChartSettings) Plot.session.chart).yLabel = text;
                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.labelTextDialog.cancel();
    }

    public void acceptYF(View view) {
        try {
            Spinner dropdown = fontStyleDialog.findViewById(R.id.spinner5);
            Spinner dropdown2 = fontStyleDialog.findViewById(R.id.spinner6);

            if (dropdown != null && dropdown2 != null) {
                // Handle font family (spinner5)
                int position = dropdown.getSelectedItemPosition();
                Typeface fontTypeface;
                switch (position) {
                    case 1:
                        fontTypeface = Typeface.SANS_SERIF;
                        break;
                    default:
                        fontTypeface = Typeface.SERIF;
                        break;
                }

                // Handle font style (spinner6)
                int style = dropdown2.getSelectedItemPosition();
                int typefaceStyle;
                switch (style) {
                    case 1: typefaceStyle = Typeface.BOLD; break;
                    case 2: typefaceStyle = Typeface.ITALIC; break;
                    case 3: typefaceStyle = Typeface.BOLD_ITALIC; break;
                    default: typefaceStyle = Typeface.NORMAL; break;
                }
                ((ChartSettings) Plot.session.chart).tertiaryTypeface = fontTypeface;

                // Combine font and style
                Typeface combinedTypeface = Typeface.create(fontTypeface, typefaceStyle);

                ((ChartSettings) Plot.session.chart).yLabelTypeface = combinedTypeface;

                Plot.session.updateChart();
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.fontStyleDialog.cancel();
    }

    /**
     * Each numeric field below sets one chart value from whole-number text, and empty text leaves
     * the value unchanged.
     */
    public void acceptXS(View view) {
        try {
            EditText editText = fontSizeDialog.findViewById(R.id.textS2);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((ChartSettings) Plot.session.chart).labelSize = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.fontSizeDialog.cancel();
    }

    public void acceptXXS(View view) {
        try {
            EditText editText = lineSizeDialog.findViewById(R.id.textXS);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((ChartSettings) Plot.session.chart).tickLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.lineSizeDialog.cancel();
    }

    public void acceptXYS(View view) {
        try {
            EditText editText = fillDialog.findViewById(R.id.textXYS);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((ChartSettings) Plot.session.chart).tickLabelGap = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.fillDialog.cancel();
    }

    public void acceptYXS(View view) {
        try {
            EditText editText = axisPanel.findViewById(R.id.text);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((ChartSettings) Plot.session.chart).yLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.axisPanel.cancel();
    }

    public void acceptYYS(View view) {
        try {
            EditText editText = labelOffsetDialog.findViewById(R.id.text2);
            if (editText != null) {
                String text = editText.getText().toString();
                if (!text.equals("")) {
                    ((ChartSettings) Plot.session.chart).xLabelOffset = Integer.parseInt(text);
                    Plot.session.updateChart();
                }
            }
        } catch (final CalcException e) {
            Toast.makeText(PlotScreen.this, e.message, Toast.LENGTH_LONG).show();
        }
        this.labelOffsetDialog.cancel();
    }

    /**
     * Flags are tested in index order and the first true one sets the colour. If none are set, the
     * colour stays as it was but the chart is still redrawn.
     */
    public final void applyTitleColor() {
        if (axisFlags[0]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.BLUE;
        } else if (axisFlags[1]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.RED;
        } else if (this.axisFlags[2]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.BLACK;
        } else if (this.axisFlags[3]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.GREEN;
        } else if (this.axisFlags[4]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.rgb(170, 102, 204);
        } else if (this.axisFlags[5]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.rgb(255, 136, 0);
        } else if (this.axisFlags[6]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.YELLOW;
        } else if (this.axisFlags[7]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.rgb(241, 122, 10);
        } else if (this.axisFlags[8]) {
            ((ChartSettings) Plot.session.chart).titleColor = Color.GRAY;
        } else if (this.axisFlags[9]) {
            ((ChartSettings) Plot.session.chart).titleColor = this.defaultColor;
        }
        Plot.session.updateChart();
    }

    /**
     * str is the number of decimals. "3" gives "%1.3e", so 1234.5 shows as 1.235e+03. With the f
     * flag it gives "%1.3f", shown as 1234.500. An empty str changes nothing and skips the redraw.
     */
    public final void applyXFormat(String str) {
        if (!str.equals("")) {
            if (dialogFlags[0]) {
                ((ChartSettings) Plot.session.chart).xFormat = "%1." + str + "e";
            } else if (dialogFlags[1]) {
                ((ChartSettings) Plot.session.chart).xFormat = "%1." + str + "f";
            }
            Plot.session.updateChart();
        }
    }

    /**
     * Same scheme as applyXFormat, applied to the y axis and chosen by fileTypeFlags.
     */
    public final void applyYFormat(String str) {
        if (!str.equals("")) {
            if (this.fileTypeFlags[0]) {
                ((ChartSettings) Plot.session.chart).yFormat = "%1." + str + "e";
            } else if (this.fileTypeFlags[1]) {
                ((ChartSettings) Plot.session.chart).yFormat = "%1." + str + "f";
            }
            Plot.session.updateChart();
        }
    }

    /**
     * The zoom value and flags are set before updateChart, whose bitmap is then read into a fresh
     * ImageView.
     */
    public final void zoomPlot(float f) {
        ((ChartSettings) Plot.session.chart).zoom = f;
        ((ChartSettings) Plot.session.chart).dirty = true;
        ((ChartSettings) Plot.session.chart).zoomed = true;
        Plot.session.updateChart();
        plotImageView = new ImageView(PlotScreen.this);
        plotImageView.setImageBitmap(((ChartSettings) Plot.session.chart).bitmap);
        // The new view takes the same id so the next zoom can find it the same way.
        plotImageView.setId(R.id.zoomView);
        plotImageView.setOnTouchListener(this);
        // The new view is not attached yet, so this lookup still finds the view currently on
        // screen.
        ViewParent findViewById = findViewById(R.id.zoomView).getParent();
        // A scroll view holds a single child, so the old image at index 0 is removed before the
        // new one is added. If the parent is neither kind of scroll view, the new view is never
        // shown.
        if (findViewById instanceof ScrollView) {
            ((ScrollView) findViewById).removeViewAt(0);
            ((ScrollView) findViewById).addView(plotImageView);
        } else if (findViewById instanceof HorizontalScrollView) {
            ((HorizontalScrollView) findViewById).removeViewAt(0);
            ((HorizontalScrollView) findViewById).addView(plotImageView);
        }
    }

}
