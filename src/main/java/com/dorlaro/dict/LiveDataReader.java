/*
 * Reads dictionary data from a single file on the device file system through the FileConnection
 * API rather than from bundled resources. The constructor checks that the API classes exist, opens
 * the connection and its input stream, and throws DictionaryException if any of these steps fails.
 * The stream has no random access, so seek closes it, reopens it from the start of the file and
 * skips forward; every seek therefore costs a pass from the beginning. read follows the same
 * pushback rule as ChunkedDataReader: bytes are queued while recording is set and returned from
 * the queue first when it is not. After construction, errors are reported through
 * dict.errorMessage and are not thrown.
 */
package com.dorlaro.dict;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/*
The iterator class that iterates over dictionary data.
*/
public final class LiveDataReader extends DataReader
{
    private Dict dict;
    private InputStream stream = null;
    private PushbackBuffer pushback = new PushbackBuffer();
    
    /**
     * Read from the config but not used in this class.
     */
    private int dataFileSize;
    
    private FileConnection fileConnection = null;
    private String filePath = "file:///e:/livedata.lid";
    
    /**
    Constructor.
    @param dict The application object.
    */
    public LiveDataReader(Dict dict) throws DictionaryException {
        this.dict = dict;
        dataFileSize = dict.config.dataFileSize;
        
        try {
            // Looking the API classes up by name first means a device without them gets a
            // DictionaryException with a plain message.
            Class.forName("javax.microedition.io.Connector");
            Class.forName("javax.microedition.io.file.FileConnection");
        } catch (ClassNotFoundException e) {
            throw new DictionaryException("No FileConnection API available");
        }
        try {
            fileConnection = (FileConnection)Connector.open(filePath, Connector.READ);
        } catch (IOException e) {
            System.err.println("Connector.open error: " + e.getMessage());
            e.printStackTrace();
            throw new DictionaryException("Cannot open data file " + filePath + " Reason: " + e.toString());
        }
        // A missing file is only logged here; openInputStream then fails and the catch below
        // converts that failure into DictionaryException.
        if (!fileConnection.exists()) {
            System.err.println("File does not exist!!!");
        }
        
        try {
            stream = fileConnection.openInputStream();
        } catch(IOException e) {
            System.err.println("fconn.openInputStream exception" + e.getMessage());
            e.printStackTrace();
            // The connection is closed before throwing, so a failed constructor does not leave it
            // open.
            close();
            throw new DictionaryException("Cannot read data file from " + filePath + " Reason: " + e.toString());
        }
    }
    
    /**
    Moves reading pointer to the given position.
    The input stream is reopened and skipped to the position.
    */
    public final void seek(int position) {
        try {
            try {
                if (stream != null) {
                    stream.close();
                }
                // close shuts the connection, so seek reopens it when needed before opening a
                // fresh stream.
                if (!fileConnection.isOpen()) {
                    fileConnection = (FileConnection)Connector.open(filePath, Connector.READ);
                }
                stream = fileConnection.openInputStream();
            } catch(Exception e) {
                dict.errorMessage("Cannot read data file from " + filePath + " Reason: " + e.toString());
                e.printStackTrace();
            }
            // position is an absolute offset, because the stream was just reopened at the start of
            // the file.
            skip(position);
        }
        catch (Exception e) {
            dict.errorMessage("seek failed " + e.toString());
            e.printStackTrace();
        }
    }
    
    public final void skip(int total) {
        try {
            long skipped;
            // InputStream.skip may skip fewer bytes than asked, so the loop repeats until total is
            // used up or skip returns 0, for example at end of file. total is counted from the
            // current stream position, not from the start of the file.
            while (total > 0 && (skipped = stream.skip(total)) > 0) {
                total -= skipped;
            }
        } catch (IOException e) {
            dict.errorMessage("skip failed " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public final int read() {
        try {
            int ch;
            if (!recording) {
                if (pushback.available() > 0) {
                    return pushback.pop();
                }
            }
            try {
                ch = stream.read();
            } catch (Exception e) {
                dict.errorMessage("internal read failed " + e.toString());
                ch = -1;
                e.printStackTrace();
            }
            if (!recording) {
                return ch;
            }
            try {
                // push throws when 32 values are already queued; read then reports the failure and
                // returns -1.
                pushback.push(ch);
            } catch (IOException e) {
                dict.errorMessage("push back failed");
                ch = -1;
            }
            return ch;
        } catch (Exception e) {
            dict.errorMessage("read failed " + e.toString());
            e.printStackTrace();
            return -1;
        }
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
            // The connection is closed as well; a later seek reopens it.
            fileConnection.close();
        }
        catch (Exception e) {
            dict.errorMessage("stream close failed " + e.getMessage());
            e.printStackTrace();
        }
    }
    

}
