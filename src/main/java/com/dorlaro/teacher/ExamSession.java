/*
 * Builds a form that asks for a registration number and, on OK, checks it with
 * QuizCanvas.isValidCode. A valid number is stored through SettingsList (setHash, saveSettings,
 * applyLanguage), and a success message then leads to MainMenu. An invalid number shows an error
 * that returns to this form. start must run before the form is shown, because the text field and
 * commands are created there and commandAction reads them.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The registration screen.
 */
public final class ExamSession extends Form implements CommandListener
{
    private TextField numberField;
    private Command okCommand;
    private Command backCommand;

    public ExamSession()
    {
        super(TeacherController.strings[TeacherController.STR_REGISTRATION]);
    }

    public final void start()
    {
        append(new StringItem(null, TeacherController.replaceLinks(TeacherController.strings[TeacherController.STR_REGISTRATION_REQUEST])));
        // Input is capped at 20 characters of any kind, and the text is trimmed before validation,
        // so surrounding spaces do not make a number invalid.
        numberField = new TextField(TeacherController.strings[TeacherController.STR_ENTER_REGISTRATION_NUMBER], "", 20, TextField.ANY);
        append(numberField);
        okCommand = new Command(TeacherController.strings[TeacherController.STR_OK], Command.OK, 0);
        // Back is an EXIT command with priority 1, so OK at priority 0 ranks ahead of it when the
        // device places commands.
        backCommand = new Command(TeacherController.strings[TeacherController.STR_BACK], Command.EXIT, 1);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        TeacherController controller = TeacherController.getInstance();
        if (c == backCommand)
        {
            controller.display.setCurrent(MainMenu.getInstance());
        }
        if (c == okCommand)
        {
            String number = numberField.getString().trim();
            if (QuizCanvas.isValidCode(number))
            {
                SettingsList settings = SettingsList.getInstance();
                // The trimmed text is what gets stored, not the raw field content.
                settings.setHash(number);
                settings.saveSettings();
                settings.applyLanguage();
                controller.showInfo(TeacherController.strings[TeacherController.STR_SUCCESS_REGISTRATION], MainMenu.getInstance());
            }
            else
            {
                // The error message returns to this same form object, so the entered text stays in
                // the field for correction.
                controller.showInfo(TeacherController.strings[TeacherController.STR_INVALID_REGISTRATION_NUMBER], this);
            }
        }
    }
}
