package com.google.android.gms.internal.ads;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds a growable data buffer e and a second buffer h. Method d clears both, f flips both, and
 * e(int) grows e.
 */
public class II extends l1_2 {

    static {
        sb.a("media3.decoder");
    }

    public final FI d = new FI();
    // 1 allocates heap buffers, 2 direct buffers; any other value forbids growing the buffer
    public final int i;
    public long g;
    public ByteBuffer e;
    public A2_2 c;
    public boolean f;
    public ByteBuffer h;

    public II(int bufferReplacementMode) {
        this.i = bufferReplacementMode;
    }

    /**
     * Resets the flags and clears both buffers.
     */
    public void d() {

        b = 0;

        if (e != null) {
            ((Buffer) e).clear();
        }
        if (h != null) {
            ((Buffer) h).clear();
        }

        f = false;
    }

    /**
     * Makes room for length more bytes after the current position and keeps the bytes already
     * written. Example: capacity 10, position 8, length 5 needs 13, so a 13-byte buffer is made
     * and 8 bytes are copied.
     */
    public final void e(int length) {
        ByteBuffer currentData = this.e;
        if (currentData == null) {
            this.e = g(length);
            return;
        }

        // Check whether the current buffer is sufficient.
        int capacity = currentData.capacity();
        int position = currentData.position();
        int requiredCapacity = position + length;
        if (capacity >= requiredCapacity) {
            this.e = currentData;
            return;
        }

        // Instantiate a new buffer if possible.
        ByteBuffer newData = g(requiredCapacity);
        // A freshly allocated buffer is big-endian, so the old byte order is carried over.
        newData.order(currentData.order());
        // Copy data up to the current position from the old buffer to the new one.
        if (position > 0) {
            ((Buffer) currentData).flip();
            // After the copy, newData's position equals the old position, so later writes continue
            // where they stopped.
            newData.put(currentData);
        }
        // Set the new buffer.
        this.e = newData;
    }

    /**
     * Switches both buffers from writing to reading: the limit becomes the written length and the
     * position becomes 0.
     */
    public final void f() {
        if (e != null) {
            ((Buffer) e).flip();
        }

        if (h != null) {
            ((Buffer) h).flip();
        }
    }

    /**
     * Throws HI with the current and requested capacity when mode is neither 1 nor 2. This also
     * happens on the first allocation.
     */
    public final ByteBuffer g(int capacity) {
        if (i == 1) {
            return ByteBuffer.allocate(capacity);
        } else if (i == 2) {
            return ByteBuffer.allocateDirect(capacity);
        }
        int currentCapacity = e == null ? 0 : e.capacity();
        throw new HI(currentCapacity, capacity);
    }
}
