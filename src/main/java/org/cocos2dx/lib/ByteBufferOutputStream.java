/*
 * Adapts a ByteBuffer to OutputStream, writing at the buffer's position. When a write overflows
 * and auto-enlarge is on, the stream swaps in a larger buffer of the same direct or heap kind,
 * copies what was written, and retries. Callers must fetch getWrappedBuffer after writing, because
 * the reference may change. reset readies the stream for reuse.
 */
package org.cocos2dx.lib;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
    private ByteBuffer wrappedBuffer;
    private final boolean autoEnlarge;

    public ByteBufferOutputStream(ByteBuffer aWrappedBuffer, boolean aAutoEnlarge) {
        wrappedBuffer = aWrappedBuffer;
        autoEnlarge = aAutoEnlarge;
    }

    private void growTo(int aRequestedCapcity) {
        int arCapacity = wrappedBuffer.capacity();
        // The capacity doubles unless the request is larger; for example, capacity 8 with a
        // request of 20 gives 20.
        int arNewCapacity = arCapacity << 1;
        if((arNewCapacity - aRequestedCapcity)<0) {
            arNewCapacity = aRequestedCapcity;
        }

        // A negative result means the int overflowed; a negative request throws, and any other
        // request is capped at Integer.MAX_VALUE.
        if (arNewCapacity < 0) {
            if (aRequestedCapcity < 0)
                throw new OutOfMemoryError();
            else {
                arNewCapacity = Integer.MAX_VALUE;
            }
        }
        
        ByteBuffer arOriginalBuffer = wrappedBuffer;
        wrappedBuffer = arOriginalBuffer.isDirect()
            ? ByteBuffer.allocateDirect(arNewCapacity) : ByteBuffer.allocate(arNewCapacity);
        ((Buffer) arOriginalBuffer).flip(); //Flip to read what have been wrote.
        wrappedBuffer.put(arOriginalBuffer);
    }

    public ByteBuffer getWrappedBuffer() {
        return wrappedBuffer;
    }

    public void reset(int aRequestedCapcity) {
        ((Buffer) wrappedBuffer).clear();
        // Capacity only grows here; it never shrinks.
        if(wrappedBuffer.capacity()<aRequestedCapcity) {
            growTo(aRequestedCapcity);
        }
    }

    @Override
    public void write(int b) {
        try {
            wrappedBuffer.put((byte)b);
        }
        catch (BufferOverflowException e) {
            if(autoEnlarge) {
                // A capacity near the int limit doubles to a negative request, which growTo
                // rejects with OutOfMemoryError.
                growTo(wrappedBuffer.capacity() * 2);
                write(b);
            }
            else {
                throw e;
            }
        }
    }

    @Override
    public void write(byte[] bytes) {
        int arOriginalPosition = 0;
        try {
            arOriginalPosition = wrappedBuffer.position();
            // A bulk put throws before transferring any bytes when space is short, so the retry
            // below writes the array once.
            wrappedBuffer.put(bytes);
        }
        catch (BufferOverflowException e) {
            if(autoEnlarge) {
                // The request also covers the bytes still to come; for example, capacity 8,
                // position 6 and 20 bytes give max(16, 26) = 26.
                growTo(Math.max(wrappedBuffer.capacity() * 2, arOriginalPosition + bytes.length));
                write(bytes);
            }
            else {
                throw e;
            }
        }
    }

    @Override
    public void write(byte[] bytes, int off, int len) {
        int arOriginalPosition = 0;
        try {
            arOriginalPosition = wrappedBuffer.position();
            wrappedBuffer.put(bytes,off,len);
        }
        catch (BufferOverflowException e) {
            if(autoEnlarge) {
                growTo(Math.max(wrappedBuffer.capacity() * 2, arOriginalPosition + len));
                write(bytes,off,len);
            }
            else {
                throw e;
            }
        }
    }
}
