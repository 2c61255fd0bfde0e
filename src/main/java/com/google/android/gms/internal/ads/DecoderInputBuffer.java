package com.google.android.gms.internal.ads;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds a growable data buffer data and a second buffer supplementalData. Method clear clears both,
 * flip flips both, and ensureSpaceForWrite(int) grows data.
 */
public class DecoderInputBuffer extends DecoderBuffer {

    static {
        MediaLibraryInfo.registerModule("media3.decoder");
    }

    public final CryptoInfo cryptoInfo = new CryptoInfo();
    // 1 allocates heap buffers, 2 direct buffers; any other value forbids growing the buffer
    public final int bufferReplacementMode;
    public long timeUs;
    public ByteBuffer data;
    public Format format;
    public boolean waitingForKeys;
    public ByteBuffer supplementalData;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    /**
     * Resets the flags and clears both buffers.
     */
    public void clear() {

        flags = 0;

        if (data != null) {
            ((Buffer) data).clear();
        }
        if (supplementalData != null) {
            ((Buffer) supplementalData).clear();
        }

        waitingForKeys = false;
    }

    /**
     * Makes room for length more bytes after the current position and keeps the bytes already
     * written. Example: capacity 10, position 8, length 5 needs 13, so a 13-byte buffer is made
     * and 8 bytes are copied.
     */
    public final void ensureSpaceForWrite(int length) {
        ByteBuffer currentData = this.data;
        if (currentData == null) {
            this.data = createReplacementByteBuffer(length);
            return;
        }

        // Check whether the current buffer is sufficient.
        int capacity = currentData.capacity();
        int position = currentData.position();
        int requiredCapacity = position + length;
        if (capacity >= requiredCapacity) {
            this.data = currentData;
            return;
        }

        // Instantiate a new buffer if possible.
        ByteBuffer newData = createReplacementByteBuffer(requiredCapacity);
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
        this.data = newData;
    }

    /**
     * Switches both buffers from writing to reading: the limit becomes the written length and the
     * position becomes 0.
     */
    public final void flip() {
        if (data != null) {
            ((Buffer) data).flip();
        }

        if (supplementalData != null) {
            ((Buffer) supplementalData).flip();
        }
    }

    /**
     * Throws InsufficientCapacityException with the current and requested capacity when mode is neither 1 nor 2. This also
     * happens on the first allocation.
     */
    public final ByteBuffer createReplacementByteBuffer(int capacity) {
        if (bufferReplacementMode == 1) {
            return ByteBuffer.allocate(capacity);
        } else if (bufferReplacementMode == 2) {
            return ByteBuffer.allocateDirect(capacity);
        }
        int currentCapacity = data == null ? 0 : data.capacity();
        throw new InsufficientCapacityException(currentCapacity, capacity);
    }
}
