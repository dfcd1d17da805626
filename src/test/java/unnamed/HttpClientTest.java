/*
 * Tests HttpClient's static helpers encode and split, and checks that a request's outcome reaches
 * the right HttpListener method. A local HttpServer on a free port echoes the request method,
 * Content-Type and body, followed by a fixed non-ASCII word, and answers 404 for /missing. The
 * listener puts each reply or error into a blocking queue, and exchange waits up to ten seconds
 * for it. The client is started once before all tests and closed after them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The rules of HttpClient's text helpers and its hand-over to the listener.
 */
public class HttpClientTest
{
    private static HttpServer server;
    private static HttpClient client;
    /**
     * Holds up to 10 outcomes; each exchange takes exactly one.
     */
    private static final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<Object>(10);

    private static final HttpListener listener = new HttpListener()
    {
        public void parseResponse(String response) throws IOException
        {
            // Throwing here checks that an exception from parseResponse is handed on to
            // handleError.
            if (response.contains(" bad "))
                throw new IOException("bad reply");
            outcomes.add(response);
        }

        public void handleError(Exception e)
        {
            outcomes.add(e);
        }
    };

    @BeforeClass
    public static void start() throws Exception
    {
        // Port 0 binds any free port, which exchange reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The trailing word checks that the reply is decoded as UTF-8.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                + new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + " \u010daj").getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        client = new HttpClient();
        client.start();
    }

    @AfterClass
    public static void stop()
    {
        client.close();
        server.stop(0);
    }

    private static Object exchange(String path, String params) throws Exception
    {
        client.request("http://127.0.0.1:" + server.getAddress().getPort() + path, params, listener, null);
        // poll returns null after the timeout, so a lost callback fails the assertion instead of
        // hanging the test.
        return outcomes.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void encodeEscapesAllButUnreservedCharactersOfTheUtf8Bytes()
    {
        // Letters, digits and - _ . * pass unchanged. A space becomes %20, not +. The character č
        // is sent as its two UTF-8 bytes, C4 and 8D.
        assertEquals("aZ09-_.*", HttpClient.encode("aZ09-_.*"));
        assertEquals("a%20b%26c%3Dd%2B%25", HttpClient.encode("a b&c=d+%"));
        assertEquals("%C4%8Daj%0A", HttpClient.encode("\u010daj\n"));
    }

    @Test
    public void splitKeepsEmptyParts()
    {
        // A trailing separator gives an empty last part, "||" gives three empty parts, text
        // without the separator gives one part, and a separator can be several characters long.
        assertArrayEquals(new String[] { "W", "word", "" }, HttpClient.split("W;word;", ";"));
        assertArrayEquals(new String[] { "", "", "" }, HttpClient.split("||", "|"));
        assertArrayEquals(new String[] { "VER:1.0" }, HttpClient.split("VER:1.0", "|"));
        assertArrayEquals(new String[] { "a", "b" }, HttpClient.split("a<>b", "<>"));
    }

    @Test
    public void replyGoesToTheListener() throws Exception
    {
        // The parameters go out as a form-urlencoded POST body exactly as passed, without being
        // encoded again.
        assertEquals("POST application/x-www-form-urlencoded q=%C4%8D&x=1 \u010daj", exchange("/find", "q=%C4%8D&x=1"));
    }

    @Test
    public void failuresGoToHandleError() throws Exception
    {
        Object refused = exchange("/missing", "");
        // A 404 status arrives at handleError as an IOException with the message HTTP 404.
        assertTrue(String.valueOf(refused), refused instanceof IOException && ((IOException) refused).getMessage().equals("HTTP 404"));
        Object badReply = exchange("/", "bad");
        assertEquals("bad reply", ((IOException) badReply).getMessage());
        // Once the server is stopped, the next request fails to connect and the ConnectException
        // goes to handleError.
        server.stop(0);
        Object noServer = exchange("/", "");
        assertTrue(String.valueOf(noServer), noServer instanceof java.net.ConnectException);
    }
}
