package com.dorlaro.teacher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import com.dorlaro.dict.DictHttpSearcher;

import unnamed.ImageLoader;

/**
 * Keeps the list of themes: the built-in ones from the JAR and the own ones from the record store.
 */
public final class ThemeManager
{
    private static ThemeManager instance = null;

    private Vector themes = new Vector();

    private Theme current = null;

    public ThemeManager()
    {
        instance = this;
    }

    public static ThemeManager getInstance() { return instance; }

    /**
     * Builds the theme list and restores the kept choice.
     */
    public final void initialize() throws TeacherException
    {
        reload();

        // restore the choice under the same rule as choosing a theme
        int index = SettingsList.getInstance().getThemeIndex() & 0xFF;
        if (index < themes.size())
        {
            Theme t = (Theme) themes.elementAt(index);
            // Without the unlimited licence only modified themes are restored.
            if (Theme.unlimited || t.modified)
                select(t);
        }
    }

    /**
     * Reads the list of themes again.
     */
    public final void reload() throws TeacherException
    {
        themes.removeAllElements();
        try
        {
            // built-in themes: /teacherthemes/1.txt, 2.txt, ...
            for (int number = 1; ; number++)
            {
                InputStream is;
                try
                {
                    is = ImageLoader.openResource("/teacherthemes/" + number + ".txt");
                }
                catch (Exception e)
                {
                    break;
                }
                Theme t = new Theme("", -1, 0, number);
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                t.readHeader(isr);
                isr.close();
                // Reassigned after readHeader so a built-in theme keeps its resource number.
                t.themeNumber = number;
                themes.addElement(t);
            }

            // own themes; a changed built-in theme takes the place of the original
            RecordStore rms = RecordStore.openRecordStore("teacherthemes", true);
            RecordEnumeration records = rms.enumerateRecords(null, null, false);
            while (records.hasNextElement())
            {
                int id = records.nextRecordId();
                Theme t = new Theme("", -1, id, 0);
                t.readHeader(new InputStreamReader(new ByteArrayInputStream(rms.getRecord(id)), "UTF-8"));
                t.modified = true;
                // A record with a theme number is a changed built-in theme; every built-in copy
                // with that number leaves the list.
                if (t.themeNumber > 0)
                {
                    // Walked backwards so a removal does not skip the next element.
                    for (int i = themes.size() - 1; i >= 0; i--)
                    {
                        Theme builtIn = (Theme) themes.elementAt(i);
                        if (builtIn.recordId == 0 && builtIn.themeNumber == t.themeNumber)
                            themes.removeElementAt(i);
                    }
                }
                themes.addElement(t);
            }
            records.destroy();
            rms.closeRecordStore();
        }
        catch (Exception e)
        {
            // Any failure, reading or record store, ends as a TeacherException with the list
            // possibly only partly rebuilt.
            throw new TeacherException("Cannot read themes: " + e.toString());
        }
        // Sorted before the current theme is looked up, so the kept place refers to the sorted
        // list.
        DictHttpSearcher.sort(themes);

        // the current theme is now another object
        if (current != null)
        {
            // current still points at an object from the previous read; it is matched by name, the
            // first match winning.
            Theme again = findTheme(current.getName());
            // Cleared first so select does not release the stale object; with no match no theme
            // stays chosen.
            current = null;
            if (again != null)
                select(again);
        }
    }

    public final Vector getThemes() { return themes; }

    public final Theme getCurrent() { return current; }

    /**
     * Makes the theme the current one and keeps the choice.
     */
    public final void select(Theme t)
    {
        // The old theme is released only when switching to a different one.
        if (current != null && current != t)
            current.release();
        current = t;
        if (!t.isLoaded())
            t.load();
        keepChoice();
        if (MainMenu.getInstance() != null)
            MainMenu.getInstance().show();
    }

    public final Theme findTheme(String name)
    {
        for (Enumeration e = themes.elements(); e.hasMoreElements();)
        {
            Theme t = (Theme) e.nextElement();
            // Names must match exactly.
            if (t.getName().equals(name))
                return t;
        }
        return null;
    }

    public final void add(Theme t)
    {
        // Marked modified so save stores it and it survives the trial-mode restore.
        t.modified = true;
        themes.addElement(t);
    }

    /**
     * Removes the theme from the list and drops its record.
     */
    public final void remove(Theme t)
    {
        themes.removeElement(t);
        // Removing the chosen theme clears the choice and the menu title.
        if (t == current)
        {
            current.release();
            current = null;
            if (MainMenu.getInstance() != null)
                MainMenu.getInstance().show();
        }
        keepChoice();
        // Only stored themes lose a record; a built-in theme just leaves the list and returns on
        // the next reload.
        if (t.recordId > 0)
        {
            try
            {
                RecordStore rms = RecordStore.openRecordStore("teacherthemes", true);
                rms.deleteRecord(t.recordId);
                rms.closeRecordStore();
            }
            catch (Exception e)
            {
                TeacherController.getInstance().showError("Can't remove theme: " + e.toString());
            }
            // Reset even when the deletion failed.
            t.recordId = 0;
        }
    }

    /**
     * Stores the themes whose contents are not stored yet and sorts the list.
     */
    public final void save()
    {
        for (Enumeration e = themes.elements(); e.hasMoreElements();)
        {
            Theme t = (Theme) e.nextElement();
            // Only modified themes without a record are stored; every theme holding a record
            // counts as modified afterwards.
            if (t.recordId == 0 && t.modified)
                t.save();
            if (t.recordId > 0)
                t.modified = true;
        }
        DictHttpSearcher.sort(themes);
        keepChoice();
    }

    // keeps the chosen theme's place in the sorted list; with none chosen, a place that matches no theme
    private void keepChoice()
    {
        // indexOf gives -1 with no theme chosen; places above 127 turn negative in the byte, e.g.
        // 200 becomes -56, and initialize's & 0xFF restores them.
        SettingsList.getInstance().setThemeIndex((byte) themes.indexOf(current));
        SettingsList.getInstance().saveSettings();
    }
}
