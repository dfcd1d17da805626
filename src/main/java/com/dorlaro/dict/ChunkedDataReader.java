/*
 * Reads dictionary data as one continuous byte sequence stored across numbered resource files of
 * dataFileSize bytes each, tracking a global position together with the current file index and the
 * offset inside that file. seek maps a global position to a file and an offset, then either reads
 * forward in the open stream or reopens the right resource and reads up to the offset. read
 * returns bytes one at a time and moves on to the next file when a stream ends. While the
 * inherited recording flag is set, each byte read is also queued in the pushback buffer; when
 * recording is off, queued bytes are returned before any new byte is read.
 */
package com.dorlaro.dict;

import java.io.IOException;
import java.io.InputStream;

/*
The iterator class that iterates over dictionary data.
*/
public final class ChunkedDataReader extends DataReader
{
    private int dataFileSize;

    private int lang1End;
    private int lang2End;
    private InputStream stream = null;

    private int position = 0;
    private int fileIndex = 0;
    private int fileOffset = 0;

    private byte[] buffer = null;
    private PushbackBuffer pushback = new PushbackBuffer();

    /**
     * Constructor.
     *
     * @param dict Dict object.
     */
    public ChunkedDataReader(Dict dict) {
        dataFileSize = dict.config.dataFileSize;
        buffer = new byte[dataFileSize];
        lang1End = dict.config.lang1End;
        lang2End = dict.config.lang2End;
    }

    
    /**
     * Advances the stream by reading and discarding up to length bytes into buffer, and stops
     * early at end of stream. Offsets passed here come from a modulo by dataFileSize, so they
     * always fit in the buffer.
     */
    private void fillBuffer(InputStream stream, int length) throws IOException {
        int done = 0, read;
        while (done < length && (read = stream.read(buffer, done, length - done)) > 0) {
            done += read;
        }
    }

    /**
     * Moves reading pointer to the given position.
     */
    public final void seek(int newPosition) {
        try {
            // Files are numbered from 1 and opened as resource "/" plus the number: with
            // dataFileSize 1000, position 2500 gives offset 500 and file 1 + 2000/1000 = 3, that
            // is resource "/3".
            int newOffset = newPosition % dataFileSize;
            int newFile = 1 + (newPosition - newOffset) / dataFileSize;
            // Only a forward move inside the open file reads on from the current offset. A
            // backward move, an equal offset or a different file reopens the resource and reads
            // from its start. The first seek always reopens, because fileIndex starts at 0 and
            // newFile is at least 1.
            if ((newFile == fileIndex) && (newOffset > fileOffset)) {
                int seekLength = newOffset - fileOffset;
                fillBuffer(stream, seekLength);
                fileOffset = newOffset;
                position = newPosition;
            } else {
                fileIndex = newFile;
                fileOffset = newOffset;
                position = newPosition;
                if (stream != null) {
                    stream.close();
                }
                stream = unnamed.ImageLoader.openResource("/" + Integer.toString(fileIndex));
                fillBuffer(stream, fileOffset);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void skip(int total) {
        seek(position + total);
    }

    public final int read() {
        try {
            int ch;
            if (!recording) {
                if (pushback.available() > 0) {
                    return pushback.pop();
                }
            }
            // Before the first seek, or after close, there is no stream, so read returns -1.
            if (stream == null) return -1;
            if ((ch = stream.read()) == -1) {
                // The last file of the language 1 section and the last file of the language 2
                // section end their data. Reaching end of stream there returns -1 instead of
                // opening the next file.
                if ((lang1End == fileIndex) || (lang2End == fileIndex)) {
                    return -1;
                }
                fileIndex++;
                fileOffset = 0;
                if (stream != null) {
                    stream.close();
                }
                stream = unnamed.ImageLoader.openResource("/" + Integer.toString(fileIndex));
                ch = stream.read();
            }
            position++;
            fileOffset++;
            // Bytes are queued only while recording is set, so the pushback buffer holds exactly
            // the bytes read since recording began, up to its capacity.
            if (!recording) {
                return ch;
            }
            try {
                pushback.push(ch);
                return ch;
            }
            catch (IOException e) {
            }
            return -1;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final void clearPushback() {
        pushback.clear();
    }

    public final void close() {
        try {
            pushback.clear();
            if (stream != null) {
                stream.close();
                stream = null;
            }

            position = 0;
            fileIndex = 0;
            fileOffset = 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
