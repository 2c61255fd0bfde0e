/*
 * Tests the receiving side and the packet layout of a send. BluetoothConnect2 in server mode
 * listens through the adapter, and the ListeningAdapter shadow records that server socket.
 * connection() can then hand the test the socket of an incoming link from peerDevice. TransferPeer
 * writes PUT or GET headers and file bytes into that link and reads the server's answers from it;
 * the result text is read once the OK button appears. The last test runs BluetoothTransfer in
 * client mode against an ObexPushReceiver. setUp points MainActivity.selectedDir at the app's
 * external files directory, where received files go.
 */
package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import app.algebra.BluetoothTransfer;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import peer.ObexPushReceiver;
import peer.TransferPeer;

/** BluetoothTransfer: the receive job through BluetoothConnect2, the server's PUT and GET, the OBEX packets it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothTransferTest.ListeningAdapter.class)
public class BluetoothTransferTest {
    /** Keeps the server socket the app listens on, so the test can connect the stand-in peer to it. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        /**
         * Static and overwritten on each listen, so it holds the socket of the receiving screen
         * built most recently.
         */
        static BluetoothServerSocket listening;

        @Implementation
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Delegates to Robolectric's own shadow, so the socket behaves as usual and is only
            // recorded.
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    Application app;
    BluetoothAdapter adapter;
    BluetoothDevice peerDevice;
    File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        // Cleared so each test sets the adapter itself, through receiveScreen or the flow under
        // test.
        PlotScreen.bluetoothAdapter = null;
        PlotScreen.bluetoothDevices.clear();
        ShadowBluetoothDevice.reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        peerDevice = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The storage directory the user chose in PlotScreen's dialogs.
        storage = app.getExternalFilesDir(null);
        MainActivity.selectedDir = storage.getPath();
    }

    static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeded with the size, so each size yields the same bytes on every run.
        new Random(size).nextBytes(data);
        return data;
    }

    ShadowBluetoothSocket connection() {
        ShadowBluetoothServerSocket server = Shadow.extract(ListeningAdapter.listening);
        // deviceConnected gives the server-side socket for peerDevice. The tests call this again
        // for the header, answer and body of one exchange.
        return Shadow.extract(server.deviceConnected(peerDevice));
    }

    /** The server's answer on a connection, waited for up to 10 s (an unanswered pipe read never ends). */
    static PipedInputStream answer(ShadowBluetoothSocket link) throws Exception {
        PipedInputStream in = link.getOutputStreamSink();
        // At most 200 polls of 50 ms, about 10 s; checking available first keeps the test from
        // blocking in read.
        for (int i = 0; i < 200 && in.available() == 0; i++) Thread.sleep(50);
        assertTrue("no answer from the server", in.available() > 0);
        return in;
    }

    static String shownText(BluetoothConnect2 screen) throws InterruptedException {
        // Reuses the send test's polling and waits for the OK button that appears with the result.
        BluetoothSendTest.idleUntil(() -> screen.findViewById(R.id.ok_button) != null);
        return ((TextView) screen.findViewById(R.id.message)).getText().toString();
    }

    BluetoothConnect2 receiveScreen() {
        // Set before building, so the activity listens through the shadow adapter and
        // ListeningAdapter records its socket.
        PlotScreen.bluetoothAdapter = adapter;
        return Robolectric.buildActivity(BluetoothConnect2.class, new Intent(app, BluetoothConnect2.class).putExtra("mode", "server")).setup().get();
    }

    @Test
    public void settingsEntryReceivesAFileThroughBluetoothConnect2() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceScreen screen = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        Preference receive = null;
        // Finds the entry by its shown title; receive stays null if no title matches.
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            if ("Receive by Bluetooth".contentEquals(screen.getPreference(i).getTitle())) receive = screen.getPreference(i);
        receive.performClick();
        BluetoothEnabled enabled = Robolectric.buildActivity(BluetoothEnabled.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With Bluetooth on, pressing the button asks to make the device discoverable; it does not
        // open the receiving screen at once.
        enabled.findViewById(R.id.enableBT).performClick();
        Intent discoverable = shadowOf(enabled).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // The request asks for 300 seconds of discoverability.
        assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // The user allows it; the system reports the new scan mode.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        ShadowLooper.idleMainLooper();
        // BluetoothEnabled finishes once the scan mode broadcast arrives, and it has already
        // started the receiving screen.
        assertTrue(enabled.isFinishing());
        BluetoothConnect2 receiving = Robolectric.buildActivity(BluetoothConnect2.class,
                shadowOf(enabled).getNextStartedActivity()).setup().get();

        byte[] data = bytes(3000);
        TransferPeer peer = new TransferPeer();
        // A PUT header naming folder, file, length and type; the server must answer CONTINUE
        // before the body is sent.
        peer.sendPutHeader(connection().getInputStreamFeeder(), "inbox", "sent.jpg", data.length, "image");
        assertEquals("CONTINUE\r\n\r\n", peer.readContinue(answer(connection())));
        peer.sendFile(connection().getInputStreamFeeder(), data);
        assertEquals("Transfer finished.", shownText(receiving));
        // The header's folder becomes a subfolder of the storage directory.
        assertArrayEquals(data, Files.readAllBytes(new File(storage, "inbox/sent.jpg").toPath()));
    }

    @Test
    public void receiveRightAfterStartStoresInTheFirstStorageDirectory() throws Exception {
        // Built so that MainActivity fills its static storageDirs.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.selectedDir = null; // no directory chosen in the chart screen yet
        BluetoothConnect2 screen = receiveScreen();
        byte[] data = bytes(1000);
        TransferPeer peer = new TransferPeer();
        peer.sendPutHeader(connection().getInputStreamFeeder(), "inbox", "photo.jpg", data.length, "image");
        peer.readContinue(answer(connection()));
        peer.sendFile(connection().getInputStreamFeeder(), data);
        assertEquals("Transfer finished.", shownText(screen));
        // With selectedDir null, the file lands under the first entry of storageDirs.
        assertArrayEquals(data, Files.readAllBytes(new File(MainActivity.storageDirs[0], "inbox/photo.jpg").toPath()));
        // Stops the server's worker so it does not outlive the test.
        screen.executor.shutdownNow();
    }

    @Test
    public void serverSendsTheImageAsked_ReportsAMissingOne_FailsAShortPut_AndEndsAfterAGetWithoutType() throws Exception {
        // Four server runs, each on a new receiveScreen: a GET of an existing file, a GET of a
        // missing file, a PUT shorter than its header says, and a GET without a type.
        byte[] image = bytes(5000);
        new File(storage, "pics").mkdir();
        Files.write(new File(storage, "pics/chart.jpg").toPath(), image);
        TransferPeer peer = new TransferPeer();

        BluetoothConnect2 screen = receiveScreen();
        peer.sendGetHeader(connection().getInputStreamFeeder(), "pics", "chart.jpg", "image");
        ShadowBluetoothSocket link = connection();
        // The file is read on its own thread, because a pipe read blocks until the server writes
        // or the link closes.
        Thread reader = new Thread(() -> peer.receive(link.getOutputStreamSink()));
        reader.start();
        assertEquals("Transfer finished.", shownText(screen));
        screen.executor.shutdownNow(); // the server's end of the link goes away
        // The join depends on the shutdown ending peer.receive; only then is received complete.
        reader.join(10000);
        assertArrayEquals(image, peer.received);

        screen = receiveScreen();
        peer.sendGetHeader(connection().getInputStreamFeeder(), "pics", "none.jpg", "image");
        ShadowBluetoothSocket link2 = connection();
        assertEquals("Sending failed. Reason:\nnone.jpg", shownText(screen));
        // available gives the full error text already written, so this read does not block.
        byte[] error = new byte[link2.getOutputStreamSink().available()];
        link2.getOutputStreamSink().read(error);
        assertEquals("File not found:" + storage + "/pics/none.jpg", new String(error, StandardCharsets.UTF_8));
        screen.executor.shutdownNow();

        screen = receiveScreen();
        // The header announces 100 bytes but only 60 follow, and the server reports failure.
        peer.sendPutHeader(connection().getInputStreamFeeder(), "inbox", "short.txt", 100, "text");
        peer.readContinue(answer(connection()));
        peer.sendFile(connection().getInputStreamFeeder(), bytes(60));
        assertEquals("Sending failed.", shownText(screen));
        screen.executor.shutdownNow();

        // A GET without a TYPE line gets nothing back; the server ends as after any GET and lets
        // go of its listening socket.
        screen = receiveScreen();
        // Kept now because the next connection call and any later screen replace the recorded
        // socket; it is checked for closing at the end.
        BluetoothServerSocket listening = ListeningAdapter.listening;
        PipedOutputStream headerLink = connection().getInputStreamFeeder();
        // Written from a thread that then ends. Once the bytes are read, PipedInputStream reports
        // the dead writer as an IOException, so the server's wait for a TYPE line ends instead of
        // hanging.
        Thread hangUp = new Thread(() -> {
            try {
                headerLink.write("GET:pics:chart.jpg\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        hangUp.start();
        hangUp.join();
        ShadowBluetoothSocket link3 = connection();
        // shutdown, not shutdownNow, so the worker has to end by itself within 10 s.
        screen.executor.shutdown();
        assertTrue(screen.executor.awaitTermination(10, TimeUnit.SECONDS));
        // Nothing was written back to the peer.
        assertEquals(0, link3.getOutputStreamSink().available());
        // Reads the shadow's closed field by reflection to check that the listening socket was
        // closed.
        assertTrue(ReflectionHelpers.<Boolean>getField(Shadow.extract(listening), "closed"));
    }

    @Test
    public void obexPutCarriesHeadersAndFileInPacketsOfThePeersSizeForAnySize() throws Exception {
        // The activity serves only as the Context and message view; BluetoothTransfer is called
        // directly here.
        BluetoothConnect activity = Robolectric.buildActivity(BluetoothConnect.class,
                new Intent(app, BluetoothConnect.class).putExtra("mode", "client")).setup().get();
        // A horizontal bar so progress is counted; it must reach 100 after each size.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        PlotScreen.bluetoothAdapter = adapter;
        PlotScreen.bluetoothDevices.put("Peer", peerDevice);
        PlotScreen.deviceName = "Peer";
        PlotScreen.selectedName = "d.txt";
        PlotScreen.mimeType = "text/*";
        // The peer's packet size limit; each middle packet must fill it exactly.
        int max = 255;
        // Headers take 55 bytes: the first packet carries 200 file bytes, each later one 249.
        // 420 leaves more than 200 but fewer than 249 bytes after the first packet.
        for (int size : new int[] {0, 200, 201, 420, 449, 5000}) {
            File file = new File(storage, "d.txt");
            byte[] data = bytes(size);
            Files.write(file.toPath(), data);
            PlotScreen.filePath = file.getPath();
            PlotScreen.fileModifiedTime = file.lastModified();
            // A fresh shadow socket for each size, so each peer reads only its own transfer.
            ShadowBluetoothDevice.reset();
            BluetoothTransfer transfer = new BluetoothTransfer("x", "client", bar, new Handler(Looper.getMainLooper()), activity);
            ShadowBluetoothSocket socket = Shadow.extract(peerDevice.createRfcommSocketToServiceRecord(BluetoothSendTest.OPP));
            ObexPushReceiver peer = new ObexPushReceiver(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), max);
            Thread thread = peer.start();
            // call runs the whole transfer on the test thread while the peer thread answers.
            transfer.call();
            thread.join(5000);

            String at = "size " + size;
            assertArrayEquals(at, data, peer.bytes());
            assertEquals(at, size, peer.length);
            assertEquals(at, size, peer.connectLength);
            assertEquals(at, "d.txt", peer.name);
            assertEquals(at, "text/*", peer.type);
            List<int[]> packets = peer.packets;
            // Each entry is an opcode and a length: first a 17-byte opening packet, then full
            // packets of max, a last body packet of at most max, and a 3-byte closing packet.
            assertArrayEquals(at, new int[] {0x80, 17}, packets.get(0));
            for (int i = 1; i < packets.size() - 2; i++)
                assertArrayEquals(at, new int[] {0x02, max}, packets.get(i));
            int[] last = packets.get(packets.size() - 2);
            assertEquals(at, 0x82, last[0]);
            assertTrue(at, last[1] <= max);
            assertArrayEquals(at, new int[] {0x81, 3}, packets.get(packets.size() - 1));
            // Body packet count. 420 gives 2 + 220/249 = 2; 449 gives 2 + 249/249 = 3; 5000 gives
            // 2 + 4800/249 = 21; 0 and 200 fit in one.
            assertEquals(at, size <= 200 ? 1 : 2 + (size - 200) / 249, packets.size() - 2);
            assertEquals(at, 100, bar.getProgress());
            // peer.time must be the file's modified time in UTC, to the second, with a trailing Z.
            SimpleDateFormat iso = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(at, iso.format(new Date(file.lastModified())), peer.time);
        }
        // The finished text is posted to the main looper, so it shows only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("Transfer finished.", ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }
}
