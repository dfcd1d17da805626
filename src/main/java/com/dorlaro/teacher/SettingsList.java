/*
 * Shows the settings menu and owns the eight-byte settings array, which is persisted to the
 * "teachersettings" record store together with a rot13-encoded hash. buildUi fills in defaults,
 * picks a language from the locale, loads the stored values, applies the language and then builds
 * the commands and three menu entries. Selecting an entry opens the matching options form, and the
 * getters and setters read or write single bytes at fixed positions. buildUi must run before any
 * getter, because settings stays null until then, and changes reach storage only through
 * saveSettings.
 */
package com.dorlaro.teacher;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ImageLoader;

/**
 * User UI form and settings builder.
 */
public final class SettingsList
    extends List
    implements CommandListener
{
    /**
     * Byte positions are 0 theme index, 1 to 5 the view and exam values behind the getters below,
     * 6 UI language and 7 delay; record 1 holds these same bytes.
     */
    private byte[] settings;
    /**
     * Decoded hash from record 2; it stays null until loadSettings runs and becomes "" when the
     * decoded text is shorter than 8 characters.
     */
    private String hash = null;
    private static Command selectCommand;
    private static Command backCommand;
    /**
     * Snapshot of settings[6] taken at load time; setLanguage does not update it.
     */
    public byte language;
    /**
     * These stay -1 until buildUi appends the entries, so commandAction matches no entry before
     * that.
     */
    private int viewOptionsIndex=-1;
    private int examOptionsIndex=-1;
    private int otherSettingsIndex=-1;

    private static SettingsList instance = null;

    public SettingsList()
    {
        super("", Choice.IMPLICIT);

        instance = this;
    }

    public final void buildUi() throws TeacherException
    {
        // default settings
        settings = new byte[8];
        settings[0] = 0;        // last selected theme
        settings[1] = 2;
        settings[2] = 0;
        settings[3] = 2;
        settings[4] = 0;
        settings[5] = 1;
        settings[6] = 0;        // UI language: 0 - English, 1 - Czech, 2 - German
        settings[7] = 10;       // delay

        // default location to EN
        byte defaultLanguage = 0;

        // if running in Czech environment, set to CZ
        String locale = ImageLoader.getLocale();
        // Matching is by substring on lower-cased text, so "cs-CZ" gives 1 and "de-DE" gives 2;
        // the Czech and Slovak test runs first and wins when both match.
        if (locale != null) {
            locale = locale.toLowerCase();
            
            // find CZ and SK
            if (locale.indexOf("cs") >= 0 || locale.indexOf("cz") >= 0 || locale.indexOf("sk") >= 0)
              defaultLanguage = 1;

            // otherwise if DE and AT, set to DE
            else if (locale.indexOf("de") >= 0 || locale.indexOf("at") >= 0)
              defaultLanguage = 2;
        }

        // This is only a default: loadSettings replaces the whole array when the stored record has
        // 8 bytes.
        settings[6] = defaultLanguage;

        settings[7] = 10;


        // Must come before applyLanguage and before the title and commands are built, because the
        // loaded language byte selects the string table those labels come from.
        loadSettings();
        applyLanguage();

        this.setTitle(TeacherController.strings[TeacherController.STR_SETTINGS]);

        selectCommand = new Command(TeacherController.strings[TeacherController.STR_SELECT_], Command.OK, 1);
        backCommand = new Command(TeacherController.strings[TeacherController.STR_BACK], Command.EXIT, 3);
        addCommand(selectCommand);
        addCommand(backCommand);

        setCommandListener(this);

        Image icoSettings = null;
        try
        {
            icoSettings = ImageLoader.load("/mi-settings.png");
        }
        catch (IOException e)
        {
            // A missing icon is only logged, and the entries are appended with a null image.
            System.out.println(e.toString());
            e.printStackTrace();
        }

        // clear all items
        while (true)
        {
            // Emptying the list first means a repeated buildUi call does not duplicate the
            // entries.
            if(size() == 0) { break; }
            delete(0);
        }

        {
            append(TeacherController.strings[TeacherController.STR_VIEW_OPT], icoSettings);
            viewOptionsIndex = 0;
            
            append(TeacherController.strings[TeacherController.STR_EXAM_OPT], icoSettings);
            examOptionsIndex=1;
            
            append(TeacherController.strings[TeacherController.STR_OTHER_SETT], icoSettings);
            otherSettingsIndex=2;
           
        }
    }

    public final void commandAction(Command c, Displayable s)
    {
        if (c == backCommand)
        {
            TeacherController.getInstance().display.setCurrent(MainMenu.getInstance());
        }
        // The implicit list fires SELECT_COMMAND when an item is activated, and selectCommand
        // comes from the soft key; both are routed by the selected index.
        if (c == SELECT_COMMAND || c == selectCommand)
        {
            int i = this.getSelectedIndex();
            if (i == viewOptionsIndex)
            {
                // The argument picks the option set: 0 for view and 1 for exam.
                OptionsForm.show(0);
            }
            if (i == examOptionsIndex)
            {
                OptionsForm.show(1);
            }
            if (i == otherSettingsIndex)
            {
                OtherSettingsForm.show();
            }
        }

    }
    
    
    public static SettingsList getInstance() { return instance; }


    private void loadSettings()
    {
        try
        {
            RecordStore rs = null;

            try
            {
                // open/create recordstore
                rs = RecordStore.openRecordStore ("teachersettings", true);
                if (rs == null)
                {
                    throw new TeacherException("Cannot open recordstore");
                }

                // if the store does not have exactly two records, add the defaults
                if (rs.getNumRecords() != 2) 
                {
                    // On a fresh store these become records 1 and 2, which is the layout that
                    // getRecord and saveSettings rely on; "x" is a placeholder hash.
                    rs.addRecord (settings, 0, settings.length);
                    rs.addRecord ("x".getBytes(), 0, 1);
                }

                // load settings record
                byte[] data = rs.getRecord (1);
                if (data == null)
                {
                    throw new TeacherException("Cannot read recordstore 1, record 1");
                }

                // overwrite the settings only if proper size
                if (data.length == settings.length)
                {
                    // A record of any other length is ignored, and the defaults built in buildUi
                    // are kept.
                    settings = data;
                }

                // load hash record
                data = rs.getRecord (2);
                if (data == null)
                {
                    throw new TeacherException("Cannot read recordstore 1, record 2");
                }

                // The placeholder "x" decodes to "k", which has length 1, so it is read back as no
                // hash.
                hash = rot13(new String(data));
                if (hash.length() < 8)
                  hash = "";

                // close recordstore
                rs.closeRecordStore();
            }
            catch (RecordStoreException rsEx)
            {
                throw new TeacherException("Cannot work with recordstore: " + rsEx.toString());
            }

            // set language attribute
            language = settings[6];
        }
        catch (Throwable t)
        {
            // The rethrow lets TeacherException and other checked exceptions leave this method,
            // which declares no throws.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Reloads the string table for settings[6] and sets Theme.unlimited from the decoded hash;
     * call it again after setLanguage or setHash for the change to take effect.
     */
    public final void applyLanguage()
    {
        // after settings load, sync language
        TeacherController.loadStrings(settings[6]);

        // apply unlimited flag
        Theme.unlimited = QuizCanvas.isValidCode(hash);
    }

    /**
     * Overwrites records 1 and 2, which loadSettings creates on a fresh store; record-store errors
     * are only printed, not thrown.
     */
    public final void saveSettings()
    {
        // store the settings to the recordstore
        RecordStore rs;

        try
        {
          rs = RecordStore.openRecordStore ("teachersettings", true);
          rs.setRecord (1, settings, 0, settings.length);

          byte[] data = rot13(hash).getBytes();
          // An empty hash is stored as "x" so that record 2 is never empty.
          if (hash.length() == 0)
            data = "x".getBytes();

          rs.setRecord (2, data, 0, data.length);
          rs.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {
          ex.printStackTrace();
        }
    }

    /**
     * Encodes and decodes string with simple per-character Rot13 algorithm
     *
     * @param str text to transform
     * @return the transformed text
     */
    public static String rot13(String str)
    {
        StringBuffer output = new StringBuffer();

        int i;
        for (i = 0; i < str.length(); i ++)
        {
            // Bit 32 separates lower case from upper case in ASCII letters; clearing it folds 'a'
            // (97) to 'A' (65).
            boolean isTextCase = ((str.charAt(i) & 32)) > 1;
            char c = (char) (str.charAt(i) & (~32));

            // non-letters are copied unchanged
            if (c < 65 || c > 90)
            {
                output.append(str.charAt(i));
                continue;
            }

            // apply rot 13
            c = (char)((c - 65 + 13) % 26 + 65);

            if (isTextCase)
                c = (char)((int) c | 32);

            output.append(c);
        }

        return output.toString();
    }

    public final byte getViewOrder()
    {
        // Like the other plain setters below, this changes memory only; saveSettings must be
        // called to persist it.
        return settings[1];
    }

    public final void setViewOrder(byte value)
    {
        settings[1] = value;
    }

    public final byte getViewReverse()
    {
        return settings[2];
    }

    public final void setViewReverse(byte value)
    {
        settings[2] = value;
    }

    public final byte getExamOrder()
    {
        return settings[3];
    }

    public final void setExamOrder(byte value)
    {
        settings[3] = value;
    }

    public final byte getExamReverse()
    {
        return settings[4];
    }

    public final void setExamReverse(byte value)
    {
        settings[4] = value;
    }

    public final byte getExamRepeat()
    {
        return settings[5];
    }

    public final void setExamRepeat(byte value)
    {
        settings[5] = value;
    }

    public final byte getThemeIndex()
    {
        return settings[0];
    }

    public final void setThemeIndex(byte value)
    {
        settings[0] = value;
    }

    public final byte getLanguage()
    {
        return settings[6];
    }

    final void setLanguage(byte value)
    {
        // Neither the language field nor the string table changes here.
        settings[6] = value;
    }

    public final byte getDelay()
    {
        return settings[7];
    }

    final void setDelay(byte value)
    {
        settings[7] = value;
        // Unlike the other setters, this one persists immediately.
        saveSettings();
    }

    public final String getHash()
    {
        return hash;
    }

    public final void setHash(String value)
    {
        hash = value;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw rethrowUnchecked(t).
        throw (T) thrown;
    }
}
