// Stand-in for the other Bluetooth device on the receive side: the remote that talks to
// BluetoothTransfer's server branch (BluetoothConnect2) in its text protocol, one stream pair per
// connection (under Robolectric: the accepted socket's getInputStreamFeeder() / getOutputStreamSink()).
// PUT: connection 1 carries the header "PUT:dir:name" with LENGTH and TYPE lines, connection 2 gets
// "CONTINUE\r\n\r\n" back, connection 3 carries the file. GET: connection 1 carries "GET:dir:name" with
// TYPE, connection 2 gets the file (or an error text) back. It keeps what it got back.
package peer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TransferPeer {
    /** The server's answer to a PUT header. */
    public String reply;
    /** The bytes the server sent for a GET. */
    public byte[] received;

    /** Connection 1 of a PUT. */
    public void sendPutHeader(OutputStream out, String dir, String name, long length, String type) throws IOException {
        hangUpAfter(out, ("PUT:" + dir + ":" + name + "\nLENGTH:" + length + "\nTYPE:" + type + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Connection 1 of a GET. */
    public void sendGetHeader(OutputStream out, String dir, String name, String type) throws IOException {
        hangUpAfter(out, ("GET:" + dir + ":" + name + "\nTYPE:" + type + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Connection 2 of a PUT: the server's answer, up to and including its blank line. */
    public String readContinue(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        int b;
        while (!text.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1)
            text.append((char) b);
        return reply = text.toString();
    }

    /** Connection 3 of a PUT: the file. */
    public void sendFile(OutputStream out, byte[] data) throws IOException {
        hangUpAfter(out, data);
    }

    /**
     * Connection 2 of a GET: everything the server sends until the link ends (end of stream, or a
     * failing read as an Android socket gives when the far end hangs up).
     */
    public byte[] receive(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = in.read()) != -1)
                bytes.write(b);
        } catch (IOException linkEnded) {
            // the server hung up
        }
        return received = bytes.toByteArray();
    }

    /**
     * The server parses a header and stores a file only when its read fails, which is what an
     * Android socket does when the far end hangs up. A piped stream fails the same way once the
     * thread that wrote into it has ended without closing it, so the bytes go out from a thread
     * of their own that then ends.
     */
    private static void hangUpAfter(OutputStream out, byte[] bytes) throws IOException {
        IOException[] failure = {null};
        Thread link = new Thread(() -> {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                failure[0] = e;
            }
        }, "transfer-peer-link");
        link.start();
        try {
            link.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (failure[0] != null)
            throw failure[0];
    }
}
