/*
 * Walks through one trial-mode session with the teacher MIDlet on a single phone. NAME_ASCENDING
 * makes the t-prefixed tests run in order, each building on the state the one before left. The
 * theme Verbs created in t04 is chosen, filled in t05, viewed in t06 and examined in t07. Later
 * tests change settings and try registration, and t11 quits. The menu helper waits for the main
 * menu at the start of a test, so the screen left by an alert or command in the previous test does
 * not matter.
 */
package com.dorlaro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.dorlaro.Phone;

/**
 * T1-T5, T7-T10: a user's session with LIVE Teacher in trial mode, in the order of the jobs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeacherTest
{
    /**
     * Shared by every test; the ordered tests rely on the themes, questions and settings this one
     * phone keeps between them.
     */
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception
    {
        phone = new Phone("com.dorlaro.teacher.TeacherMidlet");
    }

    /**
     * Copies the list's item strings in display order so that a whole list can be compared as one
     * string.
     */
    private static String[] entries(List list)
    {
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = list.getString(i);
        return entries;
    }

    /**
     * Polls until MainMenu's instance is current and returns it; the waitFor call yields the
     * non-null value.
     */
    private static MainMenu menu() throws Exception
    {
        return Phone.waitFor(() -> phone.display.getCurrent() == MainMenu.getInstance() ? MainMenu.getInstance() : null);
    }

    @Test
    public void t01StartShowsTheMainMenu() throws Exception
    {
        MainMenu menu = menu();
        assertEquals("[Choose theme, View questions, Examine, Add question, Theme Manager, Settings, Information, Register, Quit]",
            java.util.Arrays.toString(entries(menu)));
        assertEquals("Theme: none", menu.getTitle());
    }

    @Test
    public void t02ViewNeedsAChosenTheme() throws Exception
    {
        phone.select("View questions");
        assertEquals("No theme has been chosen. Please, choose a theme first.", phone.alert());
    }

    @Test
    public void t03BuiltInThemeIsRefusedInTrial() throws Exception
    {
        phone.select("Choose theme");
        List themes = phone.screen(ThemeListScreen.class);
        // The two built-in themes come first, with their question counts in brackets.
        assertEquals("[Animals (6), Food (5)]", java.util.Arrays.toString(entries(themes)));
        phone.select("Animals");
        assertTrue(phone.alert().startsWith("This theme can't be used in trial mode."));
        phone.command("Cancel");
    }

    @Test
    public void t04OwnThemeIsCreatedAndChosen() throws Exception
    {
        menu();
        phone.select("Theme Manager");
        phone.select("New theme");
        phone.screen(TextBox.class).setString("Verbs");
        phone.command("Create");
        assertEquals("Theme Verbs created", phone.alert());
        phone.command("Back");
        phone.select("Choose theme");
        phone.select("Verbs (0)");
        assertEquals("Theme: Verbs", menu().getTitle());
        // Verbs is third in the list after Animals and Food, so its zero-based index is 2.
        assertEquals(2, SettingsList.getInstance().getThemeIndex());
        phone.select("Examine");
        assertTrue(phone.alert().startsWith("There are no questions in selected theme."));
    }

    // a restart: the theme list is built anew over the same record store
    private static MainMenu restart() throws Exception
    {
        // A fresh ThemeManager rebuilds the theme list from the same record store, and showing the
        // menu again reads the chosen theme back.
        new ThemeManager().initialize();
        MainMenu.getInstance().show();
        return menu();
    }

    @Test
    public void t04bChoiceIsKeptWhenTheListChanges() throws Exception
    {
        phone.select("Theme Manager");
        // The two extra themes come after Verbs in the list; removing one of them later must not
        // shift the chosen theme to a different entry.
        for (String name : new String[] { "Deserts", "Coral reefs" })
        {
            phone.select("New theme");
            phone.screen(TextBox.class).setString(name);
            phone.command("Create");
            phone.alert();
        }
        phone.command("Back");
        assertEquals("Theme: Verbs", restart().getTitle());
        phone.select("Theme Manager");
        phone.select("Remove theme");
        phone.select("Coral reefs");
        phone.command("Yes");
        assertEquals("Deleted.", phone.alert());
        // Cancel leaves the remove list and Back returns to the main menu before the second
        // restart.
        phone.command("Cancel");
        phone.command("Back");
        assertEquals("Theme: Verbs", restart().getTitle());
    }

    @Test
    public void t05AddQuestionCountsDownInTrial() throws Exception
    {
        // Three question and answer pairs go into Verbs, and each save shows the trial alert with
        // the remaining count.
        for (String[] qa : new String[][] { { "go", "jít" }, { "see", "vidět" }, { "eat", "jíst" } })
        {
            phone.select("Add question");
            phone.fill("Question", qa[0]);
            phone.fill("Answer", qa[1]);
            phone.command("Save");
            assertTrue(phone.alert().startsWith("In trial mode you can add "));
        }
        assertEquals(7, SettingsList.getInstance().getDelay());
        assertEquals(3, ThemeManager.getInstance().getCurrent().getCount());
    }

    @Test
    public void t06ViewQuestionsNextPrevEditRemove() throws Exception
    {
        menu();
        phone.select("View questions");
        QuizCanvas quiz = phone.screen(QuizCanvas.class);
        Theme theme = ThemeManager.getInstance().getCurrent();
        // Questions are compared by identity, so moving back must return the same Question object,
        // not just an equal one.
        Question first = theme.currentQuestion();
        phone.command("Next >>");
        Question second = theme.currentQuestion();
        assertTrue(second != first);
        phone.key(quiz.getKeyCode(Canvas.LEFT));
        assertEquals(first, theme.currentQuestion());
        // dragging sideways goes to the next one
        quiz.pointerPressed(10, 100);
        quiz.pointerReleased(200, 100);
        assertEquals(second, theme.currentQuestion());
        phone.command("Edit question");
        assertTrue(phone.alert().startsWith("It is not possible to edit questions in trial mode."));
        phone.command("Remove question");
        // The confirmation text is built from the question's text and answer, joined by " - ".
        assertEquals("Really delete question " + second.text + " - " + second.answer + "?", phone.form("Confirmation"));
        phone.command("Yes");
        assertEquals("Deleted.", phone.screen(javax.microedition.lcdui.Alert.class).getString());
        // Removing one of the three questions leaves 2.
        assertEquals(2, theme.getCount());
        phone.screen(QuizCanvas.class);
        phone.command("End of viewing");
        menu();
    }

    @Test
    public void t07ExamToTheResults() throws Exception
    {
        phone.select("Examine");
        QuizCanvas quiz = phone.screen(QuizCanvas.class);
        Theme theme = ThemeManager.getInstance().getCurrent();
        phone.command("Show");
        // KEY_NUM1 after Show leaves the order at 2 questions, while KEY_NUM3 after a tap makes it
        // grow, so that answer is asked again. The loop below answers with 1 for at most 20 rounds
        // until the theme is finished.
        phone.key(Canvas.KEY_NUM1);
        assertEquals(2, theme.getOrderSize());
        // tapping shows the answer; a bad one is asked again later
        quiz.pointerPressed(5, 5);
        phone.key(Canvas.KEY_NUM3);
        assertTrue(theme.getOrderSize() > 2);
        for (int i = 0; i < 20 && !theme.isFinished(); i++)
        {
            phone.command("Show");
            phone.key(Canvas.KEY_NUM1);
        }
        assertTrue("results screen", theme.isFinished());
        phone.command("End of exam");
        menu();
        // the scores are kept with the theme
        theme.release();
        theme.load();
        String stored = theme.toString();
        assertTrue(stored, theme.getCount() == 2 && !stored.substring(stored.indexOf('\n')).contains(":0\n"));
    }

    @Test
    public void t07bViewingOptionsAndErasingTheNotes() throws Exception
    {
        phone.select("View questions");
        phone.command("Viewing options");
        phone.fill("Question order", 0);
        phone.command("OK");
        phone.screen(QuizCanvas.class);
        assertEquals(0, SettingsList.getInstance().getViewOrder());
        phone.command("Erase average notes");
        Theme theme = ThemeManager.getInstance().getCurrent();
        // Erasing runs after the command returns, so the test waits until the theme's text ends in
        // ":0" and holds no ":1".
        Phone.waitFor(() -> theme.toString().endsWith(":0\n") && !theme.toString().contains(":1"));
        phone.command("End of viewing");
        menu();
    }

    @Test
    public void t08SettingsAreSaved() throws Exception
    {
        phone.select("Settings");
        phone.select("Viewing options");
        phone.fill("Question order", 1);
        phone.fill("Reverse question and answer", 1);
        phone.command("OK");
        phone.select("Exam options");
        // Choice 4 of the repeat setting reads back as 4, so the getter returns the choice index.
        phone.fill("Incorrectly answered questions", 4);
        phone.command("OK");
        SettingsList settings = SettingsList.getInstance();
        assertEquals(1, settings.getViewOrder());
        assertEquals(1, settings.getViewReverse());
        assertEquals(4, settings.getExamRepeat());
        phone.select("Other settings");
        // Language 2 asks for a restart, yet the new value is readable from the settings at once.
        phone.fill("Language", 2);
        phone.command("OK");
        assertEquals("Please restart the application to apply the changes", phone.alert());
        assertEquals(2, settings.getLanguage());
        phone.command("Back");
    }

    @Test
    public void t09Information() throws Exception
    {
        menu();
        phone.select("Information");
        String info = phone.alert();
        // The information alert reports the version, trial mode and memory figures in bytes.
        assertTrue(info, info.startsWith("Version: standalone\nTrial mode\nFree memory: "));
        assertTrue(info, info.contains(" bytes\nUsed memory: "));
    }

    @Test
    public void t10WrongRegistrationNumberIsRefused() throws Exception
    {
        menu();
        phone.select("Register");
        phone.fill("Enter reg. number:", "abcdefghijk");
        phone.command("OK");
        assertTrue(phone.alert().startsWith("Bad registration number."));
        // After the refused number, the unlimited flag is still false, so trial limits stay in
        // force.
        assertTrue(!Theme.unlimited);
        phone.command("Back");
    }

    @Test
    public void t11QuitEndsTheMidlet() throws Exception
    {
        menu();
        phone.select("Quit");
        // Quit ends the MIDlet; the test waits until the bridge's current MIDlet is no longer the
        // one this phone started.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
