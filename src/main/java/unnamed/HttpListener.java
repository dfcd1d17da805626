package unnamed;

import java.io.IOException;

/**
 * Receives the outcome of a request made through HttpClient.
 */
public interface HttpListener
{
    /**
     * Called with the body of the server's reply.
     */
    void parseResponse(String response) throws IOException;

    /**
     * Called when the request failed.
     */
    void handleError(Exception e);
}
