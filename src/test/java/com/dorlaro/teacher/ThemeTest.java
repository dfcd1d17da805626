/*
 * Tests how Theme parses its text, orders and repeats questions and limits trial additions, and
 * how ThemeManager lists built-in, own, changed and removed themes. Every test runs after one
 * start of the TeacherMidlet through Phone. The SettingsList and ThemeManager singletons keep
 * their state from one test to the next. Settings such as exam repeat and delay are set inside the
 * tests that depend on them.
 */
package com.dorlaro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorlaro.Phone;
import com.dorlaro.dict.DictHttpSearcher;

/**
 * Theme's rules and ThemeManager's list, inside a running LIVE Teacher.
 */
public class ThemeTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone phone = new Phone("com.dorlaro.teacher.TeacherMidlet");
        // Blocks until the MIDlet's display shows the MainMenu instance, so no test starts before
        // the MIDlet has reached its main menu.
        Phone.waitFor(() -> phone.display.getCurrent() == MainMenu.getInstance());
    }

    private static Theme parse(String text) throws Exception
    {
        // The text goes in as UTF-8 bytes and is read back as UTF-8, so non-ASCII question text
        // survives the round trip.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8");
        Theme theme = new Theme("", -1, 0, 0);
        // The header is read first and the questions after it, both from the same reader, so this
        // order cannot be swapped.
        theme.readHeader(reader);
        theme.readQuestions(reader, false);
        return theme;
    }

    // the questions in the order they are asked; the current one stays
    private static String order(Theme theme)
    {
        // The index is saved because walking the order moves the theme; the tests call next and
        // applyScore on the current question after calling this.
        int index = theme.getIndex();
        StringBuffer order = new StringBuffer();
        for (theme.rewind(); !theme.isFinished(); theme.next())
            order.append(theme.currentQuestion().text);
        theme.rewind();
        // Steps forward from the start until the saved index is reached again.
        while (theme.getIndex() < index)
            theme.next();
        return order.toString();
    }

    @Test
    public void parsingKeepsOnlyScoresFrom100To300() throws Exception
    {
        // The header gives name Nouns and themeNumber 7. q1 keeps 150, the missing score of q2
        // becomes 0 and 99 in q3 also becomes 0. The leading BOM and the \r are not written back
        // by toString.
        Theme theme = parse("\uFEFFNouns:3:7\r\nq1:a1:150\nq2:a2\nq3:a3:99\n");
        assertEquals("Nouns", theme.getName());
        assertEquals(7, theme.themeNumber);
        assertEquals("Nouns:3:7\nq1:a1:150\nq2:a2:0\nq3:a3:0\n", theme.toString());
    }

    @Test
    public void hardFirstOrdersByScoreWithUnratedInTheMiddle() throws Exception
    {
        Theme theme = parse("T:4:0\na:x:100\nb:x\nc:x:300\nd:x:200\n");
        // Hard first with scores a100, b none, c300, d200 gives c, d, b, a: the unrated b falls
        // between 200 and 100. buildOrder(0) keeps the file's order.
        theme.buildOrder(2);
        assertEquals("cdba", order(theme));
        theme.buildOrder(0);
        assertEquals("abcd", order(theme));
        Vector themes = new Vector();
        themes.addElement(new Theme("food", 0, 0, 0));
        themes.addElement(new Theme("Animals", 0, 0, 0));
        themes.addElement(new Theme("Colours", 0, 0, 0));
        // Sorts the Vector of themes in place by name.
        DictHttpSearcher.sort(themes);
        assertEquals("Animals Colours food", ((Theme) themes.elementAt(0)).getName() + " "
            + ((Theme) themes.elementAt(1)).getName() + " " + ((Theme) themes.elementAt(2)).getName());
    }

    @Test
    public void badAnswersComeBackAsTheOptionSays() throws Exception
    {
        SettingsList.getInstance().setExamRepeat((byte) 0);
        Theme theme = parse("T:5:0\na:x\nb:x\nc:x\nd:x\ne:x\n");
        theme.buildOrder(0);
        // With repeat option 0 and the order abcde, a gets 300 and comes back two places later,
        // giving abacde. Then b gets 200, giving abacbde.
        theme.applyScore(300);
        assertEquals("abacde", order(theme));
        theme.next();
        theme.applyScore(200);
        assertEquals("abacbde", order(theme));
        theme.next();
        theme.applyScore(100);
        // The current question is now the repeated a; after 300 and then 100 its score reads 200,
        // and it is put back into the order once more.
        assertEquals(200, theme.currentQuestion().score);
        assertEquals("abacbade", order(theme));
        // "do not repeat"
        SettingsList.getInstance().setExamRepeat((byte) 4);
        // buildOrder starts a fresh order, and with option 4 a rated question is not put back.
        theme.buildOrder(0);
        theme.applyScore(300);
        assertEquals("abcde", order(theme));
    }

    @Test
    public void trialCounterRefusesAtZero() throws Exception
    {
        Theme theme = parse("T:0:0\n");
        SettingsList.getInstance().setDelay((byte) 1);
        StringBuffer info = new StringBuffer();
        // The colon in the question and the newline in the answer are stored as ; and a space, so
        // they cannot break the colon-separated line. The header count goes from 0 to 1.
        assertTrue(theme.addQuestion("q:1", "a\n1", info));
        // With delay 1 the first add still succeeds and reports that 0 more are left; the second
        // add is refused.
        assertTrue(info.toString(), info.toString().startsWith("In trial mode you can add 0 more questions."));
        assertFalse(theme.addQuestion("q2", "a2", info));
        assertTrue(info.toString().startsWith("It is not possible to add more questions in trial mode."));
        assertEquals("T:1:0\nq;1:a 1:0\n", theme.toString());
    }

    @Test
    public void ownChangedBuiltInAndRemovedThemes() throws Exception
    {
        ThemeManager manager = ThemeManager.getInstance();
        Theme builtIn = manager.findTheme("Animals");
        // A built-in theme that has not been changed has recordId 0 and is not marked modified.
        assertEquals(0, builtIn.recordId);
        assertFalse(builtIn.modified);
        assertEquals(6, builtIn.getCount());

        manager.add(new Theme("Birds", 0, 0, 0));
        manager.save();
        // The theme is loaded before buildOrder and currentQuestion, and its first question is
        // removed and saved.
        builtIn.load();
        builtIn.buildOrder(0);
        builtIn.removeQuestion(builtIn.currentQuestion());
        builtIn.save();
        manager.reload();
        StringBuffer labels = new StringBuffer();
        for (Object t : manager.getThemes())
            labels.append(((Theme) t).getLabel()).append(' ');
        // Labels read as name and question count, with the own theme Birds listed between the two
        // built-in themes.
        assertEquals("Animals (5) Birds (0) Food (5) ", labels.toString());
        Theme changed = manager.findTheme("Animals");
        // Once saved, the changed built-in theme gets its own record and is marked modified.
        assertTrue(changed.modified && changed.recordId > 0 && changed.themeNumber == 1);
        assertTrue(manager.findTheme("Birds").modified);

        // removing a changed built-in theme drops only its changes
        manager.remove(changed);
        manager.reload();
        // Removing the changed copy brings back the built-in theme with all 6 questions.
        assertEquals(6, manager.findTheme("Animals").getCount());
        assertFalse(manager.findTheme("Animals").modified);
        manager.remove(manager.findTheme("Birds"));
        manager.reload();
        assertNull(manager.findTheme("Birds"));
        // Only the two built-in themes are left.
        assertEquals(2, manager.getThemes().size());
    }
}
