/*
 * Checks the dictionary's search on the sample data through keys, touch and the on-screen
 * keyboard, on one phone shared by all tests in the class. Before each test the search direction
 * is turned back to 1 and the line is cleared. Each test then types through search and reads the
 * canvas text back with Screen.shows. In that text, braces mark hidden tags, so the expected
 * strings show the visible rows and the tags between them.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorlaro.Phone;

/**
 * D1-D4, D7 and the search rules, on the sample dictionary in LIVE Dictionary.
 */
public class DictSearchTest
{
    private static Phone phone;
    private static Dict dict;

    @BeforeClass
    public static void start() throws Exception
    {
        phone = new Phone("com.dorlaro.dict.Dict");
        dict = (Dict) phone.midlet;
        phone.screen(DictionaryCanvas.class);
    }

    /**
     * Reverse toggles the direction, so one press brings it back to 1 after a test that left it at
     * 2; then the line is cleared and the info screen is awaited.
     */
    @Before
    public void clearLine() throws Exception
    {
        if (dict.searchDirection != 1)
            phone.command("Reverse");
        Screen.clear(dict);
    }

    /**
     * Types the word, waits until the expected text appears, and returns the whole canvas text for
     * further asserts.
     */
    private String search(String word, String expected) throws Exception
    {
        phone.keys(word);
        return Screen.shows(dict, expected);
    }

    @Test
    public void startShowsTheInfoScreen() throws Exception
    {
        String info = Screen.shows(dict, "www.lexiware.example");
        assertTrue(info, info.contains("EN-CZ Classic (Normal, 4 kB)\nVersion: 2.06\nAdd-ons: Pronunciation"));
        assertTrue(info, info.contains("Trial mode"));
    }

    @Test
    public void typedWordShowsEntriesWithFormsArticleAndPronunciation() throws Exception
    {
        String shown = search("car", "auto");
        assertTrue(shown, shown.startsWith("a car [ka:] cars\n{a car cars}auto \n{auto}a card  cards\n"));
        // Relies on the head word being the second element of the canvas lines; its selected flag
        // is what marks it for bold drawing.
        MenuItem head = (MenuItem) dict.canvas.lines.elementAt(1);
        assertTrue("head word in bold", head.selected);
    }

    @Test
    public void phoneKeysTypeByMultiTap() throws Exception
    {
        // Multi-tap: two presses of 2 give "b" and a 6 starts a new letter "m"; two more presses
        // of 6 cycle m, n, o, so the line reads "bo".
        phone.key(Canvas.KEY_NUM2);
        phone.key(Canvas.KEY_NUM2);
        phone.key(Canvas.KEY_NUM6);
        assertEquals("bm", dict.canvas.searchState.text);
        phone.key(Canvas.KEY_NUM6);
        phone.key(Canvas.KEY_NUM6);
        assertEquals("bo", dict.canvas.searchState.text);
        Screen.shows(dict, "a book [bʊk] books");
    }

    @Test
    public void deleteRemovesTheLastLetter() throws Exception
    {
        search("bx", "Not found");
        // The LEFT key acts as delete and removes one letter, after which "b" alone is searched
        // again.
        phone.key(dict.canvas.getKeyCode(Canvas.LEFT));
        assertEquals("b", dict.canvas.searchState.text);
        Screen.shows(dict, "a baby");
    }

    @Test
    public void referenceShowsSeeAlsoAndTheEntry() throws Exception
    {
        String shown = search("bought", "koupit");
        assertTrue(shown, shown.startsWith("bought [bɔ:t]\n{bought}See also following: <icon>\nbuy  bought\n{buy bought}koupit"));
    }

    @Test
    public void searchIgnoresAccentsOfTheData() throws Exception
    {
        // Reverse sets direction 2, which searches the other language; the unaccented query "dum"
        // still finds the accented head word.
        phone.command("Reverse");
        String shown = search("dum", "house");
        assertTrue(shown, shown.startsWith("dům \n{dům}a house [haʊs] houses\n"));
    }

    @Test
    public void accentedQueryNeedsTheSameLetter() throws Exception
    {
        phone.command("Reverse");
        // The query with the data's own accented letter finds the entry, while the query with a
        // different accented letter on the same base letter finds nothing.
        search("d\u016fm", "house");
        // Calling clearLine directly also sets the direction back to 1, so Reverse is pressed
        // again before the second query.
        clearLine();
        phone.command("Reverse");
        search("d\u00fam", "Not found");
    }

    @Test
    public void reverseSearchesTheOtherLanguageAndShowsPhrases() throws Exception
    {
        phone.command("Reverse");
        assertEquals(2, dict.searchDirection);
        String shown = search("dokázat", "(be able to)");
        assertTrue(shown, shown.startsWith("dokázat \n{dokázat}(be able to) \n"));
        // tapping the flags turns it back
        dict.canvas.pointerPressed(dict.canvas.getWidth() - 10, dict.canvas.getHeight() - 5);
        assertEquals(1, dict.searchDirection);
    }

    @Test
    public void czechListReadsOnPastAReferenceRecord() throws Exception
    {
        phone.command("Reverse");
        // Two letters are enough to list several entries in a row, which lets the assert check the
        // order around a reference record.
        String shown = search("de", "dítě");
        // a reference record is a head word with nothing under it
        assertTrue(shown, shown.contains("{a day days}did \n{did}dítě \n{dítě}child [tʃaɪld] children\n"));
    }

    @Test
    public void trialSearchesOnlyAtoE() throws Exception
    {
        search("f", "In trial mode you can search");
        // A letter outside the trial range shows the message and leaves no search pending, so it
        // is refused and not queued.
        assertFalse(dict.canvas.searchPending);
    }

    @Test
    public void scrollingNearTheEndLoadsMoreEntries() throws Exception
    {
        search("c", "a cake");
        int loaded = dict.canvas.lines.size();
        // Forty DOWN presses move the selection near the end of what is loaded; the test then
        // waits, because more lines may arrive after the keys.
        for (int i = 0; i < 40; i++)
            phone.key(dict.canvas.getKeyCode(Canvas.DOWN));
        Phone.waitFor(() -> dict.canvas.lines.size() > loaded);
        assertTrue(dict.canvas.scrollPos > 0);
        Screen.shows(dict, "castle");
        // dragging upwards scrolls back
        int scrolled = dict.canvas.scrollPos;
        // Dragging from y 100 down to y 250 moves the content down, which lowers scrollPos.
        dict.canvas.pointerPressed(50, 100);
        dict.canvas.pointerDragged(50, 250);
        dict.canvas.pointerReleased(50, 250);
        assertTrue(dict.canvas.scrollPos < scrolled);
    }

    @Test
    public void pressInTheListAndReleaseOnTheKeyboardEndsTheDragScrolling() throws Exception
    {
        search("c", "a cake");
        // The tap at the top opens the on-screen keyboard. The press is 20 px above the keyboard,
        // in the list, and the release is 5 px inside it. Three DOWN presses must then move
        // scrollPos by exactly 3, which shows that the drag ended and key scrolling is not
        // disturbed.
        dict.canvas.pointerPressed(20, 5);
        VirtualKeyboard keyboard = (VirtualKeyboard) field(dict.canvas, "keyboard");
        dict.canvas.pointerPressed(50, keyboard.getTop() - 20);
        dict.canvas.pointerReleased(50, keyboard.getTop() + 5);
        for (int i = 0; i < 3; i++)
            phone.key(dict.canvas.getKeyCode(Canvas.DOWN));
        // Gives the key handling time to finish before the keyboard is hidden and scrollPos is
        // read.
        Thread.sleep(300);
        dict.canvas.hideKeyboard();
        assertEquals(3, dict.canvas.scrollPos);
    }

    @Test
    public void onScreenKeyboardTypesDeletesAndHides() throws Exception
    {
        dict.canvas.pointerPressed(20, 5);
        VirtualKeyboard keyboard = (VirtualKeyboard) field(dict.canvas, "keyboard");
        assertTrue(keyboard.isVisible());
        tap(keyboard, "E");
        tap(keyboard, "G");
        tap(keyboard, "G");
        Screen.shows(dict, "vejce");
        tap(keyboard, "Del");
        assertEquals("eg", dict.canvas.searchState.text);
        // held, Del clears the line
        tapAndHold(keyboard, "Del");
        Phone.waitFor(() -> dict.canvas.searchState.text.isEmpty());
        tap(keyboard, "Hide");
        assertFalse(keyboard.isVisible());
    }

    /**
     * Reads a private field by reflection; getDeclaredField finds only fields declared on the
     * object's own runtime class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception
    {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Scans the keyboard's key vector for the first key with an equal label, and fails the test
     * with that label if none matches.
     */
    private static Key key(VirtualKeyboard keyboard, String label) throws Exception
    {
        for (Object k : (java.util.Vector<?>) field(keyboard, "keys"))
            if (((Key) k).label.equals(label))
                return (Key) k;
        throw new AssertionError(label);
    }

    private static void tap(VirtualKeyboard keyboard, String label) throws Exception
    {
        Key k = key(keyboard, label);
        // Presses and releases 2 px inside the key's top-left corner, so the point falls within
        // the key's bounds.
        dict.canvas.pointerPressed(k.left + 2, k.top + 2);
        dict.canvas.pointerReleased(k.left + 2, k.top + 2);
    }

    private static void tapAndHold(VirtualKeyboard keyboard, String label) throws Exception
    {
        Key k = key(keyboard, label);
        dict.canvas.pointerPressed(k.left + 2, k.top + 2);
        // Sends no release and sleeps 700 ms, long enough for the held key to act; the caller then
        // waits for the line to empty.
        Thread.sleep(700);
    }
}
