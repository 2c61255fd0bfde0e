// Stand-in for the other Bluetooth device: the phone whose OBEX Object Push server receives the file
// that BluetoothTransfer's client branch sends. It serves one session on a plain stream pair (under
// Robolectric: ShadowBluetoothSocket's getOutputStreamSink() and getInputStreamFeeder()) and keeps
// what arrived.
package peer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ObexPushReceiver implements Runnable {
    private final InputStream in;
    private final OutputStream out;
    private final int maxPacket;
    /** Set before start: answer CONNECT with 0xC3 Forbidden and end the session. */
    public boolean refuse;
    /** Set before start: after this many PUT packets, drop the link without answering (-1: never). */
    public int breakAfterPuts = -1;

    public boolean connected, complete, disconnected;
    /** The client's CONNECT fields: its maximum packet length and its Count and Length headers. */
    public int clientMaxPacket = -1;
    public long connectCount = -1, connectLength = -1;
    /** The PUT headers: Name, Type, Length and Time (ISO 8601 text) of the object. */
    public String name, type, time;
    public long length = -1;
    /** [opcode, declared packet length] of every packet read, in order. */
    public final List<int[]> packets = new ArrayList<>();
    /** What ended the session abnormally: a read or write failure or a malformed packet. */
    public IOException error;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    /** maxPacket is the length this device announces in its CONNECT answer (at most 0xFFFF). */
    public ObexPushReceiver(InputStream fromClient, OutputStream toClient, int maxPacket) {
        this.in = fromClient;
        this.out = toClient;
        this.maxPacket = maxPacket;
    }

    /** Serves on a thread of its own; join it before reading the results. */
    public Thread start() {
        Thread thread = new Thread(this, "obex-push-receiver");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** The Body and End-of-Body bytes received, in order. */
    public byte[] bytes() {
        return body.toByteArray();
    }

    @Override
    public void run() {
        int puts = 0;
        try {
            while (true) {
                int opcode = in.read();
                if (opcode == -1)
                    return;
                int packetLength = (readByte() << 8) | readByte();
                byte[] packet = new byte[Math.max(0, packetLength - 3)];
                for (int i = 0; i < packet.length; i++)
                    packet[i] = (byte) readByte();
                packets.add(new int[]{opcode, packetLength});
                if (opcode == 0x80) { // CONNECT: version, flags, max packet length, then headers
                    if (refuse) {
                        answer(0xC3);
                        return;
                    }
                    if (packet.length < 4)
                        throw badRequest("short CONNECT");
                    clientMaxPacket = ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
                    readHeaders(packet, 4);
                    connected = true;
                    out.write(new byte[]{(byte) 0xA0, 0, 7, 0x10, 0, (byte) (maxPacket >> 8), (byte) maxPacket});
                    out.flush();
                } else if (opcode == 0x02 || opcode == 0x82) { // PUT, 0x82 = final
                    if (++puts == breakAfterPuts) {
                        // A lost link: no answer, the client's writes fail, and once this thread
                        // ends its reads fail too (as an Android socket's do).
                        in.close();
                        return;
                    }
                    readHeaders(packet, 0);
                    complete = opcode == 0x82;
                    answer(complete ? 0xA0 : 0x90);
                } else if (opcode == 0x81) { // DISCONNECT
                    disconnected = true;
                    answer(0xA0);
                    return;
                } else {
                    answer(0xD1); // Not Implemented
                }
            }
        } catch (IOException e) {
            error = e;
        }
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1)
            throw new IOException("link closed inside a packet");
        return b;
    }

    private void answer(int code) throws IOException {
        out.write(new byte[]{(byte) code, 0, 3});
        out.flush();
    }

    private IOException badRequest(String what) throws IOException {
        answer(0xC0); // Bad Request
        return new IOException(what);
    }

    /** OBEX headers: the top two bits of the id give the form (text, bytes, 1 byte, 4 bytes). */
    private void readHeaders(byte[] p, int i) throws IOException {
        while (i < p.length) {
            int id = p[i] & 0xFF;
            int form = id >> 6;
            int size = form == 2 ? 2 : form == 3 ? 5 : i + 2 < p.length ? ((p[i + 1] & 0xFF) << 8) | (p[i + 2] & 0xFF) : 0;
            if (size < (form < 2 ? 3 : 2) || i + size > p.length)
                throw badRequest("malformed header 0x" + Integer.toHexString(id) + " at " + i);
            int start = form < 2 ? i + 3 : i + 1;
            long number = 0;
            for (int k = i + 1; form == 3 && k < i + 5; k++)
                number = (number << 8) | (p[k] & 0xFF);
            if (id == 0x01) // Name: UTF-16BE, ends in 0x0000
                name = new String(p, start, i + size - start, StandardCharsets.UTF_16BE).replace("\u0000", "");
            else if (id == 0x42) // Type: ASCII, ends in 0x00
                type = new String(p, start, i + size - start, StandardCharsets.US_ASCII).replace("\u0000", "");
            else if (id == 0x44) // Time: ISO 8601 text
                time = new String(p, start, i + size - start, StandardCharsets.US_ASCII);
            else if (id == 0x48 || id == 0x49) // Body, End of Body
                body.write(p, start, i + size - start);
            else if (id == 0xC0)
                connectCount = number;
            else if (id == 0xC3) {
                if (connected)
                    length = number;
                else
                    connectLength = number;
            }
            i += size;
        }
    }
}
