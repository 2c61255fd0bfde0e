/*
 * Drives the sending side under Robolectric. drawChart walks from the main screen to PlotScreen.
 * menu and the dialog helpers choose what to send, and pickDeviceAndConnect chooses the device;
 * then PlotScreen, BluetoothEnabled or BluetoothDiscovery starts the Intent for BluetoothConnect.
 * send builds that activity, starts an ObexPushReceiver on peerDevice's shadow socket and presses
 * connect. assertReceived compares what the peer got with the file at PlotScreen.filePath. setUp
 * clears static state that the tests share. The last test sets PlotScreen's statics directly and
 * checks each failure text.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import peer.ObexPushReceiver;

/** Sending the chart or its data by Bluetooth from PlotScreen: the three ways to a device, the send, its results. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSendTest {
    /**
     * The UUID used for every socket the tests take from peerDevice; the app's connection must use
     * the same one for newPeer's socket to be the app's link.
     */
    static final UUID OPP = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");
    Application app;
    /**
     * The shadow default adapter; each test sets whether it is enabled and which devices are
     * bonded before the flow starts.
     */
    BluetoothAdapter adapter;
    /**
     * Has a fixed address and is named Peer in setUp; BluetoothConnect must show that name, which
     * send asserts.
     */
    BluetoothDevice peerDevice;
    /** The screen of the last send, showing its result. */
    Activity lastScreen;

    @Before
    public void setUp() {
        // Runs before each test. The statics reset here live for the whole JVM, so values from an
        // earlier test would otherwise carry into the next.
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the app finds the Bluetooth permissions already held and no request
        // interrupts the flows.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        // Uses commit rather than apply, so the value is written synchronously before any activity
        // reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bluetooth", true).commit();
        MainActivity.paramTable = null;
        PlotScreen.bluetoothDevices.clear();
        PlotScreen.deviceName = null;
        // Clears static shadow device state left over from earlier tests.
        ShadowBluetoothDevice.reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        peerDevice = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(peerDevice).setName("Peer");
    }

    /**
     * Polls at most 200 times, idling the main looper and sleeping 50 ms each round, so it waits
     * about 10 s at most. Work posted to the paused main looper only runs when idled here. The
     * final idle runs whatever was posted after done turned true. A timeout does not fail here;
     * the caller's assertions catch it.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, pre-order search. It returns v itself when it matches; otherwise it returns the
     * first match among the children in child order, or null. The loop condition checks ViewGroup,
     * so a plain View ends the search at once.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static AlertDialog latestDialog() {
        // ShadowDialog tracks the most recently shown dialog, so this returns the one opened by
        // the last click or menu action.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The device list as the user uses it: tap the first device, then Connect. */
    static void pickDeviceAndConnect(AlertDialog devices) {
        // The first RadioButton in the dialog is the first listed device; Connect then acts on
        // that selection.
        first(devices.getWindow().getDecorView(), RadioButton.class).performClick();
        devices.findViewById(R.id.button_acceptBT).performClick();
    }

    /** Calculate on the main screen, Plot, Draw: the chart screen as the user reaches it. */
    static PlotScreen drawChart() throws Exception {
        // setup takes the activity through create, start and resume; idling lets posted startup
        // work run before the text is entered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AppCompatEditText) main.findViewById(2131296476)).setText("x^2");
        main.findViewById(2131296364).performClick();
        main.findViewById(2131296747).performClick();
        // The clicks on main record an Intent for Plot but Robolectric launches nothing; building
        // Plot from that Intent continues with the app's own extras.
        Plot plot = Robolectric.buildActivity(Plot.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // checkedFlags is static and can still be set from an earlier test, so the radio is
        // clicked only when its flag is off.
        if (!Plot.checkedFlags[0]) plot.findViewById(R.id.firstRadio).performClick();
        plot.findViewById(R.id.plotButton).performClick();
        // Waits up to about 10 s for isReady before Draw is pressed.
        idleUntil(plot::isReady);
        plot.findViewById(R.id.drawButton).performClick();
        // Same pattern: PlotScreen is built from the Intent that Draw recorded.
        return Robolectric.buildActivity(PlotScreen.class, shadowOf(plot).getNextStartedActivity()).setup().get();
    }

    static void menu(PlotScreen screen, int id) {
        Toolbar toolbar = screen.findViewById(R.id.toolbarTop);
        // performIdentifierAction returns false when no item handles the id, so a wrong or missing
        // item fails here. The idle then lets the dialog the item opens show, so latestDialog can
        // find it.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Saves the data under a name, then opens "send data by Bluetooth", picks it and presses send. */
    static void saveAndSendData(PlotScreen screen) {
        menu(screen, 2131296796);
        AlertDialog save = latestDialog();
        ((EditText) save.findViewById(2131296797)).setText("points");
        save.findViewById(2131296686).performClick();
        menu(screen, 2131296835);
        AlertDialog send = latestDialog();
        first(send.findViewById(R.id.spinner_layout), RadioButton.class).performClick();
        send.findViewById(2131296692).performClick();
    }

    /** BluetoothConnect opened with the app's Intent; the stand-in peer serves the socket; connect pressed. */
    ObexPushReceiver send(Intent connectIntent, ObexPushReceiver peer) throws Exception {
        // Built from the Intent the app started, so mode and device name come from the app, not
        // from the test.
        BluetoothConnect connect = Robolectric.buildActivity(BluetoothConnect.class, connectIntent).setup().get();
        assertEquals("Peer", ((TextView) connect.findViewById(R.id.deviceName)).getText().toString());
        // The peer thread starts before connect is pressed, so it is already reading when the app
        // writes.
        Thread thread = peer.start();
        connect.findViewById(R.id.button_connect).performClick();
        // The OK button appears with the result, so this wait ends on success and on failure
        // alike.
        idleUntil(() -> connect.findViewById(R.id.ok_button) != null);
        // Gives the peer up to 5 s to finish before its fields are read.
        thread.join(5000);
        lastScreen = connect;
        return peer;
    }

    ObexPushReceiver newPeer() throws IOException {
        // Takes the shadow socket for the same device and UUID. The peer reads what the app writes
        // from the output sink and answers through the input feeder. The last argument is the
        // peer's packet size limit, as the packet test shows with 255.
        ShadowBluetoothSocket socket = Shadow.extract(peerDevice.createRfcommSocketToServiceRecord(OPP));
        return new ObexPushReceiver(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), 1000);
    }

    String shownText() {
        // Reads from the screen of the last send, so send must have run first.
        return ((TextView) lastScreen.findViewById(R.id.message)).getText().toString();
    }

    void assertReceived(ObexPushReceiver peer, String name, String type) throws IOException {
        // Reads back the file the app was sending; PlotScreen.filePath must still point at it when
        // this runs.
        byte[] file = Files.readAllBytes(new File(PlotScreen.filePath).toPath());
        assertEquals(name, peer.name);
        assertEquals(type, peer.type);
        assertEquals(file.length, peer.length);
        assertArrayEquals(file, peer.bytes());
        // The peer must have seen both the end of the body and the disconnect.
        assertTrue(peer.complete && peer.disconnected);
        assertEquals("Transfer finished.", shownText());
    }

    @Test
    public void plotScreenMenuSendsSavedImageToPairedDevice() throws Exception {
        // Enabled adapter with a bonded peer: the device list opens at once and PlotScreen itself
        // starts BluetoothConnect.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(peerDevice));
        PlotScreen screen = drawChart();
        menu(screen, 2131296794); // save image
        AlertDialog save = latestDialog();
        ((EditText) save.findViewById(2131296795)).setText("chart");
        save.findViewById(2131296684).performClick();
        menu(screen, 2131296831); // send image by Bluetooth
        AlertDialog send = latestDialog();
        // The first radio in the export layout picks the first listed file.
        first(send.findViewById(R.id.export_file_radio_buttons_layout), RadioButton.class).performClick();
        send.findViewById(2131296689).performClick();
        pickDeviceAndConnect(latestDialog());
        Intent connect = shadowOf(screen).getNextStartedActivity();
        // Mode client marks the sending side; BluetoothConnect2 runs with mode server in the
        // transfer tests.
        assertEquals("client", connect.getStringExtra("mode"));
        assertReceived(send(connect, newPeer()), "chart.jpg", "image/*");
    }

    @Test
    public void adapterOffIsEnabledThenDataGoesToPairedDevice() throws Exception {
        // With the adapter off, the send goes through BluetoothEnabled before any device list.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.singleton(peerDevice));
        PlotScreen screen = drawChart();
        saveAndSendData(screen);
        BluetoothEnabled enabled = Robolectric.buildActivity(BluetoothEnabled.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        enabled.findViewById(R.id.enableBT).performClick();
        // From Android 13 the app may not switch Bluetooth on: it asks the user to, who does.
        assertEquals(app.getString(R.string.Alert5), ShadowToast.getTextOfLatestToast());
        // The test plays the system here: it turns the shadow adapter on and broadcasts the new
        // state.
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Idling runs the receiver for that broadcast, which opens the device dialog that
        // enabled.dialog holds.
        ShadowLooper.idleMainLooper();
        pickDeviceAndConnect(enabled.dialog);
        // BluetoothEnabled ends once the device is chosen; the Intent it started carries the send
        // on to BluetoothConnect.
        assertTrue(enabled.isFinishing());
        assertReceived(send(shadowOf(enabled).getNextStartedActivity(), newPeer()), "points.txt", "text/*");
    }

    @Test
    public void withoutPairedDeviceDiscoveryFindsOneAndSendsData() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // No bonded devices, so the app goes to BluetoothDiscovery instead of listing paired ones.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        PlotScreen screen = drawChart();
        saveAndSendData(screen);
        Intent discover = shadowOf(screen).getNextStartedActivity();
        assertEquals("client", discover.getStringExtra("mode"));
        BluetoothDiscovery discovery = Robolectric.buildActivity(BluetoothDiscovery.class, discover).setup().get();
        // Discovery must already be running before any device is reported as found.
        assertTrue(adapter.isDiscovering());
        // Reports peerDevice as found, then the end of discovery; the list dialog is read only
        // after idling delivers both.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peerDevice));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        pickDeviceAndConnect(discovery.dialog);
        assertTrue(discovery.isFinishing());
        assertReceived(send(shadowOf(discovery).getNextStartedActivity(), newPeer()), "points.txt", "text/*");
    }

    @Test
    public void abortRefusalBrokenLinkAndNoConnectionEachEndTheSend() throws Exception {
        File file = new File(app.getFilesDir(), "big.txt");
        // 20000 bytes span many packets, so a link broken after two PUTs leaves the transfer
        // unfinished.
        Files.write(file.toPath(), new byte[20000]);
        // Sets PlotScreen's statics directly instead of drawing a chart; BluetoothConnect takes
        // the file, name, type, adapter and device from them.
        PlotScreen.filePath = file.getPath();
        PlotScreen.selectedName = "big.txt";
        PlotScreen.mimeType = "text/*";
        PlotScreen.bluetoothAdapter = adapter;
        PlotScreen.bluetoothDevices.put("Peer", peerDevice);
        PlotScreen.deviceName = "Peer";
        Intent intent = new Intent(app, BluetoothConnect.class).putExtra("mode", "client").putExtra("DEVICE_NAME", "Peer");

        // Abort while the peer has not answered: the transfer thread stops and the screen closes.
        newPeer();
        // The socket from newPeer has no peer thread reading it, so the send is still waiting for
        // an answer when abort is pressed.
        BluetoothConnect connect = Robolectric.buildActivity(BluetoothConnect.class, intent).setup().get();
        connect.findViewById(R.id.button_connect).performClick();
        connect.abortButton.performClick();
        assertTrue(connect.isFinishing());
        // The executor must end within 5 s of the abort, so the worker does not stay blocked on
        // the silent socket.
        assertTrue(connect.executor.awaitTermination(5, TimeUnit.SECONDS));

        // Each case resets the shadow device, so newPeer gets a fresh socket for the next send.
        ShadowBluetoothDevice.reset();
        ObexPushReceiver refusing = newPeer();
        refusing.refuse = true;
        send(intent, refusing);
        assertEquals(app.getString(R.string.btRefused), shownText());
        // The refused link is let go of once the transfer thread ends.
        BluetoothConnect refused = (BluetoothConnect) lastScreen;
        // Checked only after the executor has ended, because the link is let go of when the
        // transfer thread finishes.
        refused.executor.shutdown();
        assertTrue(refused.executor.awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(peerDevice.createRfcommSocketToServiceRecord(OPP).isConnected());

        ShadowBluetoothDevice.reset();
        ObexPushReceiver breaking = newPeer();
        // The peer drops the link after two PUT packets.
        breaking.breakAfterPuts = 2;
        send(intent, breaking);
        assertTrue(shownText().startsWith(app.getString(R.string.btError)));
        // The transfer is neither complete nor did all 20000 bytes arrive.
        assertTrue(!breaking.complete && breaking.bytes().length < 20000);

        ShadowBluetoothDevice.reset();
        peerDevice.createRfcommSocketToServiceRecord(OPP).close(); // the device is out of reach: connect fails
        send(intent, newPeer());
        // The failure text is btError and btNotConnected joined by one space.
        assertEquals(app.getString(R.string.btError) + " " + app.getString(R.string.btNotConnected), shownText());
    }
}
