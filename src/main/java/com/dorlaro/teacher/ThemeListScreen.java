package com.dorlaro.teacher;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

public final class ThemeListScreen extends List implements CommandListener
{
    private static ThemeListScreen instance = null;

    /**
     * Labels are read from TeacherController.strings at construction, so the strings must be
     * loaded first. Each dialog gets its own Command objects even where labels match, because
     * commandAction tells them apart by identity.
     */
    private final Command okCommand =
        new Command("OK", Command.OK, 0);
    private final Command backCommand =
        new Command(TeacherController.strings[TeacherController.STR_CANCEL], Command.EXIT, 1);
    private final Command confirmCommand =
        new Command(TeacherController.strings[TeacherController.STR_YES], Command.OK, 0);
    private final Command declineCommand =
        new Command(TeacherController.strings[TeacherController.STR_NO], Command.EXIT, 1);
    private final Command confirmActionCommand =
        new Command(TeacherController.strings[TeacherController.STR_YES], Command.OK, 0);
    private final Command declineActionCommand =
        new Command(TeacherController.strings[TeacherController.STR_NO], Command.EXIT, 1);
    private final Command renameOkCommand =
        new Command("OK", Command.OK, 0);
    private final Command renameBackCommand =
        new Command(TeacherController.strings[TeacherController.STR_CANCEL], Command.EXIT, 1);

    // return screen after confirm message box
    private Displayable previousScreen = null;

    // what the list is used for: 0 = select, 1 = insert a question, 2 = control (delete),
    // 3 = rename, 4 = add from server, 5 = send to server
    private int mode = 0;

    // in insert mode, the question and answer to prefill the editor with
    private String insertQuestion = null;
    private String insertAnswer = null;

    public ThemeListScreen()
    {
        super("", Choice.IMPLICIT);
        instance = this;
        
        setCommandListener(this);
    }

    public final void setup()
    {
        addCommand(okCommand);
        addCommand(backCommand);
        
        refreshList();
    }
    
    /**
     * Rows are appended in Vector order, so a row index is also the Vector index that
     * commandAction reads back. The current theme is preselected by identity.
     */
    private void refreshList()
    {
        Vector tt;

        // if in ADD mode, populate the list with themes from searcher
        if (mode == 4)
            tt = ThemeSyncClient.getInstance().getThemes();
        else
            tt = ThemeManager.getInstance().getThemes();
        Theme t = ThemeManager.getInstance().getCurrent();
        
        while (size() > 0)
        {
            delete(0);
        }

        int index=0;
        for (Enumeration e = tt.elements(); e.hasMoreElements();)
        {
            Theme x = ((Theme)e.nextElement());
            append(x.getLabel(), null);
            
            if(t == x)
            {
                this.setSelectedIndex(index, true);
            }

            index ++;
        }
    }

    /**
     * Opens the screen for new list navigation action with current mode and list parameters
     * @param previous screen to return to
     * @param purpose what the list is used for
     * @param question question text, used in insert mode
     * @param answer answer text, used in insert mode
     */
    public final void open (Displayable previous, int purpose, String question, String answer)
    {
        // restore screen to initial properties leaving the list intact
        mode = purpose;
        previousScreen = previous;

        insertQuestion = question;
        insertAnswer = answer;

        // Runs after mode is set, since mode 4 lists server themes instead of local ones.
        refreshList();

        // set title depending on mode
        switch (mode)
        {
            case 0:
              setTitle(TeacherController.strings[TeacherController.STR_CHOOSE_ACTIVE_THEME]);
              break;
            case 1:
              setTitle(TeacherController.strings[TeacherController.STR_INSERT_TO_THEME]);
              break;
            case 2:
              setTitle(TeacherController.strings[TeacherController.STR_REMOVE_THEME]);
              break;
            case 3:
              setTitle(TeacherController.strings[TeacherController.STR_RENAME_THEME]);
              break;
            case 4:
              setTitle(TeacherController.strings[TeacherController.STR_THEMES_TO_DOWNLOAD]);
              break;
            case 5:
              setTitle(TeacherController.strings[TeacherController.STR_SEND_THEME]);
              break;
            default:
              setTitle("");
              break;
        }
        
        TeacherController.getInstance().display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Evaluated for every command, including those from the confirmation Form and the rename
        // TextBox. The list keeps its selection while they show, so t is still the theme picked
        // earlier. On an empty list index is -1, and elementAt throws
        // ArrayIndexOutOfBoundsException, which is caught here as its superclass.
        int index = this.getSelectedIndex();
        Theme t = null;

        try
        {
        if (mode == 4)
            t = (Theme)ThemeSyncClient.getInstance().getThemes().elementAt(index);
        else
            t = (Theme)ThemeManager.getInstance().getThemes().elementAt(index);
        }
        catch (IndexOutOfBoundsException ex) { t = null; }

        if (c == backCommand)
        {
            TeacherController.getInstance().display.setCurrent(previousScreen);
        }

        if (c == okCommand || c == SELECT_COMMAND)
        {
            if (t == null)
            {
                TeacherController.getInstance().showInfo (TeacherController.strings[TeacherController.STR_THEME_NOT_EXISTS]);
            }
            else
            {
                // if invoked in selectmode, select the current item and return,
                // unless we're in limited mode and the theme is not modified
                if (mode == 0)
                {
                    // In limited mode only modified themes can be made active.
                    if (Theme.unlimited == false && t.modified == false)
                    {
                        TeacherController.getInstance().showInfo(TeacherController.replaceLinks(TeacherController.strings[94]));
                    }
                    else
                    {
                        // Indexes above 255 are stored as theme 0 because the setting is a single
                        // byte.
                        SettingsList.getInstance().setThemeIndex((byte)(index > 255 ? 0 : index));
                        ThemeManager.getInstance().select(t);
                        TeacherController.getInstance().display.setCurrent(previousScreen);
                    }
                }

                // if invoked in control mode, show confirmation box for delete command
                if (mode == 2)
                {
                    // instantly jump to previous screen
                    TeacherController.getInstance().display.setCurrent(previousScreen);
                    
                    // prepare message box
                    Form  f= new Form (TeacherController.strings[TeacherController.STR_CONFIRMATION]);
                    // A positive themeNumber gets the "remove modifications" wording and others
                    // the plain delete question. The same test decides whether the manager reloads
                    // after confirmation.
                    if (t.themeNumber > 0)
                        f.append (new StringItem(null, TeacherController.strings[TeacherController.STR_THEME] + t.getName() + TeacherController.strings[TeacherController.STR_REMOVE_MODIF]));
                    else
                        f.append (new StringItem(null, TeacherController.strings[TeacherController.STR_REALLY_DELETE_THEME] + t.getName() + TeacherController.strings[TeacherController.STR_QUESTION_MARK_]));
                        
                    f.addCommand(confirmCommand);
                    f.addCommand(declineCommand);
                    // Yes and No come back to this commandAction as confirmCommand and
                    // declineCommand.
                    f.setCommandListener(this);
                    
                    // show the modal form
                    TeacherController.getInstance().display.setCurrent (f);
                }

                // if invoked in selectrename mode, show the rename dialog
                if (mode == 3)
                {
                    // instantly jump to previous screen
                    TeacherController.getInstance().display.setCurrent(previousScreen);
                    
                    // construct a text box with selected name prefilled
                    TextBox t2 = new TextBox(TeacherController.strings[99], t.getName(), Math.max(20, t.getName().length()), 0);
                    // The capacity above is at least 20 and never below the current name length,
                    // because a TextBox rejects initial text longer than its maximum size.
                    t2.addCommand(renameOkCommand);
                    t2.addCommand(renameBackCommand);
                    t2.setCommandListener(this);

                    // show the modal form
                    TeacherController.getInstance().display.setCurrent (t2);
                }

                // if invoked in insert mode, open the question editor prefilled
                if (mode == 1 && insertQuestion != null && insertAnswer != null)
                {
                    // Insert mode does nothing unless open received both a question and an answer.
                    // The chosen theme is stored and made active before the editor opens.
                    SettingsList.getInstance().setThemeIndex((byte)(index > 255 ? 0 : index));
                    ThemeManager.getInstance().select(t);

                    QuestionEditor.getInstance().start (previousScreen, 0, insertQuestion, insertAnswer);
                }

                // if invoked in add-network-theme mode, show the confirmation question
                if (mode == 4)
                {
                    String remoteName = t.getName();
                    // Only local themes are compared by name. A match asks before overwriting.
                    // Otherwise the recursive call starts the download at once, re-reading the
                    // same selection while mode is still 4.
                    Theme t2 = ThemeManager.getInstance().findTheme(remoteName);
                    if (t2 != null)
                    {
                        // instantly jump to previous screen
                        TeacherController.getInstance().display.setCurrent(previousScreen);

                        Form  f= new Form (TeacherController.strings[TeacherController.STR_CONFIRMATION]);
                        f.append (new StringItem(null, TeacherController.strings[TeacherController.STR_A_THEME_WITH_NAME] + t.getName() + TeacherController.strings[TeacherController.STR_ALREADY_EXISTS]));
                        f.addCommand(confirmActionCommand);
                        f.addCommand(declineActionCommand);
                        f.setCommandListener(this);

                        // show the modal form
                        TeacherController.getInstance().display.setCurrent(f);
                    }
                    else
                    {
                        // if no overwrite necessary, just fake the OK action on buttons
                        commandAction(confirmActionCommand, null);
                    }
                }

                // if invoked in send mode, perform network check first, and go ahead
                if (mode == 5)
                {
                    // perform server check to see if theme exists
                    ThemeSyncClient.getInstance().request(ThemeSyncClient.MODE_EXISTS, null, t);
                }

            }

        }

        // if invoked in control mode and confirmed the delete, delete it
        if (c == confirmCommand)
        {
            if (t == null)
            {
                TeacherController.getInstance().showInfo (TeacherController.strings[TeacherController.STR_THEME_NOT_EXISTS]);
            }
            else
            {
                ThemeManager.getInstance().remove(t);

                // if actually deleted a real file, reload the list again, otherwise just remove from this screen
                if (t.themeNumber > 0)
                {
                  // A positive themeNumber marks a stored theme, so the manager's list is
                  // reloaded. Either way refreshList rebuilds the rows from the manager.
                  try
                  {
                    ThemeManager.getInstance().reload();
                  }
                  catch (TeacherException e) {
                      TeacherController.getInstance().showError ("Can't reload available themes");
                  }
                }

                refreshList();

                TeacherController.getInstance().showConfirmation (TeacherController.strings[TeacherController.STR_DELETED], this);
            }
        }

        // if invoked in control mode and declined the delete, return
        if (c == declineCommand)
        {
            TeacherController.getInstance().display.setCurrent(this);
        }

        // if we are in rename mode and OK pressed, rename the theme and refresh screen
        if (c == renameOkCommand)
        {
            if (t != null)
            {
                // Assumes the rename TextBox is still current when its OK fires.
                TextBox t2 = (TextBox)TeacherController.getInstance().display.getCurrent();
                String newName = t2.getString().trim();

                if (newName.length() > 0)
                {
                    // A theme that was not loaded is loaded only for the save and released again,
                    // including on load failure.
                    boolean preload = t.isLoaded();

                    try
                    {
                        if (!preload) t.load();
                    }
                    catch (Exception e)
                    {
                        TeacherController.getInstance().showError("Can't load theme to rename: " + e.toString());
                        if (!preload) t.release();
                        return;
                    }

                    t.setName(newName);

                    t.save();

                    if (!preload) t.release();
                    ThemeManager.getInstance().save();
                    refreshList();
                    // MainMenu is set first, and the confirmation is given this list as its
                    // follow-up screen.
                    MainMenu.getInstance().show();

                    // show text to reside on screen
                    TeacherController.getInstance().showConfirmation (TeacherController.strings[TeacherController.STR_RENAMED], this);
                }
                else
                {
                    // name is empty string once trimmed. keep on this screen
                    TeacherController.getInstance().display.setCurrent(this);
                }
            }
            else
            {
                // no theme selected, keep on this screen
                TeacherController.getInstance().display.setCurrent(this);
            }
        }

        // if we are in rename mode and cancel pressed, return
        if (c == renameBackCommand)
        {
            TeacherController.getInstance().display.setCurrent(this);
        }

        // if invoked in add mode and confirmed the GET action, start it.
        if (c == confirmActionCommand)
        {
            // t comes from the server list because mode stays 4. ThemeSyncClient.parseResponse
            // handles the reply in MODE_GET.
            ThemeSyncClient.getInstance().request(ThemeSyncClient.MODE_GET, null, t);
        }

        // if invoked in add mode and declined the overwrite, return
        if (c == declineActionCommand)
        {
            TeacherController.getInstance().display.setCurrent(this);
        }
    }

    public static ThemeListScreen getInstance() { return instance; }
}
