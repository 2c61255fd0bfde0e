/*
 * Moves files between devices over Bluetooth RFCOMM sockets with a hand-built OBEX-style byte
 * exchange, and runs as a Callable on an executor. The constructor opens either a listening server
 * socket or a client socket, and call branches on which one exists. The server accepts repeated
 * connections: it parses a text header first, then answers a PUT with CONTINUE and saves the file,
 * or answers a GET by sending an image. Fields such as header, headerParsed and continueSent carry
 * that progress from one connection to the next. The client connects, sends a handshake, checks
 * the reply with checkResponse, then streams PlotScreen.filePath through sendChunk and
 * sendDataPacket inside sendFile, while progress and results reach the UI as tasks posted to the
 * handler.
 */
package app.algebra;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.solvilin.www.differentiationcalculator.MainActivity;
import com.solvilin.www.differentiationcalculator.PlotScreen;
import com.solvilin.www.differentiationcalculator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * headerParsed, continueSent and bytesTransferred only ever move forward, so the server's exchange
 * state lasts for the lifetime of one instance.
 */
public final class BluetoothTransfer implements Callable {
    /**
     * Set once the CONTINUE reply has gone out, so the next PUT connection is treated as carrying
     * the file body.
     */
    public boolean continueSent = false;
    public final BluetoothSocket clientSocket;
    public final Activity activity;
    public final BluetoothServerSocket serverSocket;
    /**
     * Maximum packet size announced by the peer in bytes 5-6 of the connect reply; sendFile splits
     * the file by it, and it is 0 until checkResponse runs.
     */
    public int payloadLength;
    public final ProgressBar progress;
    /**
     * Length of the outgoing file in bytes; the handshake, the length headers and the chunk
     * arithmetic in sendFile all read it.
     */
    public long fileSize;
    /**
     * Bytes written by receiveFile so far, compared with the declared length to choose the
     * finishing step.
     */
    public int bytesTransferred = 0;
    /**
     * Becomes true once readHeader reaches its parsing branch, which switches call from header
     * reading to PUT/GET handling.
     */
    public boolean headerParsed = false;
    public final Handler handler;
    /**
     * Five slots: method, directory, file name, LENGTH value and TYPE value; any slot not found
     * stays null.
     */
    public String[] header;

    /**
     * Mode "server" listens for connections. Mode "client" prepares a socket to the device stored
     * in PlotScreen.bluetoothDevices under PlotScreen.deviceName. Any other mode, or a caught
     * exception, leaves both sockets null, so call takes the client path and returns FALSE.
     */
    public BluetoothTransfer(String name, String mode, ProgressBar progress, Handler handler, Activity activity) {
        this.progress = progress;
        this.handler = handler;
        this.activity = activity;
        // The locals are filled inside the try, so each final field is assigned exactly once at
        // the end, whichever branch or catch ran.
        BluetoothSocket clientSocket = null;
        BluetoothServerSocket serverSocket = null;
        try {
            if (mode.equals("server")) //inicjalizacja serwera
                serverSocket = PlotScreen.bluetoothAdapter.listenUsingRfcommWithServiceRecord(name, UUID.fromString("00001106-0000-1000-8000-00805F9B34FB")); //socket serwera
            else if (mode.equals("client")) { //na kliencie
                BluetoothDevice device = (BluetoothDevice) PlotScreen.bluetoothDevices.get(PlotScreen.deviceName);  //znalezienie urządzenia, z którym ma się połączyć klient
                // A missing device throws NullPointerException here, which none of the catches
                // below handle, so construction fails rather than yielding a null socket.
                Objects.requireNonNull(device);
                clientSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001105-0000-1000-8000-00805F9B34FB")); //obiekt socketa klienta
            }
        } catch (IOException ex) {
            // Each catch renders the trace into a StringWriter that is not read further, leaving
            // the socket null.
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
        } catch (IllegalArgumentException ex) {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
        } catch (SecurityException ex) {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
        }
        this.serverSocket = serverSocket;
        this.clientSocket = clientSocket;
    }

    /**
     * Writes everything left on the stream to selectedDir/header[1]/header[2]. header[3] must be
     * a decimal int, because a missing or malformed value throws before any file is opened.
     */
    public final void receiveFile(InputStream is) {
        // Parsed as int, so the declared length is limited to the int range even though the field
        // of the same name is long.
        int fileSize = Integer.parseInt(this.header[3]);
        // The progress step is about a tenth of the size and never below 1, so the modulo below
        // cannot divide by zero; 1234 bytes gives round(123.4)=123, while 3 bytes gives
        // round(0.3)=0, raised to 1.
        int tenPercent = (int) Math.max(1L, Math.round(0.1 * fileSize));
        int data; //odczytany bajt
        FileOutputStream file;
        try {
            File baseDir = new File(MainActivity.selectedDir + File.separator);
            // Both paths are resolved canonically and must stay under selectedDir and the
            // directory respectively, so a name like "../x" makes requireWithin throw
            // FileNotFoundException, which the IOException catch below handles.
            File dir = requireWithin(baseDir, new File(MainActivity.selectedDir + File.separator + this.header[1]));
            File target = requireWithin(dir, new File(MainActivity.selectedDir + File.separator + this.header[1] + File.separator + this.header[2]));
            // mkdir creates one level only, so the selectedDir directory must already exist.
            if (!dir.exists())
                dir.mkdir();
            file = new FileOutputStream(target);
            try {
                // Copies byte by byte until the peer ends the stream; a normal end at -1 posts
                // only progress updates, no step task.
                while ((data = is.read()) != -1) {
                    bytesTransferred++;
                    file.write(data);
                    // With a declared size of 1000, tenPercent is 100, so byte 100 posts 10, byte
                    // 200 posts 20, and so on.
                    if (bytesTransferred % tenPercent == 0) //co 10% pliku
                        handler.post(new ProgressUpdateTask(this, Math.round((bytesTransferred / (double) fileSize) * 100)));
                }
            } finally {
                is.close();
                file.close();
            }
        } catch (IOException ex) {
            // On a read error the transfer counts as complete (step 4) only when the byte count
            // equals the declared length; otherwise it posts step 5.
            if (bytesTransferred == fileSize)
                handler.post(new StepViewTask(this, 4));
            else
                handler.post(new StepViewTask(this, 5));
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
        } catch (Exception ex) {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
        }
    }

    /**
     * Accumulates the whole stream into a string and parses it only when read throws an
     * IOException. If the stream ends with -1 instead, the returned header is all null and
     * headerParsed stays false, so call reads a header again on the next connection.
     */
    public final String[] readHeader(InputStream is) {
        String[] header = {null, null, null, null, null};
        String string = "";
        int data;
        try {
            while ((data = is.read()) != -1)
                string += (char) data;
        } catch (IOException ex) {
            // An empty string still marks the header as parsed, leaving every slot null.
            if (string.length() > 0) {
                int i;
                String buffer;
                // The first line must have exactly three colon-separated fields;
                // "PUT:docs:plot.png" gives method PUT, directory docs and name plot.png.
                String[] lines = string.split("\n");
                String[] words = lines[0].split(":");
                if (words.length == 3) {
                    header[0] = words[0]; //PUT/GET
                    header[1] = words[1]; //katalog
                    header[2] = words[2]; //nazwa
                    for (i = 1; i < lines.length; i++) {
                        // Later lines are matched by prefix, so "LENGTH:2048" stores "2048"; only
                        // the text between the first and second colon is kept.
                        if (lines[i].startsWith("LENGTH:")) {
                            buffer = lines[i].split(":")[1];
                            header[3] = buffer;
                        } else if (lines[i].startsWith("TYPE:")) {
                            buffer = lines[i].split(":")[1];
                            header[4] = buffer;
                        }
                    }
                }
            }
            this.headerParsed = true;
        }
        return header;
    }

    /**
     * The third byte, 0x11, is the packet length 17 and must match the array size if fields
     * are added. fileSize must be set first, and call assigns it from the file just before.
     */
    public final void sendHandshake(OutputStream os) throws IOException { //handshake można wysłać tu
        // ObexUtil.toBytes turns session and length into four bytes each, which follow the 0xC0
        // and 0xC3 header identifiers.
        byte[] session = ObexUtil.toBytes(1);
        byte[] length = ObexUtil.toBytes(fileSize);
        // Layout: opcode 0x80, two length bytes, version 0x10, flags 0, a two-byte maximum packet
        // size of 65535, then the two four-byte headers.
        byte[] packet = new byte[]{(byte) 0x80, ObexUtil.highByte(17), 0x11, 0x10, 0x00, ObexUtil.highByte(65535), (byte) 0xFF, (byte) 0xC0, session[0], session[1], session[2], session[3], (byte) 0xC3, length[0], length[1], length[2], length[3]};
        os.write(packet);
        os.flush();
    }

    @Override
    public final Object call() {  //zawartość wątków
        InputStream is;
        OutputStream os;
        String message;
        BluetoothSocket clientSocket = null;
        // A server socket exists only in server mode, so its presence selects this branch; a
        // failed construction or any other mode falls into the client branch.
        if (serverSocket != null) { //WĄTEK SERWERA
            // With no storage directory chosen in the chart screen, files go to the first one.
            if (MainActivity.selectedDir == null || MainActivity.selectedDir.isEmpty())
                MainActivity.selectedDir = MainActivity.storageDirs[0].toString();
            try {
                // The server exchange spans several accepted connections. The first supplies the
                // header, the next gets the CONTINUE reply, and a later one carries the file.
                // headerParsed, header and continueSent carry state between them.
                while (true) {
                    try {
                        // Waits up to 15,000,000 ms for each connection; a timeout throws
                        // IOException, which leaves the loop and posts step 0.
                        clientSocket = serverSocket.accept(15000000);
                        if (clientSocket == null)
                            continue;
                        is = clientSocket.getInputStream();
                        os = clientSocket.getOutputStream();
                        // The first connection only supplies the header and is then closed by the
                        // finally below.
                        if (!this.headerParsed) {
                            this.header = readHeader(is);
                            continue;
                        }
                        // If the first header line did not have three fields, the method stays
                        // null and each later connection is closed without a reply until accept
                        // times out.
                        if (this.header[0] == null)
                            continue;
                        else if (this.header[0].equals("PUT")) {
                            // The second PUT connection gets CONTINUE, and continueSent sends the
                            // third one to receiveFile.
                            if (!this.continueSent) {
                                String continueMessage = "CONTINUE\r\n\r\n";
                                os.write(continueMessage.getBytes());
                                this.continueSent = true;
                                os.flush();
                                continue;
                            } else //wysłano Continue
                                receiveFile(is); //pobierz plik
                        } else if (this.header[0].equals("GET")) {
                            if ("image".equals(this.header[4]))
                                sendImage(os);
                        } else
                            continue;
                        // Reached after a received PUT file or after any GET, including one whose
                        // type is not image or missing and which therefore sends nothing.
                        break;
                    } finally {
                        // Runs on every path, including each continue, so every accepted
                        // connection is closed before the next accept.
                        if (clientSocket != null)
                            clientSocket.close();
                    }
                }
            } catch (IOException ex) {
                handler.post(new StepViewTask(this, 0));
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter));
            }
            try {
                // Closed once the loop ends, either by break or by an accept failure.
                serverSocket.close();
            } catch (IOException ignored) {
            }
        } else { //WĄTEK KLIENTA
            // The field is copied into a local so the catch below can query the same socket.
            BluetoothSocket socket = this.clientSocket;
            // FALSE is returned only here; every attempted transfer returns TRUE, whatever its
            // outcome.
            if (socket == null)
                return Boolean.FALSE;
            try {
                socket.connect();
                /** UDANE POŁĄCZENIE */
                os = socket.getOutputStream();
                is = socket.getInputStream();
                // fileSize must be set before sendHandshake, which writes it into the length
                // header.
                File file = new File(PlotScreen.filePath);
                this.fileSize = file.length();
                sendHandshake(os);
                // checkResponse returns false when the peer accepted, so false leads to sendFile
                // and true to the refusal message.
                if (!checkResponse(is)) {
                    sendFile(is, os);
                } else {
                    message = activity.getString(R.string.btRefused);
                    handler.post(new TextUpdateTask(this, message, 0));
                }
            } catch (IOException ex) {
                message = activity.getString(R.string.btError);
                // Adds the not-connected text when the failure happened before or during connect.
                if (!socket.isConnected())
                    message = message + " " + activity.getString(R.string.btNotConnected);
                handler.post(new TextUpdateTask(this, message, 1));
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter));
                Log.i("BluetoothE", "IOException." + stringWriter.toString());
            } catch (SecurityException ex) {
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter));
                Log.i("BluetoothE", "SecurityException." + stringWriter.toString());
            }
            try {
                // Closed again even if sendFile already closed it in its finally; any error from
                // close is ignored.
                socket.close();
            } catch (IOException ignored) {
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Writes the last packet: opcode 0x82 and the two-byte packet length total. When end is 0 it
     * also writes the name, type, length and time headers. It finishes with an end-of-body header
     * 0x49 carrying the bytes from end to the end of the array.
     */
    public final void sendDataPacket(OutputStream os, byte[] data, int end, int total) throws IOException {
        os.write(0x82);
        os.write(ObexUtil.highByte(total));
        os.write(total & 0xFF);
        if (end == 0) {
            ObexUtil.writeUnicodeHeader(os, PlotScreen.selectedName);
            ObexUtil.writeAsciiHeader(os, PlotScreen.mimeType);
            os.write(0xC3);
            os.write(ObexUtil.toBytes(fileSize));
            Date date = new Date();
            date.setTime(PlotScreen.fileModifiedTime);
            ObexUtil.writeTimeHeader(os, date);
        }
        os.write(0x49);
        // The body header length counts its three header bytes plus the remaining data; 500 data
        // bytes with end 400 give 503-400=103.
        int sequence = data.length + 3;
        os.write(ObexUtil.highByte(sequence - end));
        os.write((sequence - end) & 0xFF);
        for (int i = end; i < data.length; i++)
            os.write(data[i]);
        os.flush();
    }

    /**
     * Writes an intermediate packet whose declared length is always payloadLength, so the caller
     * sizes end-start to fill it exactly. The first chunk, where start is 0, also carries the
     * name, type, length and time headers.
     */
    public final void sendChunk(OutputStream os, byte[] data, int start, int end) throws IOException {
        os.write(0x02); //pakiet pośredni
        os.write(ObexUtil.highByte(payloadLength));
        os.write(payloadLength & 0xFF);
        if (start == 0) {
            ObexUtil.writeUnicodeHeader(os, PlotScreen.selectedName);
            ObexUtil.writeAsciiHeader(os, PlotScreen.mimeType);
            os.write(0xC3);
            os.write(ObexUtil.toBytes(fileSize));
            Date date = new Date();
            date.setTime(PlotScreen.fileModifiedTime);
            ObexUtil.writeTimeHeader(os, date);
        }
        os.write(0x48);
        // The length of the 0x48 body header is end-start+3; start 0 and end 344 give 347.
        int sequence = end + 3;
        os.write(ObexUtil.highByte(sequence - start));
        os.write((sequence - start) & 0xFF);
        for (int i = start; i < end; i++)
            os.write(data[i]);
        os.flush();
    }

    /**
     * Reads the connect reply. Byte 0 is the response code and bytes 1-2 are the reply length.
     * Bytes 3-4 are checked against 0x10 and 0, and bytes 5-6 become payloadLength, the
     * packet size used for chunks. Returns false only when the code is 0xA0 and the checked
     * bytes match. Reading stops after the declared length.
     */
    public final boolean checkResponse(InputStream is) throws IOException {
        // Starts as refused and clears only on the 0xA0 code, so an empty or truncated reply
        // counts as a refusal.
        boolean refused = true;
        int packetLength = 0;
        int i = 0;
        // Reset here so a reply shorter than seven bytes leaves the chunk size at 0.
        payloadLength = 0;
        int data;
        try {
            while ((data = is.read()) != -1) {
                if (i == 0) { //pierwszy bajt - kod odpowiedzi
                    if (data == 0xA0)
                        refused = false;
                } else if (i == 1) //długość pakietu
                    packetLength += ((data << 8) & 0xFF00);
                else if (i == 2)
                    packetLength += data;
                else if (i == 3) {
                    // Each check applies only when the declared length reaches that byte, so a
                    // 3-byte reply skips the version and flag checks and the size bytes.
                    if ((packetLength > 3) && (data != 0x10))
                        refused = true;
                } else if ((i == 4) && (packetLength > 4)) {
                    if (data != 0)
                        refused = true;
                } else if ((i == 5) && (packetLength > 5)) { //bajty 5-6: rozmiar pakietu danych
                    payloadLength += ((data << 8) & 0xFF00);
                } else if ((i == 6) && (packetLength > 6)) {
                    payloadLength += data;
                }
                i++;
                // Stops as soon as the declared number of bytes has been read, so nothing past the
                // reply is consumed; a 7-byte reply stops after byte 6.
                if (i == packetLength)
                    break;
            }
        } catch (IOException ex) {
            // A read error after an accepted reply is ignored and the current result returned;
            // otherwise it is rethrown as IOException.
            if (refused)
                throw new IOException();
        }
        return refused;
    }

    /**
     * Answers a GET by writing the raw bytes of selectedDir/header[1]/header[2] to the peer, or a
     * plain-text error. It posts step 1 for a missing directory, step 2 for a sent file and step 3
     * for a missing file.
     */
    public final void sendImage(OutputStream os) {
        String path = (MainActivity.selectedDir + File.separator) + this.header[1];
        File dir = new File(path);
        String errorString;
        // The directory must exist and resolve inside selectedDir, so a directory name containing
        // "../" that leads outside takes the error path.
        if (!(dir.isDirectory()) || !isWithin(new File(MainActivity.selectedDir + File.separator), dir)) {
            try {
                errorString = "Brak katalogu:" + path;
                os.write(errorString.getBytes());
                os.flush();
                handler.post(new StepViewTask(this, 1));
            } catch (IOException ex) {
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter));
            }
        } else {
            // A file name resolving outside the directory makes requireWithin throw
            // FileNotFoundException, which is handled like a missing file.
            try (FileInputStream fileInputStream = new FileInputStream(requireWithin(dir, new File(path + File.separator + this.header[2])))) {
                // The buffer is sized by available() and filled by a single read call.
                byte[] data = new byte[fileInputStream.available()];
                fileInputStream.read(data);
                os.write(data);
                progress.setProgress(100);
                handler.post(new StepViewTask(this, 2));
                os.flush();
            } catch (FileNotFoundException ex) {
                try {
                    errorString = this.activity.getResources().getString(R.string.fileNotFound) + ":" + path + File.separator + this.header[2];
                    os.write(errorString.getBytes());
                    os.flush();
                    handler.post(new StepViewTask(this, 3));
                } catch (IOException ex1) {
                    StringWriter stringWriter = new StringWriter();
                    ex1.printStackTrace(new PrintWriter(stringWriter));
                }
            } catch (IOException ex) {
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter));
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and links, and treats the base
     * itself as inside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath))
                return true;
            // The trailing separator stops a sibling such as "/data/ab" from matching the base
            // "/data/a".
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            return targetPath.startsWith(basePath);
        } catch (IOException ex) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Throws FileNotFoundException so that the callers' existing missing-file handling also covers
     * paths outside the base.
     */
    private static File requireWithin(File base, File target) throws FileNotFoundException {
        if (!isWithin(base, target))
            throw new FileNotFoundException(target.getPath());
        return target;
    }

    /**
     * Sends the file in one last packet when it fits in payloadLength. Otherwise it sends chunks,
     * each acknowledged before the next, then a last packet with the remainder, checks the final
     * reply and sends a disconnect packet. The result goes to ResultTask, and the finally closes
     * the streams and socket.
     */
    public final void sendFile(InputStream is, OutputStream os) throws IOException {
        boolean failed;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(PlotScreen.filePath));
            try {
                // The whole file is read into memory, and the chunk arithmetic below uses
                // fileSize, so it relies on the buffer holding that many bytes.
                byte[] data = new byte[fileInputStream.available()];
                fileInputStream.read(data);
                double percent = 0; //%
                // The size of a single packet holding everything: fixed header bytes, the name as
                // two-byte characters plus a terminator, the type, two three-byte headers and the
                // data. Name "plot", type "image/png" and 1000 bytes give 31+10+9+3+3+1000=1056.
                int totalSize = (int) (31 + (PlotScreen.selectedName.length() + 1) * 2 + PlotScreen.mimeType.length() + 3 + 3 + this.fileSize); //rozmiar pliku razem z nagłówkami
                int rejected = 0;
                if (totalSize > this.payloadLength) {
                    int end = 0;
                    int start = 0;
                    int overhead;
                    while (true) {
                        // The first chunk also carries the file headers, so its overhead is
                        // totalSize minus the data; later chunks need only 6 bytes, three for the
                        // packet header and three for the body header.
                        if (start > 0) {
                            overhead = 6;
                        } else {
                            overhead = (int) (totalSize - this.fileSize);
                        }
                        // With payloadLength 400 and overhead 56, the first chunk holds 344 bytes
                        // and ends at 344; the next holds 394 and ends at 738.
                        int chunkSize = this.payloadLength - overhead;
                        end += chunkSize;
                        sendChunk(os, data, start, end);
                        int response = 0;
                        int chunkResponseLength = 0;
                        //READ RESPONSE
                        int data1;
                        // Each chunk's reply is read up to its declared length before anything
                        // else is sent.
                        rejected = 1;
                        try {
                            while ((data1 = is.read()) != -1) {
                                if (response == 0) { //first byte - response code
                                    // A first byte of 0x90 means the chunk was accepted.
                                    // rejected 0 marks acceptance and 1 marks failure.
                                    if (data1 == 0x90)
                                        rejected = 0;
                                } else if (response == 1)
                                    chunkResponseLength += ((data1 << 8) & 0xFF00);
                                else if (response == 2)
                                    chunkResponseLength += data1;
                                response++;
                                if (response == chunkResponseLength)
                                    break;
                            }
                        } catch (IOException ex) {
                            // A read error is tolerated only after an accepting 3-byte reply.
                            if ((rejected != 0) || (chunkResponseLength != 3))
                                throw new IOException();
                        }
                        if (rejected == 0) {
                            // Adds each accepted chunk's share of the file; 344 bytes of 1000 add
                            // 34.4%.
                            double share = ((chunkSize * 100.0) / this.fileSize);
                            percent += share; //PROGRESS REFRESHER
                            progress.setProgress((int) Math.round(percent));
                        }
                        // Another chunk is sent only while a full one still fits; with fileSize
                        // 1000 and end 738, 394+738 exceeds 1000, so the loop stops.
                        if ((this.payloadLength - 6 + end <= this.fileSize) && (rejected == 0)) {
                            start = end;
                            continue;
                        }
                        // The last packet carries the rest: total 1000+6-738=268, which is 262
                        // data bytes plus six header bytes. After a rejected chunk it is skipped
                        // and the transfer fails.
                        if (rejected == 0)
                            sendDataPacket(os, data, end, (int) (this.fileSize + 6 - end));
                        break;
                    }
                } else {
                    // Everything fits in one packet, so the last packet carries the headers and
                    // the whole file.
                    sendDataPacket(os, data, 0, totalSize);
                }
                // The reply to the final packet must start with 0xA0 for the transfer to
                // count as successful.
                if (rejected == 0) { //odpowiedź na ostatni pakiet
                    int response = 0;
                    int finalResponse = 1;
                    int packetLength = 0;
                    int data1;
                    try {
                        while ((data1 = is.read()) != -1) {
                            if (response == 0) {
                                if (data1 == 0xA0)
                                    finalResponse = 0;
                            } else if (response == 1)
                                packetLength += ((data1 << 8) & 0xFF00);
                            else if (response == 2)
                                packetLength += data1;
                            response++;
                            if (response == packetLength)
                                break;
                        }
                    } catch (IOException ex) {
                        if ((finalResponse != 0) || (packetLength != 3))
                            throw new IOException();
                    }
                    // failed reflects only the final reply code, since a read error with any other
                    // reply has already thrown.
                    failed = finalResponse != 0;
                } else {
                    failed = true;
                }
                // The disconnect is sent only after success, and a read error counts only after a
                // 3-byte reply starting with 0xA0; otherwise it becomes IOException.
                if (!failed) {
                    progress.setProgress(100); //wypełnienie progresbara
                    int i = 0;
                    int closeResponse = 1;
                    int packetLength = 0;
                    try {
                        os.write(0x81); //pakiet końcowy 0x81 o długości 3
                        os.write(0);
                        os.write(3);
                        os.flush();
                        int data1;
                        while ((data1 = is.read()) != -1) {
                            if (i == 0) {
                                if (data1 == 0xA0)
                                    closeResponse = 0;
                            } else if (i == 1)
                                packetLength += ((data1 << 8) & 0xFF00);
                            else if (i == 2)
                                packetLength += data1;
                            i++;
                            if (i == packetLength)
                                break;
                        }
                    } catch (Exception ex) {
                        if ((closeResponse != 0) || (packetLength != 3))
                            throw new IOException();
                    }
                }
                // Posted after success or failure; an IOException thrown above skips it and
                // reaches call's catch.
                handler.post(new ResultTask(this, failed, 1));
            } finally {
                // Closes the file, both streams and the shared client socket, so call's later
                // close acts on an already closed socket.
                fileInputStream.close();
                os.close();
                is.close();
                clientSocket.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and no result task is posted.
            Log.v("Bluetooth", "File Not Found Exception");
        }
    }
}
