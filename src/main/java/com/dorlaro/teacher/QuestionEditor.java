/*
 * Form that adds a question to the current theme (mode 0) or edits its current question (mode 1).
 * The no-argument start must run once before the four-argument one, since it creates the text
 * fields and commands that the other start and commandAction use. On save the theme and the theme
 * list are stored and the main menu is rebuilt; then an info alert or a confirmation returns to
 * the screen given at start.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The question editor: adds a question to the current theme (mode 0)
 * or edits the question shown in the quiz (mode 1).
 */
public final class QuestionEditor extends Form implements CommandListener
{
    private static QuestionEditor instance = null;

    private TextField questionField;
    private TextField answerField;
    private Command saveCommand;
    private Command cancelCommand;

    /**
     * Screen shown after cancel or after the save message.
     */
    private Displayable returnScreen = null;
    /**
     * 0 adds a question, 1 edits the current one; read by commandAction on save.
     */
    private int mode = 0;

    public QuestionEditor()
    {
        super(TeacherController.strings[TeacherController.STR_QUEST_EDITOR]);
        instance = this;
    }

    public static QuestionEditor getInstance() { return instance; }

    public final void start()
    {
        // Each field takes at most 200 characters of any kind.
        questionField = new TextField(TeacherController.strings[TeacherController.STR_QUESTION], "", 200, TextField.ANY);
        answerField = new TextField(TeacherController.strings[TeacherController.STR_ANSWER], "", 200, TextField.ANY);
        append(questionField);
        append(answerField);
        saveCommand = new Command(TeacherController.strings[TeacherController.STR_SAVE], Command.OK, 0);
        cancelCommand = new Command(TeacherController.strings[TeacherController.STR_CANCEL], Command.EXIT, 1);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * Opens the editor.
     *
     * @param screen screen to go back to
     * @param mode 0 adds a question, 1 edits the current one
     * @param question text to prefill, or null for the current question's
     * @param answer text to prefill, or null for the current question's
     */
    public final void start(Displayable screen, int mode, String question, String answer)
    {
        TeacherController controller = TeacherController.getInstance();
        returnScreen = screen;
        this.mode = mode;
        // In mode 1 the passed texts are ignored and replaced by the current question's.
        if (mode == 1)
        {
            // In trial mode an edit never opens the form; the notice returns to the calling
            // screen.
            if (!Theme.unlimited)
            {
                controller.showInfo(TeacherController.replaceLinks(TeacherController.strings[TeacherController.THEME_NOT_MODIF_IN_TRIAL]), screen);
                return;
            }
            // Assumes a current theme with a current question, as set up by the quiz screen.
            Question current = ThemeManager.getInstance().getCurrent().currentQuestion();
            question = current.text;
            answer = current.answer;
        }
        // In mode 0 the texts are used as given; the main menu passes empty strings.
        questionField.setString(question);
        answerField.setString(answer);
        controller.display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        TeacherController controller = TeacherController.getInstance();
        if (c == cancelCommand)
        {
            controller.display.setCurrent(returnScreen);
        }
        if (c == saveCommand)
        {
            Theme theme = ThemeManager.getInstance().getCurrent();
            StringBuffer info = new StringBuffer();
            // An edit always counts as saved; only addQuestion can refuse, and it may write its
            // reason into info.
            boolean saved = true;
            if (mode == 1)
                theme.editCurrent(questionField.getString(), answerField.getString());
            else
                saved = theme.addQuestion(questionField.getString(), answerField.getString(), info);
            // Storing the theme, then the list, then rebuilding the menu keeps the title's
            // question data current.
            if (saved)
            {
                theme.save();
                ThemeManager.getInstance().save();
                MainMenu.getInstance().show();
            }
            // Any text addQuestion wrote into info is shown instead of the confirmation, whether
            // or not the question was stored.
            if (info.length() > 0)
                controller.showInfo(info.toString(), returnScreen);
            else
                controller.showConfirmation(TeacherController.strings[TeacherController.STR_QUESTION_SAVED], returnScreen);
        }
    }
}
