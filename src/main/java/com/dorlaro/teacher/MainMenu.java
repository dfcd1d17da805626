/*
 * Implicit list used as the main menu. show fills it with the localized strings from
 * STR_CHOOSE_THEME through STR_QUIT and titles it with the current theme's name, and commandAction
 * dispatches on the selected index. The switch compares that index with the same string constants,
 * so an entry is matched only when its constant equals its position in the list. The constructor
 * publishes itself in a static, so theme changes elsewhere can call show to refresh the title.
 * Entries that need a theme go through checkTheme, which shows an info alert and yields null when
 * no usable theme exists.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main menu of LIVE Teacher.
 */
public final class MainMenu extends List implements CommandListener
{
    /**
     * Last constructed menu, returned by getInstance; null until the constructor has run.
     */
    private static MainMenu instance = null;

    private Display display;

    public MainMenu(Display display)
    {
        super(TeacherController.NAME, Choice.IMPLICIT);
        instance = this;
        this.display = display;
        setCommandListener(this);
    }

    public static MainMenu getInstance() { return instance; }

    /**
     * Rebuilds the menu; the current screen stays.
     */
    public final void show()
    {
        // Keeps the highlighted row across the rebuild; on the first call the list is empty, so
        // row 0 is used.
        int selected = (size() > 0) ? getSelectedIndex() : 0;
        deleteAll();
        // Inclusive range: every constant from STR_CHOOSE_THEME to STR_QUIT becomes one entry, in
        // constant order.
        for (int i = TeacherController.STR_CHOOSE_THEME; i <= TeacherController.STR_QUIT; i++)
        {
            append(TeacherController.strings[i], null);
        }
        Theme t = ThemeManager.getInstance().getCurrent();
        // With no current theme, the title is the theme label followed by the STR_NONE string.
        setTitle(TeacherController.strings[TeacherController.STR_THEME_SMALL]
            + ((t == null) ? TeacherController.strings[TeacherController.STR_NONE] : t.getName()));
        // Restores the row saved before deleteAll, so a refresh after a theme change does not move
        // the cursor.
        setSelectedIndex(selected, true);
    }

    /**
     * Prepares the menu to be shown from its first entry.
     */
    public final void reset()
    {
        show();
        // show restores the old row, so the first entry is selected only after it returns.
        setSelectedIndex(0, true);
    }

    // returns the chosen theme with questions, or null after telling the user what is missing
    private Theme checkTheme(boolean needQuestions)
    {
        TeacherController controller = TeacherController.getInstance();
        Theme t = ThemeManager.getInstance().getCurrent();
        // The checks run in this order: no themes at all, then none chosen, then, only when
        // questions are needed, a theme with a count of zero or less.
        if (ThemeManager.getInstance().getThemes().size() == 0)
            controller.showInfo(TeacherController.strings[TeacherController.STR_THEME_NOT_EXISTS], this);
        else if (t == null)
            controller.showInfo(TeacherController.strings[TeacherController.STR_YOU_HAVE_TO_CHOOSE_THEME], this);
        else if (needQuestions && t.getCount() <= 0)
            controller.showInfo(TeacherController.strings[TeacherController.STR_NO_FRAGMENTSINTHEME], this);
        else
            return t;
        // Reached only after exactly one of the three alerts was shown; the alert returns to this
        // menu.
        return null;
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Only the list's implicit select command is handled; any other command is ignored.
        if (c != SELECT_COMMAND)
            return;
        TeacherController controller = TeacherController.getInstance();
        switch (getSelectedIndex())
        {
            case TeacherController.STR_CHOOSE_THEME:
                ThemeListScreen.getInstance().open(this, 0, null, null);
                break;
            case TeacherController.STR_VIEW_QUESTIONS:
            case TeacherController.STR_EXAM:
                if (checkTheme(true) != null)
                {
                    // Both entries share the quiz canvas: setMode gets 2 for the exam entry and 1
                    // for viewing questions.
                    controller.quizCanvas.setMode(getSelectedIndex() == TeacherController.STR_EXAM ? 2 : 1);
                    display.setCurrent(controller.quizCanvas);
                }
                break;
            case TeacherController.STR_ADD_QUESTION:
                // Adding needs a chosen theme but not existing questions, so an empty theme
                // passes; the editor opens in mode 0 with empty fields.
                if (checkTheme(false) != null)
                    QuestionEditor.getInstance().start(this, 0, "", "");
                break;
            case TeacherController.STR_THEME_MANAGER:
                display.setCurrent(ThemeManagerScreen.getInstance());
                break;
            case TeacherController.STR_SETTINGS:
                display.setCurrent(SettingsList.getInstance());
                break;
            case TeacherController.STR_INFORMATION:
                Runtime runtime = Runtime.getRuntime();
                // Free memory is read once so the used figure matches it: with 2,000,000 total and
                // 500,000 free, used shows 1,500,000.
                long free = runtime.freeMemory();
                controller.showInfo(TeacherController.strings[TeacherController.STR_VERSION] + " " + controller.appVersion + "\n"
                    + (Theme.unlimited
                        ? TeacherController.strings[TeacherController.USER] + TeacherController.strings[TeacherController.USER_NAME]
                        : TeacherController.strings[TeacherController.TRIAL_MODE]) + "\n"
                    + TeacherController.strings[TeacherController.FREE_MEM] + free + TeacherController.strings[TeacherController.BYTES] + "\n"
                    + TeacherController.strings[TeacherController.USED_MEM] + (runtime.totalMemory() - free)
                    + TeacherController.strings[TeacherController.BYTES], this);
                break;
            case TeacherController.STR_REGISTER:
                display.setCurrent(controller.examSession);
                break;
            case TeacherController.STR_QUIT:
                // Quitting is delegated to the controller's goBack.
                controller.goBack();
                break;
            default:
                break;
        }
    }
}
