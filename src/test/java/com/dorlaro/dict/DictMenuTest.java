/*
 * Drives the dictionary MIDlet through its menu commands on one emulated phone, which is started
 * once and shared by every test in the class. Each test changes a setting, opens a form or types
 * keys, then reads back the canvas text, the search line or the settings object. The phone and
 * MIDlet outlive each test, so the @After method puts the display back on the canvas, resets
 * immediate search, input mode and keypad layout to choice 0, and clears the search line. That way
 * each test starts from the same state whatever order JUnit runs them in.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorlaro.Phone;

/**
 * D5, D6, D9, D10 and D11: the dictionary's menu.
 */
public class DictMenuTest
{
    /**
     * Shared by all tests in the class, so any state one test leaves behind is seen by the next
     * unless backToDefaults undoes it.
     */
    private static Phone phone;
    private static Dict dict;

    @BeforeClass
    public static void start() throws Exception
    {
        phone = new Phone("com.dorlaro.dict.Dict");
        dict = (Dict) phone.midlet;
        // Blocks until the dictionary canvas is current, so no test starts while the MIDlet is
        // still starting up.
        phone.screen(DictionaryCanvas.class);
    }

    @After
    public void backToDefaults() throws Exception
    {
        // The display is made the canvas first because a failed test may leave a form or text box
        // showing, and the Settings command below is issued from the canvas.
        phone.display.setCurrent(dict.canvas);
        phone.screen(DictionaryCanvas.class);
        setting("Immediate search", 0);
        setting("Input mode", 0);
        setting("Keypad layout", 0);
        Screen.clear(dict);
    }

    /**
     * Opens Settings, sets the labelled control to the given choice index and confirms it. It then
     * waits until the settings form is gone, so the caller's next key press reaches the canvas and
     * not the form.
     */
    private static void setting(String label, int choice) throws Exception
    {
        phone.command("Settings");
        phone.fill(label, choice);
        phone.command("OK");
        Phone.waitFor(() -> phone.display.getCurrent() != dict.settings.form);
    }

    @Test
    public void withoutImmediateSearchTheFireKeySearches() throws Exception
    {
        // Choice 1 turns immediate search off, so typing only shows the prompt and nothing is
        // searched until FIRE is pressed.
        setting("Immediate search", 1);
        phone.key(Canvas.KEY_NUM2);
        Screen.shows(dict, "Press joystick to search");
        phone.key(dict.canvas.getKeyCode(Canvas.FIRE));
        Screen.shows(dict, "about");
    }

    @Test
    public void textBoxInputSearchesThePhrase() throws Exception
    {
        // With input mode 1 a typed letter opens a text box instead of searching at once; the
        // search line afterwards holds "bag" in lower case although "Bag" was entered.
        setting("Input mode", 1);
        phone.key('b');
        TextBox box = phone.screen(TextBox.class);
        assertEquals("Searched phrase", box.getTitle());
        box.setString("Bag");
        phone.command("Search");
        Screen.shows(dict, "taška");
        assertEquals("bag", dict.canvas.searchState.text);
    }

    @Test
    public void settingsAreKeptInTheRecordStore() throws Exception
    {
        phone.command("Settings");
        phone.fill("Font size", 2);
        phone.fill("Keypad layout", 1);
        phone.fill("Font size for pronunciation", 0);
        phone.fill("Adding to LIVE Teacher", 1);
        phone.command("OK");
        phone.screen(DictionaryCanvas.class);
        // Reloading from the record store makes the asserts read stored values rather than what
        // the open form still holds; font size choice 2 reads back as 16.
        dict.settings.loadSettings();
        assertEquals(16, dict.settings.getFontSize());
        assertEquals(0, dict.settings.getPronunciationFontSize());
        assertEquals(1, dict.settings.getSortMode());
        assertTrue(dict.settings.isSwitchYZ());
        // Y and Z are switched on a full keyboard
        phone.key('y');
        assertEquals("z", dict.canvas.searchState.text);
        // Font size is not among the settings backToDefaults resets, so this test sets it back to
        // choice 1 itself.
        setting("Font size", 1);
    }

    @Test
    public void languageChangeAsksForARestart() throws Exception
    {
        // Choice 1 changes the language, which brings up the Info form that asks for a restart;
        // choosing 0 again returns straight to the canvas with no form.
        setting("Language", 1);
        assertEquals("Pro pou\u017eit\u00ed zm\u011bn restartujte pros\u00edm slovn\u00edk.", phone.form("Info"));
        phone.command("OK");
        // back to the language it started with: no restart needed
        setting("Language", 0);
        phone.screen(DictionaryCanvas.class);
    }

    @Test
    public void wrongRegistrationNumberIsRefused() throws Exception
    {
        phone.command("Register");
        assertTrue(phone.form("Registration").startsWith("Please obtain your registration number from www.vendor.example"));
        phone.command("Register");
        phone.fill("Enter reg. number:", "abcdefghijklmno");
        phone.command("OK");
        assertTrue(phone.form("Not registered").startsWith("Bad registration number."));
        phone.command("OK");
        // a 15-character code typed into the search line is checked too
        phone.screen(DictionaryCanvas.class);
        // Fifteen characters typed into the search line give no match, and activationLevel stays
        // 0, so this input does not activate the dictionary.
        phone.keys("ecbdefghijklecb");
        Screen.shows(dict, "Not found");
        assertEquals(0, DictionaryCanvas.activationLevel);
    }

    @Test
    public void helpAndAbout() throws Exception
    {
        phone.command("Help");
        assertTrue(phone.form("Help").startsWith("This dictionary is easy to use."));
        phone.command("OK");
        phone.screen(DictionaryCanvas.class);
        phone.command("About");
        String about = phone.form("About");
        assertTrue(about, about.startsWith("LIVE Dictionary 2.06 EN-CZ Classic (Normal, 4 kB), 102 translations in database\n(c) "
            + Calendar.getInstance().get(Calendar.YEAR)));
        assertTrue(about, about.contains("Sample EN-CZ dictionary data") && about.contains("platform: "));
    }
}
