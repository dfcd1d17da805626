/*
 * Implicit list of theme operations whose entries are the strings STR_NEW_THEME through
 * STR_SEND_TO_INTERNET_ARCHIVE. start must run once to fill the list and create its commands
 * before it is shown; running it again would append the entries a second time. Entry 0 opens a
 * name box whose create and cancel commands come back to this same listener; entries 1, 2 and 4
 * open ThemeListScreen in modes 3, 2 and 5, and entry 3 asks ThemeSyncClient for the list of
 * themes.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The Theme Manager: creates, renames, removes, downloads and sends themes.
 */
public final class ThemeManagerScreen extends List implements CommandListener
{
    private static ThemeManagerScreen instance = null;

    private Command backCommand;
    private Command createCommand;
    private Command cancelCommand;

    public ThemeManagerScreen()
    {
        super(TeacherController.strings[TeacherController.STR_THEME_MANAGER], Choice.IMPLICIT);
        instance = this;
    }

    public static ThemeManagerScreen getInstance() { return instance; }

    public final void start()
    {
        for (int i = TeacherController.STR_NEW_THEME; i <= TeacherController.STR_SEND_TO_INTERNET_ARCHIVE; i++)
        {
            append(TeacherController.strings[i], null);
        }
        backCommand = new Command(TeacherController.strings[TeacherController.STR_BACK], Command.EXIT, 1);
        createCommand = new Command(TeacherController.strings[TeacherController.STR_CREATE], Command.OK, 0);
        // Back and cancel share type and priority; commandAction tells them apart by identity, and
        // cancel is added only to the name box.
        cancelCommand = new Command(TeacherController.strings[TeacherController.STR_CANCEL], Command.EXIT, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        TeacherController controller = TeacherController.getInstance();
        // Back returns to the main menu without refreshing it.
        if (c == backCommand)
        {
            controller.display.setCurrent(MainMenu.getInstance());
        }
        if (c == cancelCommand)
        {
            controller.display.setCurrent(this);
        }
        if (c == createCommand)
        {
            // Create is added only to the name box, so the displayable is always that TextBox.
            String name = ((TextBox) d).getString().trim();
            // A blank or all-space name is ignored and the box stays open.
            if (name.length() == 0)
                return;
            // add marks the new theme modified, and because its record id is 0 the save call
            // stores it, sorts the list and keeps the chosen theme's place.
            ThemeManager.getInstance().add(new Theme(name, 0, 0, 0));
            ThemeManager.getInstance().save();
            controller.showConfirmation(TeacherController.strings[TeacherController.STR_THEME_WITH_NAME] + name
                + TeacherController.strings[TeacherController.STR_CREATED], this);
        }
        if (c == SELECT_COMMAND)
        {
            switch (getSelectedIndex())
            {
                case 0:
                    // A new theme's name is limited to 20 characters.
                    TextBox box = new TextBox(TeacherController.strings[TeacherController.STR_THEME_NAME], "", 20, TextField.ANY);
                    box.addCommand(createCommand);
                    box.addCommand(cancelCommand);
                    box.setCommandListener(this);
                    controller.display.setCurrent(box);
                    break;
                case 1:
                    ThemeListScreen.getInstance().open(this, 3, null, null);
                    break;
                case 2:
                    ThemeListScreen.getInstance().open(this, 2, null, null);
                    break;
                case 3:
                    ThemeSyncClient.getInstance().request(ThemeSyncClient.MODE_LIST, null, null);
                    break;
                case 4:
                    ThemeListScreen.getInstance().open(this, 5, null, null);
                    break;
                default:
                    break;
            }
        }
    }
}
