/*
 * Tests internet search against a local HTTP server that answers as the search server. One server
 * and one phone are started for the whole class and shared by every test, so each test begins by
 * returning to the canvas and clearing the input line. The HTTP proxy properties send the MIDlet's
 * requests to that server. The cases cover a known word, a word the server does not know, an empty
 * line, a word outside what trial mode searches, and an unreachable server.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorlaro.Phone;
import com.sun.net.httpserver.HttpServer;

/**
 * D8: internet search through the dictionary search server's stand-in.
 */
public class DictInternetTest
{
    private static HttpServer server;
    private static Phone phone;
    private static Dict dict;

    @BeforeClass
    public static void start() throws Exception
    {
        server = Phone.vendorServer();
        // Proxy settings are set before the phone starts, routing the MIDlet's HTTP requests to
        // the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        phone = new Phone("com.dorlaro.dict.Dict");
        dict = (Dict) phone.midlet;
        phone.screen(DictionaryCanvas.class);
    }

    @AfterClass
    public static void stop()
    {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    @Before
    public void clearLine() throws Exception
    {
        // A previous test may have left an alert shown, so the canvas is awaited first.
        phone.screen(DictionaryCanvas.class);
        Screen.clear(dict);
    }

    @Test
    public void serverEntriesAreShown() throws Exception
    {
        phone.keys("bought");
        Screen.shows(dict, "koupit");
        phone.command("Internet search");
        String shown = Screen.shows(dict, "Result of internet search");
        assertTrue(shown, shown.startsWith("Result of internet search\nbought [bɔ:t]\n{bought}See also following: <icon>\n"
            + "buy  bought\n{buy bought}koupit \n{koupit}"));
    }

    @Test
    public void wordTheServerDoesNotKnow() throws Exception
    {
        phone.keys("cab");
        Screen.shows(dict, "Not found");
        // once the local lookup has ended, only the server's answer replaces its line
        Phone.waitFor(() -> dict.searcher.getState() == Thread.State.WAITING);
        // The line object from the local lookup, kept so the check below can tell it was replaced.
        Object local = dict.canvas.lines.firstElement();
        phone.command("Internet search");
        // Both must hold: the local line is gone and the new text is again exactly "Not found".
        Phone.waitFor(() -> !dict.canvas.lines.contains(local) && Screen.text(dict).equals("Not found\n"));
    }

    @Test
    public void emptyLineGivesTheHint() throws Exception
    {
        phone.command("Internet search");
        // With nothing typed, the command only shows a hint alert and sends no request.
        assertTrue(phone.alert().startsWith("Firstly enter a word, which you want to find, to the search box."));
    }

    @Test
    public void trialSearchesTheInternetOnlyAtoE() throws Exception
    {
        phone.keys("go");
        phone.command("Internet search");
        // In trial mode the canvas shows the purchase notice instead of a server result.
        Screen.shows(dict, "You haven't purchased intern-");
    }

    @Test
    public void noServerGivesTheConnectionError() throws Exception
    {
        phone.keys("bag");
        String port = System.getProperty("http.proxyPort");
        // A server started and stopped at once leaves a port on which nothing listens.
        HttpServer stopped = Phone.vendorServer();
        stopped.stop(0);
        System.setProperty("http.proxyPort", Integer.toString(stopped.getAddress().getPort()));
        try
        {
            phone.command("Internet search");
            assertTrue(phone.alert().startsWith("Internet connection error: java.net.ConnectException"));
        }
        finally
        {
            // Restores the live server's port so later tests in the shared phone reach it again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
