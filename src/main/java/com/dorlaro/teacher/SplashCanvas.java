/*
 * Paints a static waiting screen: a filled background, a centered two-part title whose first word
 * sits inside an accent-colored box, and a small prompt beneath it.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas implements CommandListener
{
	private int backgroundColor = 0x00d6e7ff;
	private int accentColor = 0x00f90b1c;
	
	public SplashCanvas()
	{
		try
		{
			setCommandListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public final void paint(Graphics g)
	{
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(f);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		String live = "LIVE";
		String teacher = "Teacher";
		String prompt = "Please wait...";
		// The widths add padding: w1 leaves 3 pixels on either side of the first word, and w2
		// allows 3 pixels before the second word, which is drawn at x + w1 + 3.
		int w1 = f.stringWidth(live) + 6;
		int h = f.getHeight() + 2;
		int w2 = f.stringWidth(teacher) + 3;
		// Centers both parts together horizontally and the medium-font line vertically; the prompt
		// is then placed 7 pixels below the box.
		int x = (this.getWidth() - w1 - w2) / 2;
		int y = (this.getHeight() - f.getHeight()) / 2 - 1;
		g.setColor(accentColor);
		g.fillRect(x, y, w1, h);
		g.setColor(0x00ffffff);
		g.drawString(live, x + 3, y + 1, Graphics.LEFT | Graphics.TOP);
		g.setColor(0);
		g.drawString(teacher, x + w1 + 3, y + 1, Graphics.LEFT | Graphics.TOP);
		f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		g.drawString(prompt, (this.getWidth() - f.stringWidth(prompt)) / 2, y + h + 7, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Registered as the listener in the constructor, but it ignores every command.
	 */
	public final void commandAction(Command c, Displayable s) {}
}
