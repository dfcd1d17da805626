package com.dorlaro.teacher;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class OptionsForm extends Form implements CommandListener
{
	private static OptionsForm instance = null;
	private Displayable returnDisplay = null;
	private int mode = 0;
	private ChoiceGroup firstChoice, secondChoice, thirdChoice;
	private String[] firstOptions, secondOptions, thirdOptions;
	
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
		if (c == OptionsForm.okCommand)
		{
			SettingsList sl = SettingsList.getInstance();
			if (mode == 1)
			{
				sl.setOption3((byte) firstChoice.getSelectedIndex());
				sl.setOption5((byte) thirdChoice.getSelectedIndex());
				sl.setOption4((byte) secondChoice.getSelectedIndex());
			}
			else
			{
				sl.setOption1((byte) firstChoice.getSelectedIndex());
				sl.setOption2((byte) secondChoice.getSelectedIndex());
			}
			sl.saveSettings();
			TeacherController.getInstance().questionStore.syncOrder();
			TeacherController.getInstance().display.setCurrent(returnDisplay);
		}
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
		instance = new OptionsForm(caption, TeacherController.getInstance().display.getCurrent());
		instance.mode = form;
		
		instance.addCommand(OptionsForm.okCommand);
		instance.addCommand(OptionsForm.backCommand);
		instance.setCommandListener(instance);
		
		instance.firstOptions = new String[]{TeacherController.strings[TeacherController.STR_NORMAL],
			TeacherController.strings[TeacherController.STR_RANDOM], TeacherController.strings[TeacherController.STR_HARD_FIRST]};
		instance.secondOptions = new String[]{TeacherController.strings[TeacherController.STR_NO_REV],
			TeacherController.strings[TeacherController.STR_REV]};
		instance.thirdOptions = new String[]{TeacherController.strings[TeacherController.STR_NEXT_TIME_IMMEDIATELY],
			TeacherController.strings[TeacherController.STR_NEXT_TIME_QUICK], TeacherController.strings[TeacherController.STR_NEXT_TIME_MODERATE], TeacherController.strings[TeacherController.STR_NEXT_TIME_LAST],
			TeacherController.strings[TeacherController.STR_NEXT_TIME_NEVER]};
		instance.firstChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_QUEST_ORDER], Choice.EXCLUSIVE, instance.firstOptions, null);
		instance.firstChoice.setSelectedIndex(0, true);
		instance.secondChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_REV_Q_A], Choice.EXCLUSIVE, instance.secondOptions, null);
		instance.secondChoice.setSelectedIndex(0, true);
		instance.thirdChoice = new ChoiceGroup(TeacherController.strings[TeacherController.STR_NEXT_TIME_ASK_HARD], Choice.EXCLUSIVE, instance.thirdOptions, null);
		instance.thirdChoice.setSelectedIndex(0, true);
		
		instance.append(instance.firstChoice);
		instance.append(instance.secondChoice);
		if (instance.mode == 1)
			instance.append(instance.thirdChoice);
		
		SettingsList sl = SettingsList.getInstance();
		if (instance.mode == 1)
		{
			instance.firstChoice.setSelectedIndex(sl.getOption3(), true);
			instance.secondChoice.setSelectedIndex(sl.getOption4(), true);
			instance.thirdChoice.setSelectedIndex(sl.getOption5(), true);
		}
		else
		{
			instance.firstChoice.setSelectedIndex(sl.getOption1(), true);
			instance.secondChoice.setSelectedIndex(sl.getOption2(), true);
		}
		TeacherController.getInstance().display.setCurrent(instance);
	}
}
