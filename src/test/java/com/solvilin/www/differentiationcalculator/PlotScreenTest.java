/*
 * Robolectric tests that go from the main screen through the plotting screen to the chart screen,
 * fire toolbar menu items and their dialogs there, and check the shared GraphPlotter's fields, the
 * image view, written files, toasts and started intents. Each test begins with reset, which clears
 * static state kept in MainActivity, PlotScreen and Plot, then calls open or openAll to build the
 * activities in order. The helpers menu, click and enter fire a menu item, press a dialog view, or
 * type and confirm. gp is read from Plot.session.chart once the screen is built, so assertions
 * inspect the chart the screen shows. Native graphics mode gives bitmaps real pixels, which the
 * background and JPEG checks read back.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.PreferenceManager;
import app.algebra.GraphPlotter;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Chart screen jobs (issue 9): PlotScreen as Plot's Draw button opens it, each option, zoom, save, share and send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotScreenTest {
    /**
     * Compared in drawable() with the resource id a dialog button's drawable was created from, to
     * tell its two states apart.
     */
    static final int CHECKED = 2131230851, UNCHECKED = 2131230852;
    /**
     * Both fields are set only by open(), so every test calls open or openAll before touching
     * them; a second open replaces both.
     */
    PlotScreen ps;
    GraphPlotter gp;

    /** The contacts app's data rows: every picked contact has address/number "data1". */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort, and returns a one-row, one-column cursor picked
         * by the URI's last segment: "1" yields the mail address row and any other segment yields
         * the phone number row. That is why the mail test picks data/1 and the SMS test picks
         * data/2.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"data1"});
            c.addRow(new Object[] {u.getLastPathSegment().equals("1") ? "ann@example.com" : "+15550100"});
            return c;
        }
        /**
         * The remaining operations do nothing and return null or 0, because the tests only query
         * this provider.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * These are statics, so they outlive each activity and test; without this a saved file name or
     * plot flags from one test would leak into the next.
     */
    @Before
    public void reset() {
        MainActivity.expression = "x^2";
        MainActivity.parser = null;
        MainActivity.evaluatedResult = "";
        MainActivity.expressionPlain = "";
        MainActivity.paramTable = null;
        MainActivity.localeChanged = false;
        MainActivity.lastOrientation = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        PlotScreen.bluetoothDevices.clear();
        // Clearing both names makes the share items refuse at first, which the share test relies
        // on before it saves anything.
        PlotScreen.fileName = PlotScreen.dataFileName = null;
        Plot.plotState = -1;
    }

    /** Calculate x^2 on the main screen, Plot with the given curves, press Draw and open the PlotScreen it starts. */
    void open(boolean... curves) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.expressionEdit)).setText("x^2");
        // Calculating first gives Plot an expression to work with; idling runs the work this click
        // posted before the next view is clicked.
        main.findViewById(R.id.calculateButton).performClick();
        ShadowLooper.idleMainLooper();
        // Opening Plot is checked only through the next intent started from the main activity's
        // shadow, which builds the Plot activity below.
        main.findViewById(2131296747).performClick();
        Plot plot = Robolectric.buildActivity(Plot.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int[] radios = {R.id.firstRadio, R.id.secondRadio, R.id.thirdRadio, R.id.fourthRadio};
        // Clicks a radio only when its current flag differs from the wanted one, so each click
        // should leave the flag as requested; curves must hold at least four values. Example:
        // flags all true with curves (false, true, true, false) clicks only the first and fourth
        // radios.
        for (int i = 0; i < 4; i++) if (Plot.checkedFlags[i] != curves[i]) plot.findViewById(radios[i]).performClick();
        ((EditText) plot.findViewById(R.id.minEdit)).setText("0");
        ((EditText) plot.findViewById(R.id.maxEdit)).setText("1");
        // Plotting finishes asynchronously, so the loop polls isReady up to 1000 times with 10 ms
        // sleeps, about ten seconds, idling the looper each pass; if it never becomes ready the
        // loop just ends and Draw is pressed anyway.
        plot.findViewById(R.id.plotButton).performClick();
        for (int i = 0; i < 1000 && !plot.isReady(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        // One last idle after readiness runs anything still posted to the main thread before Draw
        // reads the result.
        ShadowLooper.idleMainLooper();
        plot.findViewById(R.id.drawButton).performClick();
        ps = Robolectric.buildActivity(PlotScreen.class, shadowOf(plot).getNextStartedActivity()).setup().get();
        gp = (GraphPlotter) Plot.session.chart;
    }

    void openAll() throws Exception { open(true, true, true, true); }

    /**
     * The assertion fails early if the item is missing. The returned dialog is the latest one
     * shown, so for items that open no dialog it can be an older one, which is why some callers
     * ignore it.
     */
    AlertDialog menu(int id) {
        Toolbar toolbar = ps.findViewById(R.id.toolbarTop);
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types text into a dialog's field and presses its OK button; the dialog must close. */
    static void enter(AlertDialog d, int field, String text, int ok) {
        ((EditText) d.findViewById(field)).setText(text);
        // Clicking also idles the looper, so the dialog's handler has run before the closing
        // check.
        click(d, ok);
        assertFalse(d.isShowing());
    }

    /**
     * Reads the button's current drawable through the compat helper and returns the resource id it
     * was built from, for comparison with CHECKED and UNCHECKED.
     */
    static int drawable(AlertDialog d, int id) {
        return shadowOf(CompoundButtonCompat.getButtonDrawable((CompoundButton) d.findViewById(id))).getCreatedFromResId();
    }

    /**
     * Coordinates are chart positions and are scaled by the current zoom before dispatch; at zoom
     * 2, touch(300, 400) sends the press at (600, 800). Only ACTION_DOWN is sent, with no matching
     * UP.
     */
    void touch(float x, float y) {
        ps.plotImageView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x * gp.zoom, y * gp.zoom, 0));
    }

    String toast() { return ShadowToast.getTextOfLatestToast(); }

    String text(int id) { return ps.getString(id); }

    /**
     * Registers an activity in another package as a handler for this intent, so the package
     * manager resolves it when the screen looks for one.
     */
    void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(ps.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void axisOptionsChangeTheChartAndTheScreenShowsIt() throws Exception {
        openAll();
        // The image view must show the chart's own bitmap object, not a copy.
        assertSame(gp.bitmap, ((BitmapDrawable) ps.plotImageView.getDrawable()).getBitmap());
        AlertDialog margin = menu(2131296611);
        // Clearing the flag first means wasInvalidated below reflects only the margin change.
        shadowOf(ps.plotImageView).clearWasInvalidated();
        enter(margin, 2131296611, "130", 2131296677);
        assertEquals(130, gp.marginLeft);
        assertTrue(shadowOf(ps.plotImageView).wasInvalidated());
        enter(menu(2131296621), 2131296621, "70", 2131296681);
        enter(menu(2131296998), 2131296998, "time", 2131296698);
        enter(menu(2131297008), 2131297008, "height", 2131296704);
        assertEquals(Arrays.asList(70, "time", "height"), Arrays.asList(gp.marginTop, gp.xLabel, gp.yLabel));
        AlertDialog font = menu(2131296995);
        ((Spinner) font.findViewById(2131296995)).setSelection(0);
        ((Spinner) font.findViewById(2131297001)).setSelection(1);
        click(font, 2131296697);
        assertTrue(gp.xLabelTypeface.isBold());
        enter(menu(2131296996), 2131297000, "30", 2131296700);
        AlertDialog format = menu(2131296997);
        // A format choice is pressed before the digits are entered; with "2" the x format becomes
        // "%1.2e", as checked below.
        click(format, 2131296803);
        enter(format, 2131296999, "2", 2131296699);
        enter(menu(2131297002), 2131297002, "10", 2131296701);
        enter(menu(2131297012), 2131297012, "-20", 2131296707);
        enter(menu(2131297013), 2131297013, "15", 2131296708);
        assertEquals(Arrays.asList(30, "%1.2e", 10, -20, 15),
                Arrays.asList(gp.labelSize, gp.xFormat, gp.tickLabelOffset, gp.yLabelOffset, gp.xLabelOffset));
        AlertDialog legend = menu(2131296555);
        ((EditText) legend.findViewById(R.id.field2_text)).setText("slope");
        click(legend, 2131296670);
        assertEquals("slope", gp.legendLabels.get(1));
    }

    @Test
    public void lineAndMarkerOptionsApplyToTheCurveOfTheTappedRow() throws Exception {
        openAll();
        // Each line dialog follows the same order: choose a curve row, choose an option, then OK.
        // Row three_one reaches index 2, one_one index 0 and two_one index 1, as the assertion on
        // lineStyles, lineWidths and lineColors shows.
        AlertDialog style = menu(2131296572);
        click(style, R.id.line_stroke_choice_three_one);
        click(style, 2131296411);
        click(style, 2131296673);
        AlertDialog width = menu(2131296570);
        click(width, R.id.line_stroke_choice_one_one);
        enter(width, 2131296570, "6", 2131296672);
        AlertDialog colour = menu(2131296551);
        click(colour, R.id.line_stroke_choice_two_one);
        click(colour, 2131296351);
        click(colour, 2131296671);
        assertEquals(Arrays.asList("dashed", 6f, Color.BLACK), Arrays.asList(gp.lineStyles.get(2), gp.lineWidths.get(0), gp.lineColors.get(1)));
        // Row four_two addresses marker index 3 in each marker dialog; shape, size and colour all
        // land on that index.
        AlertDialog shape = menu(2131296645);
        click(shape, R.id.line_stroke_choice_four_two);
        click(shape, 2131296866);
        click(shape, 2131296680);
        AlertDialog size = menu(2131296620);
        click(size, R.id.line_stroke_choice_four_two);
        enter(size, 2131296580, "12", 2131296679);
        AlertDialog markerColour = menu(2131296606);
        click(markerColour, R.id.line_stroke_choice_four_two);
        click(markerColour, 2131297004);
        click(markerColour, 2131296676);
        assertEquals(Arrays.asList("square", true, 12, Color.YELLOW),
                Arrays.asList(gp.markerShapes.get(3), gp.markerVisibleFlags.get(3), gp.markerSizes.get(3), gp.markerColors.get(3)));
    }

    @Test
    public void titleBackgroundAndAxisColoursWithPresetsCustomAndDefault() throws Exception {
        openAll();
        enter(menu(2131296972), R.id.textT, "Parabola", 2131296696);
        enter(menu(2131296971), 2131296971, "36", 2131296695);
        AlertDialog font = menu(2131296950);
        ((Spinner) font.findViewById(2131296973)).setSelection(2);
        click(font, 2131296694);
        AlertDialog title = menu(2131296929);
        click(title, 2131296781);
        click(title, 2131296693);
        assertEquals(Arrays.asList("Parabola", 36, true, Color.RED),
                Arrays.asList(gp.title, gp.titleSize, gp.titleTypeface.isItalic(), gp.titleColor));
        AlertDialog back = menu(2131296346);
        click(back, 2131296406);
        ((EditText) back.findViewById(2131296775)).setText("10");
        ((EditText) back.findViewById(2131296499)).setText("20");
        ((EditText) back.findViewById(2131296344)).setText("30");
        click(back, 2131296665);
        // The pixel at (2, 2) is checked too, so the bitmap itself must be redrawn in the new
        // colour, not only the field set.
        assertEquals(Color.rgb(10, 20, 30), gp.backgroundColor);
        assertEquals(Color.rgb(10, 20, 30), gp.bitmap.getPixel(2, 2));
        AlertDialog axes = menu(2131296495);
        // The first click makes this button's drawable CHECKED, and pressing the other view resets
        // it to UNCHECKED; it is pressed again before OK.
        click(axes, 2131296417);
        assertEquals(CHECKED, drawable(axes, 2131296417));
        click(axes, 2131296353);
        assertEquals(UNCHECKED, drawable(axes, 2131296417));
        click(axes, 2131296417);
        click(axes, 2131296669);
        assertEquals(Color.rgb(225, 225, 204), gp.xAxisColor);
    }

    @Test
    public void zoomPresetsAndCustomZoomWithItsRefusals() throws Exception {
        openAll();
        menu(2131297018);
        // This item applies its zoom straight away without a dialog, and the bitmap is rebuilt at
        // 1600 pixels wide while staying the one the view shows.
        assertEquals(2f, gp.zoom, 0f);
        assertEquals(1600, gp.bitmap.getWidth());
        assertSame(gp.bitmap, ((BitmapDrawable) ps.plotImageView.getDrawable()).getBitmap());
        assertSame(ps.plotImageView, ps.findViewById(R.id.plotImageView));
        // Zoom is entered as a ratio: "1:4" gives 1 / 4 = 0.25.
        enter(menu(2131297019), 2131297020, "1:4", 2131296709);
        assertEquals(0.25f, gp.zoom, 0f);
        // "7:1" and the non-numeric "two:1" are each refused with their own toast, and the last
        // assertion shows a refusal keeps the previous 0.25.
        enter(menu(2131297019), 2131297020, "7:1", 2131296709);
        assertEquals(text(2131821154), toast());
        enter(menu(2131297019), 2131297020, "two:1", 2131296709);
        assertEquals(text(2131821153), toast());
        assertEquals(0.25f, gp.zoom, 0f);
    }

    @Test
    public void crosshairFramesMovingByTapAndBack() throws Exception {
        openAll();
        menu(2131296404);
        menu(2131296712);
        // Because touch scales by zoom, the cursor lands exactly on the chart coordinates passed,
        // (300, 400).
        touch(300, 400);
        assertEquals(Arrays.asList(true, 300, 400), Arrays.asList(gp.cursorEnabled, gp.cursorX + 0, gp.cursorY + 0));
        menu(2131296661);
        assertFalse(gp.cursorEnabled);
        menu(2131296354);
        shadowOf(ps.plotImageView).clearWasInvalidated();
        menu(2131296713);
        // Showing frames must also invalidate the image view so they get drawn.
        assertTrue(gp.showFrames && shadowOf(ps.plotImageView).wasInvalidated());
        // A tap 2 pixels inside the title's frame corner selects it and shows a toast; the next
        // tap elsewhere moves the frame's origin to that point.
        touch(gp.titleBounds.x + 2, gp.titleBounds.y + 2);
        assertEquals(text(2131820840), toast());
        touch(100, 700);
        assertEquals(Arrays.asList(100, 700), Arrays.asList(gp.titleBounds.x, gp.titleBounds.y));
        menu(2131296389);
        // This item closes the chart screen.
        assertTrue(ps.isFinishing());
    }

    @Test
    public void saveWritesJpegAndTextIntoTheCheckedDirectory() throws Exception {
        openAll();
        File dir = MainActivity.storageDirs[0];
        enter(menu(2131296794), 2131296795, "chart", 2131296684);
        byte[] jpeg = Files.readAllBytes(new File(dir, "chart.jpg").toPath());
        // Decoding the JPEG and comparing widths shows the whole chart bitmap was written.
        assertEquals(gp.bitmap.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        enter(menu(2131296796), 2131296797, "data", 2131296686);
        String data = new String(Files.readAllBytes(new File(dir, "data.txt").toPath()));
        // The data file opens with the first legend label and then x and y tab-separated; for x^2
        // over 0 to 1 the first sample is x = 0, y = 0, written as "0.0\t0.0".
        assertTrue(data, data.startsWith(gp.legendLabels.get(0) + "\n0.0\t0.0\n"));
        AlertDialog save = menu(2131296794);
        // Clicking the directory entry tagged with its path takes it out of the save targets, so
        // saving "none" afterwards must write no file.
        save.getWindow().getDecorView().findViewWithTag(dir.toString()).performClick();
        enter(save, 2131296795, "none", 2131296684);
        assertFalse(new File(dir, "none.jpg").exists());
    }

    @Test
    public void shareSendsTheSavedFileAndRefusesAMissingOne() throws Exception {
        openAll();
        // Before any save each share item shows its own refusal toast instead of starting an
        // activity.
        menu(2131296842);
        assertEquals(text(2131820975), toast());
        menu(2131296843);
        assertEquals(text(2131821076), toast());
        enter(menu(2131296794), 2131296795, "chart", 2131296684);
        enter(menu(2131296796), 2131296797, "data2", 2131296686);
        for (int item : new int[] {2131296842, 2131296843}) {
            menu(item);
            // The started intent wraps the real send intent in EXTRA_INTENT; its stream URI is
            // queried, and its first two columns must be the file's name and byte length.
            Intent send = shadowOf(ps).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            File file = new File(MainActivity.storageDirs[0], item == 2131296842 ? "chart.jpg" : "data2.txt");
            try (Cursor c = ps.getContentResolver().query(stream, null, null, null, null)) {
                c.moveToFirst();
                assertEquals(Arrays.asList(file.getName(), file.length()), Arrays.asList(c.getString(0), c.getLong(1)));
            }
        }
    }

    @Test
    public void emailAndSmsSendTheChosenFileToThePickedContact() throws Exception {
        openAll();
        // Registering the provider under the contacts authority makes the picked data URIs below
        // resolve to the Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Both send preferences are switched on so neither send is refused.
        PreferenceManager.getDefaultSharedPreferences(ps).edit().putBoolean("internet", true).putBoolean("sms", true).commit();
        resolves(new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE));
        resolves(new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE));
        resolves(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"));
        resolves(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain"));
        enter(menu(2131296794), 2131296795, "chart", 2131296684);
        enter(menu(2131296796), 2131296797, "data", 2131296686);
        click(menu(2131296833), 2131296690);
        Intent pick = shadowOf(ps).getNextStartedActivity();
        // Answering the pick with data/1 makes the screen read the mail address row and start the
        // mail intent, whose first attachment is the saved chart image.
        shadowOf(ps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        Intent mail = shadowOf(ps).getNextStartedActivity();
        assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("chart.jpg", files.get(0).getLastPathSegment());
        click(menu(2131296830), 2131296688);
        pick = shadowOf(ps).getNextStartedActivity();
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        // data/2 leads to the phone row; the SMS intent carries it in "address", has type
        // text/plain and attaches the saved data file.
        shadowOf(ps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/2")));
        Intent sms = shadowOf(ps).getNextStartedActivity();
        assertEquals(Arrays.asList("+15550100", "text/plain"), Arrays.asList(sms.getStringExtra("address"), sms.getType()));
        files = sms.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("data.txt", files.get(0).getLastPathSegment());
    }

    @Test
    public void sendsAreRefusedUntilTheirPreferenceIsOnOrWhenTheFileIsGone() throws Exception {
        openAll();
        enter(menu(2131296794), 2131296795, "chart", 2131296684);
        enter(menu(2131296796), 2131296797, "data", 2131296686);
        int[][] sends = {{2131296833, 2131296690}, {2131296829, 2131296687}, {2131296834, 2131296691}, {2131296830, 2131296688}};
        // With the internet preference off, each of these four dialog options is refused with the
        // same toast.
        for (int[] send : sends) {
            ShadowToast.reset();
            click(menu(send[0]), send[1]);
            assertEquals(text(R.string.enable_internet), toast());
        }
        // These two options are refused with the Bluetooth toast while that preference is off.
        for (int[] send : new int[][] {{2131296831, 2131296689}, {2131296835, 2131296692}}) {
            ShadowToast.reset();
            click(menu(send[0]), send[1]);
            assertEquals(text(R.string.enable_bluetooth), toast());
        }
        // None of the refusals started an activity.
        assertNull(shadowOf(ps).getNextStartedActivity());
        PreferenceManager.getDefaultSharedPreferences(ps).edit().putBoolean("internet", true).commit();
        // Feeds a pick result straight in under the SMS image request code; the internet
        // preference is now on, but the SMS one was never set in this test, so the SMS toast
        // appears.
        ps.pickCode = ps.smsImageRequest;
        ps.onActivityResult(ps.pickCode, Activity.RESULT_OK, new Intent());
        assertEquals(text(R.string.enable_sms), toast());
        AlertDialog send = menu(2131296834);
        // The data file is deleted after the dialog opens and before its option is pressed, so the
        // send must notice the missing file.
        new File(MainActivity.storageDirs[0], "data.txt").delete();
        click(send, 2131296691);
        assertEquals(text(R.string.message_mail), toast());
    }

    @Test
    public void bluetoothSendAsksForPermissionsThenOpensTheBluetoothScreensInClientMode() throws Exception {
        openAll();
        PreferenceManager.getDefaultSharedPreferences(ps).edit().putBoolean("bluetooth", true).commit();
        enter(menu(2131296794), 2131296795, "chart", 2131296684);
        // The adapter is turned off so a fully granted request goes on to the screen that asks to
        // enable Bluetooth.
        shadowOf(((BluetoothManager) ps.getSystemService(BluetoothManager.class)).getAdapter()).setEnabled(false);
        String[] perms = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        click(menu(2131296831), 2131296689);
        // The permission request shows up as a started activity; reading it here also removes it,
        // so the later null checks see only new starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(ps).getNextStartedActivity().getAction());
        // One denied permission out of three is enough to refuse with the Alert4 toast and start
        // nothing.
        ps.onRequestPermissionsResult(shadowOf(ps).getLastRequestedPermission().requestCode, perms, new int[] {granted, denied, granted});
        assertEquals(text(R.string.Alert4), toast());
        assertNull(shadowOf(ps).getNextStartedActivity());
        // a dismissed request answers with no permissions at all: nothing is granted
        ShadowToast.reset();
        click(menu(2131296831), 2131296689);
        shadowOf(ps).getNextStartedActivity();
        ps.onRequestPermissionsResult(shadowOf(ps).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(text(R.string.Alert4), toast());
        assertNull(shadowOf(ps).getNextStartedActivity());
        click(menu(2131296831), 2131296689);
        shadowOf(ps).getNextStartedActivity();
        // Grants all three in the application shadow as well as in the result, then expects
        // BluetoothEnabled in client mode with filePath set to the saved chart image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        ps.onRequestPermissionsResult(shadowOf(ps).getLastRequestedPermission().requestCode, perms, new int[] {granted, granted, granted});
        Intent enable = shadowOf(ps).getNextStartedActivity();
        assertEquals(Arrays.asList(BluetoothEnabled.class.getName(), "client", MainActivity.storageDirs[0] + "/chart.jpg"),
                Arrays.asList(enable.getComponent().getClassName(), enable.getStringExtra("mode"), PlotScreen.filePath));
    }

    @Test
    public void rowsOfModesBothDAAndThree2AddressTheirSimplifiedDerivativeCurve() throws Exception {
        // Choosing only the second and third curves gives curve mode "bothDA".
        open(false, true, true, false);
        assertEquals("bothDA", gp.curveMode);
        AlertDialog width = menu(2131296570);
        click(width, R.id.line_stroke_choice_three_one);
        // Picking the third row fills the width field with lineWidths index 1 in "%1.1f" format,
        // so in this mode the third row addresses index 1, which the entered 4 then changes.
        assertEquals(String.format("%1.1f", gp.lineWidths.get(1)), ((EditText) width.findViewById(2131296570)).getText().toString());
        enter(width, 2131296570, "4", 2131296672);
        assertEquals(4f, (Float) gp.lineWidths.get(1), 0f);
        // A second open replaces ps and gp; with the first three curves the mode becomes "three2",
        // and the legend's third field shows label index 2.
        open(true, true, true, false);
        assertEquals("three2", gp.curveMode);
        AlertDialog legend = menu(2131296555);
        assertEquals(gp.legendLabels.get(2), ((EditText) legend.findViewById(R.id.field3_text)).getText().toString());
    }

    @Test
    public void sizeFieldsLeaveTheChartAsItWasForTextThatIsNoWholeNumber() throws Exception {
        openAll();
        AlertDialog size = menu(2131296620);
        click(size, R.id.line_stroke_choice_four_two);
        Object marker = gp.markerSizes.get(3);
        // 99999999999 does not fit in an int, and the marker size must stay as it was.
        enter(size, 2131296580, "99999999999", 2131296679);
        assertEquals(marker, gp.markerSizes.get(3));
        int title = gp.titleSize;
        // "2.5" is not a whole number, so the title size is left unchanged.
        enter(menu(2131296971), 2131296971, "2.5", 2131296695);
        assertEquals(title, gp.titleSize);
    }
}
