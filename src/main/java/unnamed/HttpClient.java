/*
 * Runs one worker thread that takes queued POST requests in arrival order, sends each as a
 * form-encoded UTF-8 body, and passes the reply text to its HttpListener. request adds to a shared
 * Vector that is also the lock and wait signal, and run sleeps on it until work arrives or close
 * stops it. init must supply the Display before an exchange ends, because the follow-up screen is
 * shown through it. encode, split and readImei are static helpers for building requests and
 * reading replies.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Sends HTTP requests one at a time on its own thread and hands the replies
 * to their listeners. The last one created is cached in a static variable.
 */
public final class HttpClient extends Thread
{
    /**
     * Each constructor call overwrites this, so it refers to the most recently created client
     * until release clears it.
     */
    private static HttpClient instance = null;

    private Display display;
    private final Vector queue = new Vector();
    /**
     * Read and written only while holding the queue lock, so a change from close is seen by run
     * after it wakes.
     */
    private boolean running = true;

    // the exchange being served: did its listener take over the display?
    private boolean closed;

    public HttpClient()
    {
        instance = this;
    }

    public static HttpClient getInstance()
    {
        return instance;
    }

    public static void release()
    {
        instance = null;
    }

    public final void init(Display display)
    {
        this.display = display;
    }

    /**
     * Queues a POST of the form-encoded params to the url.
     *
     * @param screen shown when the exchange ends, unless the listener closed it
     */
    public final void request(String url, String params, HttpListener listener, Displayable screen)
    {
        synchronized (queue)
        {
            // Each entry is an array of url, params, listener and screen, which run unpacks by
            // those index positions.
            queue.addElement(new Object[] { url, params, listener, screen });
            queue.notify();
        }
    }

    /**
     * Ends the thread.
     */
    public final void close()
    {
        synchronized (queue)
        {
            running = false;
            // Wakes a waiting worker so it sees running is false. Requests still queued are
            // dropped, because run checks running before taking the next one.
            queue.notify();
        }
    }

    /**
     * The listener takes over the display; the screen given, if any, is shown.
     */
    public final void close(Displayable screen)
    {
        // This suppresses the queued screen only when called after run resets the flag for the
        // current exchange and before run checks it after parseResponse.
        closed = true;
        if (screen != null)
            display.setCurrent(screen);
    }

    public final void run()
    {
        while (true)
        {
            Object[] next;
            synchronized (queue)
            {
                // A loop rather than a single wait, so a wake-up that finds nothing queued while
                // still running goes back to waiting.
                while (running && queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                if (!running)
                    return;
                next = (Object[]) queue.elementAt(0);
                // The head is taken under the lock to keep requests first in, first out. The
                // network call below then runs without the lock, so request never waits on it.
                queue.removeElementAt(0);
            }
            HttpListener listener = (HttpListener) next[2];
            // Reset for each exchange so a close from an earlier listener cannot suppress this
            // one's screen.
            closed = false;
            try
            {
                listener.parseResponse(post((String) next[0], (String) next[1]));
                if (!closed && next[3] != null)
                    display.setCurrent((Displayable) next[3]);
            }
            catch (Exception e)
            {
                // A failure in posting, parsing or showing the screen reaches handleError, no
                // queued screen is shown, and the loop moves on to the next request.
                listener.handleError(e);
            }
        }
    }

    private static String post(String url, String params) throws IOException
    {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try
        {
            // The body is encoded first so that Content-Length carries its byte length rather than
            // its character count. For example, "a=é" has 3 characters but 4 bytes.
            byte[] body = params.getBytes("UTF-8");
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(body.length));
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 becomes an IOException that names the code.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int c;
            // The reply is read byte by byte into memory until end of stream, and only then
            // decoded as UTF-8.
            while ((c = in.read()) != -1)
                reply.write(c);
            in.close();
            return new String(reply.toByteArray(), "UTF-8");
        }
        finally
        {
            connection.close();
        }
    }

    /**
     * URL-encodes the UTF-8 bytes of a text.
     */
    public static String encode(String text)
    {
        StringBuffer result = new StringBuffer();
        byte[] bytes;
        try
        {
            bytes = text.getBytes("UTF-8");
        }
        catch (IOException e)
        {
            // Falls back to the platform default encoding if UTF-8 is unsupported.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++)
        {
            int b = bytes[i] & 0xFF;
            // Letters, digits and - _ . * pass through unchanged. Every other byte, including
            // space, becomes %XX in upper-case hex: space (32) gives %20, and é gives %C3%A9.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                || b == '-' || b == '_' || b == '.' || b == '*')
                result.append((char) b);
            else
                result.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
        }
        return result.toString();
    }

    /**
     * Splits a text at every occurrence of the separator; empty parts are kept.
     */
    public static String[] split(String text, String separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) >= 0)
        {
            parts.addElement(text.substring(start, found));
            // Searching resumes after the separator, so "a,,b" split at "," gives "a", "", "b".
            // Text without the separator gives a single part.
            start = found + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * @return the phone's IMEI where the platform tells it, else ""
     */
    public static String readImei()
    {
        // One vendor property is tried, then another, and the first non-null value is returned.
        String imei = System.getProperty("com.siemens.IMEI");
        if (imei == null)
            imei = System.getProperty("com.sonyericsson.imei");
        return (imei == null) ? "" : imei;
    }
}
