/*
 * Shows a settings form for either exam or view mode and writes the chosen options back to
 * SettingsList. show builds a new form on each call, fills its choice groups from the stored
 * settings and displays it, remembering whichever screen was current at that moment. commandAction
 * then either saves the selections, persists them and resyncs the quiz canvas order, or discards
 * them. Both paths return to the remembered screen. Mode 1 means exam options, which add a repeat
 * group; any other value means view options.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class OptionsForm extends Form implements CommandListener
{
	/**
	 * Replaced on every show call, so only the most recently shown form is referenced here.
	 */
	private static OptionsForm instance = null;
	/**
	 * The screen that was current when the form was shown; OK and Cancel both return to it.
	 */
	private Displayable returnDisplay = null;
	/**
	 * 1 selects exam settings; every other value is treated as view settings, which have no repeat
	 * group.
	 */
	private int mode = 0;
	private ChoiceGroup orderChoice, reverseChoice, repeatChoice;
	private String[] orderOptions, reverseOptions, repeatOptions;
	
	private static final Command okCommand = new Command("OK", Command.OK, 1);
	private static final Command backCommand = new Command(TeacherController.strings[TeacherController.STR_CANCEL],
		Command.EXIT, 2);
	
	private OptionsForm(String caption, Displayable newDisplay)
	{
		super(caption);
		returnDisplay = newDisplay;
	}
		
	public final void commandAction(Command c, Displayable d)
	{
		// Selected indices are stored directly as bytes, so each option array's order must match
		// the numbering SettingsList uses for that setting.
		if (c == OptionsForm.okCommand)
		{
			SettingsList sl = SettingsList.getInstance();
			if (mode == 1)
			{
				sl.setExamOrder((byte) orderChoice.getSelectedIndex());
				sl.setExamRepeat((byte) repeatChoice.getSelectedIndex());
				sl.setExamReverse((byte) reverseChoice.getSelectedIndex());
			}
			else
			{
				sl.setViewOrder((byte) orderChoice.getSelectedIndex());
				sl.setViewReverse((byte) reverseChoice.getSelectedIndex());
			}
			// Settings are persisted before the quiz canvas is synced, so the stored values are
			// already updated when syncOrder runs.
			sl.saveSettings();
			TeacherController.getInstance().quizCanvas.syncOrder();
			TeacherController.getInstance().display.setCurrent(returnDisplay);
		}
		// Cancel only switches screens and leaves every stored setting untouched.
		if (c == OptionsForm.backCommand)
		{
			TeacherController.getInstance().display.setCurrent(returnDisplay);
		}
	}

	static void show(int form)
	{
		String caption = null;
		if (form == 1)
			caption = TeacherController.strings[TeacherController.STR_EXAM_OPT];
		else
			caption = TeacherController.strings[TeacherController.STR_VIEW_OPT];
		// The current screen is captured before this form is made current; otherwise the form
		// would return to itself.
		instance = new OptionsForm(caption, TeacherController.getInstance().display.getCurrent());
		instance.mode = form;
		
		instance.addCommand(OptionsForm.okCommand);
		instance.addCommand(OptionsForm.backCommand);
		instance.setCommandListener(instance);
		
		instance.orderOptions = new String[]{TeacherController.strings[TeacherController.STR_NORMAL],
			TeacherController.strings[TeacherController.STR_RANDOM], TeacherController.strings[TeacherController.STR_HARD_FIRST]};
		instance.reverseOptions = new String[]{TeacherController.strings[TeacherController.STR_NO_REV],
			TeacherController.strings[TeacherController.STR_REV]};
		// The position of each label is the value stored for the repeat setting, and applyScore
		// treats 4 or more as no repeat.
		instance.repeatOptions = new String[]{TeacherController.strings[TeacherController.STR_NEXT_TIME_IMMEDIATELY],
			TeacherController.strings[TeacherController.STR_NEXT_TIME_QUICK], TeacherController.strings[TeacherController.STR_NEXT_TIME_MODERATE], TeacherController.strings[TeacherController.STR_NEXT_TIME_LAST],
			TeacherController.strings[TeacherController.STR_NEXT_TIME_NEVER]};
		instance.orderChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_QUEST_ORDER], Choice.EXCLUSIVE, instance.orderOptions, null);
		// Index 0 is only a starting selection and is replaced below by the stored value.
		instance.orderChoice.setSelectedIndex(0, true);
		instance.reverseChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_REV_Q_A], Choice.EXCLUSIVE, instance.reverseOptions, null);
		instance.reverseChoice.setSelectedIndex(0, true);
		instance.repeatChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_NEXT_TIME_ASK_HARD], Choice.EXCLUSIVE, instance.repeatOptions, null);
		instance.repeatChoice.setSelectedIndex(0, true);
		
		instance.append(instance.orderChoice);
		instance.append(instance.reverseChoice);
		// The repeat group is always built, but it is appended and later read only in exam mode.
		if (instance.mode == 1)
			instance.append(instance.repeatChoice);
		
		SettingsList sl = SettingsList.getInstance();
		if (instance.mode == 1)
		{
			instance.orderChoice.setSelectedIndex(sl.getExamOrder(), true);
			instance.reverseChoice.setSelectedIndex(sl.getExamReverse(), true);
			instance.repeatChoice.setSelectedIndex(sl.getExamRepeat(), true);
		}
		else
		{
			instance.orderChoice.setSelectedIndex(sl.getViewOrder(), true);
			instance.reverseChoice.setSelectedIndex(sl.getViewReverse(), true);
		}
		TeacherController.getInstance().display.setCurrent(instance);
	}
}
