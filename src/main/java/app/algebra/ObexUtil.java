package app.algebra;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * OBEX header writers and byte helpers for BluetoothTransfer. Multi-byte values are big-endian, as
 * the OBEX packet format requires.
 */
public final class ObexUtil {

    private ObexUtil() {
    }

    /** Four bytes, most significant first. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The low four bytes of value, most significant first (the OBEX Length header holds 4). */
    public static byte[] toBytes(long value) {
        return toBytes((int) value);
    }

    /** Bits 8-15 of value, the high byte of a 2-byte length. */
    public static byte highByte(int value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    /** Name header (0x01): 2-byte length, then the text as UTF-16BE ending in a 0x0000 pair. */
    public static void writeUnicodeHeader(OutputStream os, String text) throws IOException {
        byte[] chars = text.getBytes("UTF-16BE");
        int length = 3 + chars.length + 2;
        os.write(0x01);
        os.write(highByte(length));
        os.write(length & 0xFF);
        os.write(chars);
        os.write(0);
        os.write(0);
    }

    /** Type header (0x42): 2-byte length, then the ASCII text ending in a 0x00 byte. */
    public static void writeAsciiHeader(OutputStream os, String text) throws IOException {
        byte[] chars = text.getBytes("US-ASCII");
        int length = 3 + chars.length + 1;
        os.write(0x42);
        os.write(highByte(length));
        os.write(length & 0xFF);
        os.write(chars);
        os.write(0);
    }

    /** Time header (0x44): 2-byte length, then the UTC time as ISO 8601 text "yyyyMMddTHHmmssZ". */
    public static void writeTimeHeader(OutputStream os, Date date) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        byte[] chars = format.format(date).getBytes("US-ASCII");
        int length = 3 + chars.length;
        os.write(0x44);
        os.write(highByte(length));
        os.write(length & 0xFF);
        os.write(chars);
    }
}
