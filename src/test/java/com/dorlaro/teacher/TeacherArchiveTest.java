/*
 * Tests the teacher's Theme Manager against a local HTTP server from Phone.vendorServer. The JVM's
 * http.proxyHost and http.proxyPort properties point the app's HTTP connections at that server.
 * One phone and one server serve all tests, and the Theme Manager screen is made current before
 * each test. Themes created in one test stay in the record store for later tests, so each test
 * uses its own theme name.
 */
package com.dorlaro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorlaro.Phone;
import com.sun.net.httpserver.HttpServer;

/**
 * T6: the Theme Manager, with the theme archive server's stand-in.
 */
public class TeacherArchiveTest
{
    private static HttpServer server;
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception
    {
        server = Phone.vendorServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the one the local server was bound to; noServerGivesTheConnectionError
        // changes this property for a while and restores it afterwards.
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        phone = new Phone("com.dorlaro.teacher.TeacherMidlet");
    }

    @AfterClass
    public static void stop()
    {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Before
    public void openThemeManager() throws Exception
    {
        phone.display.setCurrent(ThemeManagerScreen.getInstance());
        phone.screen(ThemeManagerScreen.class);
    }

    /**
     * Creates a theme from the New theme entry and checks the confirmation alert, leaving that
     * alert showing for the caller.
     */
    private static void newTheme(String name) throws Exception
    {
        phone.select("New theme");
        phone.screen(TextBox.class).setString(name);
        phone.command("Create");
        assertEquals("Theme " + name + " created", phone.alert());
    }

    @Test
    public void downloadAsksBeforeOverwritingThenRefusesInTrial() throws Exception
    {
        phone.select("Download from internet archive");
        ThemeListScreen list = phone.screen(ThemeListScreen.class);
        assertEquals("Theme for download", list.getTitle());
        // The archive lists Animals with 3 questions. A local theme of that name already exists,
        // so a replace confirmation comes first, and trial mode then refuses the download, leaving
        // the local count at 6.
        phone.select("Animals (3)");
        assertEquals("A theme named 'Animals' already exists in this mobile. Do you want to replace it?", phone.form("Confirmation"));
        phone.command("Yes");
        assertTrue(phone.alert().startsWith("It is not possible to download themes in trial mode."));
        phone.screen(ThemeManagerScreen.class);
        assertEquals(6, ThemeManager.getInstance().findTheme("Animals").getCount());
    }

    @Test
    public void listedThemeWithoutRightsIsOffered() throws Exception
    {
        phone.select("Download from internet archive");
        ThemeListScreen list = phone.screen(ThemeListScreen.class);
        Phone.waitFor(() -> list.size() > 0 && list.getString(0).equals("Animals (3)"));
        // the archive's reply to a listing, with a theme line of three fields
        ThemeSyncClient.getInstance().parseResponse("VER:1.0|T:Birds:4");
        assertEquals("Birds (4)", list.getString(0));
    }

    @Test
    public void sendNewThenExistingTheme() throws Exception
    {
        newTheme("Travel");
        phone.select("Send to internet archive");
        phone.select("Travel");
        assertEquals("Saved in internet: Travel", phone.alert());
        phone.select("Send to internet archive");
        phone.select("Travel");
        assertEquals("Theme named Travel already exists in the internet archive. Do you want to overwrite it?",
            phone.form("Confirmation"));
        phone.command("OK");
        assertEquals("Saved in internet: Travel", phone.alert());
        // the archive lists it now
        phone.select("Download from internet archive");
        // This select relies on the archive's listing now including Travel with 0 questions.
        phone.select("Travel (0)");
    }

    @Test
    public void renameKeepsTheNameWhenEmpty() throws Exception
    {
        newTheme("Cars");
        phone.select("Rename theme");
        phone.select("Cars");
        // A name of only spaces leaves the theme as Cars and returns to the theme list without an
        // alert.
        phone.screen(TextBox.class).setString("  ");
        phone.command("OK");
        phone.screen(ThemeListScreen.class);
        assertNotNull(ThemeManager.getInstance().findTheme("Cars"));
        phone.select("Cars");
        phone.screen(TextBox.class).setString("Boats");
        phone.command("OK");
        assertEquals("Renamed.", phone.alert());
        assertNull(ThemeManager.getInstance().findTheme("Cars"));
        // The renamed theme has a positive record id, so it is kept in the record store under its
        // new name.
        assertTrue(ThemeManager.getInstance().findTheme("Boats").recordId > 0);
    }

    @Test
    public void removeOwnAndBuiltInTheme() throws Exception
    {
        newTheme("Sports");
        // the chosen theme, removed, leaves the menu with none
        phone.command("Back");
        phone.select("Choose theme");
        phone.select("Sports (0)");
        assertEquals("Theme: Sports", MainMenu.getInstance().getTitle());
        phone.select("Theme Manager");
        phone.select("Remove theme");
        phone.select("Sports");
        assertEquals("Really delete theme Sports?", phone.form("Confirmation"));
        phone.command("Yes");
        assertEquals("Deleted.", phone.alert());
        assertNull(ThemeManager.getInstance().findTheme("Sports"));
        assertEquals("Theme: none", MainMenu.getInstance().getTitle());
        // Food is a built-in theme: removal asks a different confirmation, and after "Deleted."
        // the theme is still found.
        phone.select("Food");
        assertTrue(phone.form("Confirmation").startsWith("Theme Food can't be completely removed"));
        phone.command("Yes");
        assertEquals("Deleted.", phone.alert());
        assertNotNull(ThemeManager.getInstance().findTheme("Food"));
    }

    @Test
    public void noServerGivesTheConnectionError() throws Exception
    {
        // A second server is started and stopped at once, so nothing listens on its port. Pointing
        // the proxy there makes the download fail with ConnectException, and the finally block
        // restores the working port for the other tests.
        String port = System.getProperty("http.proxyPort");
        HttpServer stopped = Phone.vendorServer();
        stopped.stop(0);
        System.setProperty("http.proxyPort", Integer.toString(stopped.getAddress().getPort()));
        try
        {
            phone.select("Download from internet archive");
            assertTrue(phone.alert().startsWith("Error when connecting to internet: java.net.ConnectException"));
            phone.screen(ThemeManagerScreen.class);
        }
        finally
        {
            System.setProperty("http.proxyPort", port);
        }
    }
}
