package com.dorlaro.dict;

import java.io.IOException;

/**
* FIFO array used as data pushback buffer.
*/
public final class PushbackBuffer
{
    private int[] buffer;
    private int readPos = 0;
    private int writePos = 0;
    public PushbackBuffer() {
        // Capacity is fixed at 32; pushing a 33rd unread value throws IOException.
        buffer = new int[32];
    }
    /**
    * @return The number of values that can be popped off the buffer.
    */
    public final int available() {
        return writePos - readPos;
    }
    /**
    * Removes the first value and returns it.
    */
    public final int pop() {
        if (readPos < writePos) {
            int tmp = buffer[readPos];
            readPos++;
            // Emptying the buffer rewinds both positions, so writes restart at the front.
            if (readPos == writePos) {
                writePos = 0;
                readPos = 0;
            }
            return tmp;
        }
        // This is an Error, not an Exception: callers must check available() first, since catch
        // (Exception) blocks do not stop it.
        throw new Error("pf() buffer empty");
    }
    /**
    * Appends a value to the end of the buffer.
    */
    public final void push(int value) throws IOException {
        // Unread values are shifted to the front only once the write end is reached.
        if (writePos == 32 && readPos > 0) {
            System.arraycopy(buffer, readPos, buffer, 0, writePos - readPos);
            writePos -= readPos;
            readPos = 0;
        }
        if (writePos < 32) {
            buffer[writePos] = value;
            writePos++;
            return;
        } else {
            throw new IOException("p() buffer full");
        }
    }
    /*
    * Clears the contents of the whole buffer.
    */
    public final void clear() {
        writePos = 0;
        readPos = 0;
    }
}
