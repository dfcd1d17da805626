/*
 * Exercises the teacher part reached from the dictionary's menu, on one phone started once for the
 * class. NAME_ASCENDING makes the tests run in the order d12a, d12b, d13. The order matters
 * because d12a needs an empty search line, and d12b adds a word to a theme that the teacher run in
 * d13 then sees.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dorlaro.Phone;
import com.dorlaro.teacher.MainMenu;
import com.dorlaro.teacher.ThemeListScreen;
import com.dorlaro.teacher.ThemeManager;

/**
 * D12 and D13: LIVE Teacher inside the dictionary.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DictTeacherTest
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

    @Test
    public void d12aWithNoWordShownTheHint() throws Exception
    {
        // With nothing found yet, the command only shows a hint alert and does not open a theme
        // list.
        phone.command("To LIVE Teacher");
        assertEquals("First find a word in the dictionary. When a word is on the display, you can add it to LIVE Teacher.",
            phone.alert());
    }

    @Test
    public void d12bShownWordGoesIntoATheme() throws Exception
    {
        phone.screen(DictionaryCanvas.class);
        phone.keys("cat");
        Screen.shows(dict, "kočka");
        phone.command("To LIVE Teacher");
        assertEquals("Insert to theme", phone.screen(ThemeListScreen.class).getTitle());
        // Choosing a theme opens an editor form whose first two text fields are filled from the
        // shown entry: the head word with its forms, then the translation.
        phone.select("Animals");
        Form editor = phone.screen(Form.class);
        assertEquals("a cat cats", ((TextField) editor.get(0)).getString());
        assertEquals("kočka", ((TextField) editor.get(1)).getString());
        phone.command("Save");
        assertTrue(phone.alert().startsWith("In trial mode you can add 9 more questions."));
        phone.screen(DictionaryCanvas.class);
        // The Animals theme holds 7 questions after the save, and the alert reports how many more
        // may be added in trial mode.
        assertEquals(7, ThemeManager.getInstance().findTheme("Animals").getCount());
    }

    @Test
    public void d13RunTeacherAndQuitBackToTheDictionary() throws Exception
    {
        phone.command("Run LIVE Teacher");
        // Polls until the teacher's main menu is current, because it is shown after the command
        // returns.
        Phone.waitFor(() -> phone.display.getCurrent() == MainMenu.getInstance());
        phone.select("Quit");
        phone.screen(DictionaryCanvas.class);
    }
}
