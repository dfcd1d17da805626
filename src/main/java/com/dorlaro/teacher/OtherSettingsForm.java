/*
 * Form with one exclusive language choice, built anew by each call to show and preselected from
 * the stored setting. OK stores the chosen index as a byte, saves the settings and shows a restart
 * notice that returns to the settings list; Cancel returns to that list without saving.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * "Other settings": the language of LIVE Teacher.
 */
public final class OtherSettingsForm extends Form implements CommandListener
{
    private ChoiceGroup languageChoice;

    private static final Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * Static, so its label is read from strings once, when the class is first used; a later
     * language change does not relabel it.
     */
    private static final Command backCommand = new Command(TeacherController.strings[TeacherController.STR_CANCEL],
        Command.EXIT, 2);

    private OtherSettingsForm()
    {
        super(TeacherController.strings[TeacherController.STR_OTHER_SETT]);
    }

    static void show()
    {
        OtherSettingsForm form = new OtherSettingsForm();
        // The order of the three names must match the stored language numbers, since the selected
        // index is saved as the setting.
        form.languageChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_LANGUAGE], Choice.EXCLUSIVE,
            new String[] { "English", "\u010cesky", "Deutsch" }, null);
        form.languageChoice.setSelectedIndex(SettingsList.getInstance().getLanguage(), true);
        form.append(form.languageChoice);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(form);
        TeacherController.getInstance().display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d)
    {
        SettingsList settings = SettingsList.getInstance();
        if (c == okCommand)
        {
            // The index fits a byte because there are only three choices, 0 to 2.
            settings.setLanguage((byte) languageChoice.getSelectedIndex());
            settings.saveSettings();
            TeacherController.getInstance().showInfo(TeacherController.strings[TeacherController.STR_RESTART_APP], settings);
        }
        // Cancel leaves the stored language unchanged.
        if (c == backCommand)
        {
            TeacherController.getInstance().display.setCurrent(settings);
        }
    }
}
