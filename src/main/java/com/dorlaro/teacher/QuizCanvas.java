/*
 * Draws and runs a flashcard screen on a MIDP canvas with two active modes: mode 1 steps freely
 * through questions, and mode 2 runs an exam that tallies self-graded answers. setMode picks the
 * question order from SettingsList, rewinds the theme and swaps the soft commands for that mode.
 * paint lays out the header and wrapped question and answer boxes from the scroll offset, and
 * records the grade-button bounds and lowest scroll offset that keyPressed and pointerPressed
 * later read. Key, command and pointer handlers move through the theme, record grades, and send
 * the user to menus or forms. initCommands must run before setMode, because setMode adds the
 * static commands it creates.
 */
package com.dorlaro.teacher;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import unnamed.ImageLoader;

public final class QuizCanvas extends Canvas implements CommandListener {
	
	/**
	 * Commands are static, so every instance shares them; they stay null until initCommands builds
	 * them from the loaded string table.
	 */
	private static Command nextCommand;
	private static Command previousCommand;
	private static Command showAnswerCommand;
	private static Command editCommand;
	private static Command deleteCommand;
	private static Command examOptionsCommand;
	private static Command viewOptionsCommand;
	private static Command resetCommand;
	private static Command exitCommand;
    private static Command endExamCommand;
	private static Command confirmCommand;
	private static Command cancelCommand;
	
	/**
	 * Default navigation codes are taken from the game-action mapping at construction;
	 * initCommands overwrites them with fixed codes when the controller reports a Nokia device.
	 */
	private int previousKey = getKeyCode(Canvas.LEFT);
	private int nextKey = getKeyCode(Canvas.RIGHT);
	private int upKey = getKeyCode(Canvas.UP);
	private int downKey = getKeyCode(Canvas.DOWN);
	private int answerKey = getKeyCode(Canvas.FIRE);
	
	private int backgroundColor = 0xD6E7FF;
	private int spare = 0;
	private int borderColor = 0x704D10;
	/**
	 * Set by setMode and compared as 0, 1 or 2: paint and the handlers treat 1 as free browsing
	 * and 2 as an exam, and commandAction returns it to 0 on exit.
	 */
	private int mode = 0;
	/**
	 * In an exam, hides the answer and grade buttons until the user asks for them; every move to a
	 * new question resets it.
	 */
	private boolean answerShown = false;
	private Theme theme;
	/**
	 * Left and right x of the three grade buttons, in pairs, filled by paint and hit-tested by
	 * pointerPressed.
	 */
	private int[] answerBounds = new int[6];
	/**
	 * Top and bottom y of the grade-button row from the last paint; taps outside this band are
	 * ignored.
	 */
	private int[] answerRowBounds = new int[2];
	/**
	 * Vertical shift of the content, always between scrollMin and 0; negative values move the
	 * content up.
	 */
	private int scrollOffset = 0;
	/**
	 * Lowest allowed scrollOffset, recomputed in every paint from the content height; 0 means the
	 * content fits.
	 */
	private int scrollMin = 0;
	/**
	 * Exam tallies for the three grades, cleared when setMode enters mode 2 and used for the final
	 * average.
	 */
	private int correctCount, partialCount, wrongCount;
	private int currentOrder;
	/**
	 * Position of the current touch, or -1 when no pointer is down; paint draws the arrow overlay
	 * there.
	 */
	private int pointerX = -1;
	private int pointerY = -1;
	/**
	 * Net number of questions moved during the current drag, so moving the pointer back undoes
	 * steps already taken.
	 */
	private int dragSteps = 0;
	/**
	 * Loaded only on devices not flagged as Nokia; if it stays null, paint skips the touch
	 * overlay.
	 */
	private Image arrowsImage;
	private int fontSize = Font.SIZE_SMALL;
	private int titleFontSize = Font.SIZE_MEDIUM;
	
	/**
	 * Registers the canvas as its own listener, so the soft commands and the delete-confirmation
	 * form all end up in commandAction.
	 */
	public QuizCanvas() {
		setCommandListener(this);
	}
	
	public void initCommands() {
		nextCommand = new Command(TeacherController.strings[TeacherController.STR_NEXT], Command.SCREEN, 0);
		previousCommand = new Command(TeacherController.strings[TeacherController.STR_PREV], Command.SCREEN, 1);
		showAnswerCommand = new Command(TeacherController.strings[TeacherController.STR_SHOW], Command.SCREEN, 1);
		editCommand = new Command(TeacherController.strings[TeacherController.STR_EDIT_FRAG], Command.SCREEN, 2);
		deleteCommand = new Command(TeacherController.strings[TeacherController.STR_DELETE_FRAG], Command.SCREEN, 3);
		examOptionsCommand = new Command(TeacherController.strings[TeacherController.STR_EXAM_OPT], Command.SCREEN, 4);
		viewOptionsCommand = new Command(TeacherController.strings[TeacherController.STR_VIEW_OPT], Command.SCREEN, 4);
		resetCommand = new Command(TeacherController.strings[TeacherController.STR_ERASE_FRAG_SCORES], Command.SCREEN, 5);
		exitCommand = new Command(TeacherController.strings[TeacherController.STR_END_OF_VIEW], Command.EXIT, 6);
		endExamCommand = new Command(TeacherController.strings[TeacherController.STR_END_OF_EXAM], Command.EXIT, 6);
		confirmCommand = new Command(TeacherController.strings[TeacherController.STR_YES], Command.OK, 0);
		cancelCommand = new Command(TeacherController.strings[TeacherController.STR_NO], Command.EXIT, 1); 
		
		// On Nokia, fixed negative codes replace the values from getKeyCode for the five
		// navigation keys, and the arrow image is not loaded.
		if (TeacherController.getInstance().isNokia) {
			upKey = -1;
			downKey = -2;
			previousKey = -3;
			nextKey = -4;
			answerKey = -10;
		} else {
			// A failed load only logs the error, leaving arrowsImage null.
			try {
				arrowsImage = ImageLoader.load("/arrows.png");
			} catch (IOException ex) {
				System.out.println(ex.toString());
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Starts a session in mode m: fetches the current theme, builds its order from the exam or
	 * view setting, rewinds to the first question and hides the answer.
	 */
	public void setMode(int m) {
		mode = m;
		theme = ThemeManager.getInstance().getCurrent();
		SettingsList settings = SettingsList.getInstance();
		// Only the exam resets the grade tallies, so the final score counts just this run.
		if (mode == 2) {
			currentOrder = settings.getExamOrder();
			correctCount = partialCount = wrongCount = 0;
		} else {
			currentOrder = settings.getViewOrder();
		}
		// The order must be built before rewind and before updateCommands, which reads the current
		// question.
		theme.buildOrder(currentOrder);
		theme.rewind();
		answerShown = false;
		addCommand(editCommand);
		addCommand(deleteCommand);
		addCommand(resetCommand);
		if (mode == 1) {
			addCommand(nextCommand);
			addCommand(previousCommand);
			removeCommand(showAnswerCommand);
			addCommand(viewOptionsCommand);
			removeCommand(examOptionsCommand);
			addCommand(exitCommand);
            removeCommand(endExamCommand);
		} else {
			removeCommand(nextCommand);
			removeCommand(previousCommand);
			addCommand(showAnswerCommand);
			removeCommand(viewOptionsCommand);
			addCommand(examOptionsCommand);
            addCommand(endExamCommand);
			removeCommand(exitCommand);
		}
		updateCommands();
	}
	
	/**
	 * Rebuilds the theme order when the stored setting for the active mode differs from the one in
	 * use. A rebuild rewinds, so the current position is lost; if the setting is unchanged, or no
	 * mode is active, nothing happens.
	 */
	public void syncOrder() {
		if (mode != 0) {
			SettingsList settings = SettingsList.getInstance();
			byte selectedOrder = 0;
			if (mode == 2) {
				selectedOrder = settings.getExamOrder();
			} else {
				selectedOrder = settings.getViewOrder();
			}
			
			// The order is reset before buildOrder, so the new order is not built on top of the
			// old one.
			if (selectedOrder != currentOrder) {
				theme.resetOrder();
				theme.buildOrder(selectedOrder);
				theme.rewind();
				currentOrder = selectedOrder;
			}
		}
	}
	
	/**
	 * Fills a box white, then draws one line per row whose colour starts at (248, 225, 183) and
	 * rises by 1, 2 and 8 per row, each channel clamped at 255. Blue, for example, reaches 255
	 * after nine rows (183 + 9 * 8 = 255), and red needs seven rows. Lines always start at x = 1.
	 */
	private static void drawGradient(Graphics g, int left, int top, int width, int height) {
		g.setColor(255, 255, 255);
		g.fillRect(1, top, width, height);
		int r = 248;
		int gr = 225;
		int b = 183;
		for (int i = 0; i < height; i++) {
			g.setColor(r, gr, b);
			g.drawLine(1, top + i, width + 1, top + i);
			r++;
			gr += 2;
			b += 8;
			if (r > 255) {
				r = 255;
			}
			if (gr > 255) {
				gr = 255;
			}
			if (b > 255) {
				b = 255;
			}
		}
	}
	
	/**
	 * Draws an 8x8 corner mark: fills it with the background colour, draws the left and bottom
	 * edges and a diagonal in the border colour, then white rows that grow by one pixel each from
	 * y + 2 to y + 6.
	 */
	private void drawCheckBox(Graphics g, int x, int y, int width) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, 8, 8);
		g.setColor(borderColor);
		g.drawLine(x, y, x, y + 7);
		g.drawLine(x, y + 7, x + 7, y + 7);
		g.drawLine(x, y, x + 7, y + 7);
		g.setColor(0xFFFFFF);
		int q = 0;
		for (int s = y + 2; s < y + 7; s++) {
			g.drawLine(x + 1, s, (x + 1) + q, s);
			q++;
		}
	}
	
	/**
	 * Draws text in the bold title font inside a gradient box that spans the screen width starting
	 * at startY, and returns the y just below the box. Text wider than the box is wrapped
	 * character by character into at most ten lines.
	 */
	private int drawWrappedText(Graphics g, int startY, String text) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, titleFontSize);
		g.setFont(font);
		int right = getWidth() - 3;
		// Leaves room for the 3-pixel padding on both sides and the 8-pixel corner mark.
		int maxWidth = right - 3 * 2 - 8;
		int lineNumber = 0;
		int gap = font.getHeight();
		String[] lines = new String[10];
		if (font.stringWidth(text) >= maxWidth) {
			StringBuffer lineBuffer = new StringBuffer();
			for (int k = 0; k < text.length(); k++) {
				char q = text.charAt(k);
				lineBuffer.append(q);
				// The last appended character overflowed, so the line is cut before it.
				if (font.stringWidth(lineBuffer.toString()) > maxWidth) {
					String line = lineBuffer.toString().substring(0, lineBuffer.length() - 1);
					// Adds a hyphen only when the break falls inside a word, that is when neither
					// the dropped character nor the line's last character is a space.
					if (line.length() > 0
							&& q != ' '
							&& line.charAt(line.length() - 1) != ' ') {
						line += '-';
					}
					// Stops once ten lines are stored, and drops the rest of the text.
					lines[lineNumber++] = line;
					if (lineNumber >= lines.length) {
						lineNumber--;
						break;
					}

					// Together with k-- this makes the loop read the overflowing character again
					// at the start of the next line; a space at the break is skipped instead (k++
					// then k-- leaves k unchanged).
					if (q == ' ') {
						k++;
					}
					k--;
					lineBuffer.delete(0, lineBuffer.length());
				}
			}
			// Whatever is left in the buffer becomes the last line.
			if (lineBuffer.length() > 0) {
				lines[lineNumber++] = lineBuffer.toString();
			}
		} else {
			lines[lineNumber++] = text;
		}
		
		int top = startY;
		// Each line takes the font height plus 2, plus 3 pixels of padding above and below: two
		// lines of a 14-pixel font give 2 * 16 + 6 = 38.
		int bottom = startY + (lineNumber) * (gap + 2) + 3 * 2;
		int tcbWidth = 7;
		drawGradient(g, 1, top, right, bottom - top);
		g.setColor(borderColor);
		g.drawRect(1, top, right, bottom - top);
		drawCheckBox(g, right + 1 - tcbWidth, top, tcbWidth);
		
		g.setColor(0x000000);
		int y = top + 3;
		for (int k = 0; k < lineNumber; k++) {
			g.drawString(lines[k], 7, y, Graphics.TOP | Graphics.LEFT);
			y += gap + 2;
		}

		// Equals bottom; callers chain the next element from this y.
		return top + (bottom - top);
	}
	
        /**
         * Accepts an 11-character key (after lowercasing and trimming) made of letters a to z and
         * digits, whose last five characters must equal a checksum computed from the first six.
         */
        public static boolean isValidCode(String key) {
		// Validate key syntax
		key = key.toLowerCase().trim();
		int keyLength = key.length();
		if (keyLength != 11) {
			return false;
		}
		
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (!(c >= 'a' && c <= 'z')
					&& !Character.isDigit(c)) {
				return false;
			}
		}
		
		byte[] keyBytes = key.getBytes();
		
		// Generate the checksum
		int[] checksum = new int[5];
		for (int i = 0; i < 5; i++) {
			checksum[i] = 3 * i;
		}
		
		for (int j = 0; j < keyBytes.length; j++) {
			// Only bytes 0 to 5 feed the checksum; bytes 6 to 10 are the checksum being checked.
			if (j > 5 && j < 11) {
				continue;
			}
			
			int ki = keyBytes[j];
			
			// Slot 0 starts at 0 and subtracts (j - 1) times each byte, so byte 0 is added once
			// and byte 1 has no effect.
			checksum[0] -= (j - 1) * ki;
			// For each byte the loop adds -7 * byte to slot 2 (the down-count stops at step 2) and
			// 3 * byte to slot 3; for slot 4 the count never matches, runs to -5 and adds -5 *
			// byte.
			for (int cr = 2; cr <= 4; cr++) {
				int term;
				if (cr != 3) {
					// counts down until a matching step or the lower bound is reached
					int step = 10;
					while (true) {
						if (step <= -5) {
							term = step * ki;
							break;
						}
						if (step == cr && step == 2) {
							term = -ki * 7;
							break;
						}
						step--;
					}
				} else {
					term = ki * 3;
				}
				checksum[cr] += term;
			}
			// Slot 1 starts at 3 and adds (j + 1) times each byte.
			checksum[1] += (j + 1) * ki;
		}
		
		byte[] checksumBytes = new byte[5];
		for (int k = 0; k < 5; k++) {
			// Maps each accumulator to a letter: 97 is 'a', so the absolute value mod 26 gives 'a'
			// to 'z'.
			checksumBytes[k] = (byte) (97 + (Math.abs(checksum[k]) % 26));
		}
		
		String checksumString = new String(checksumBytes);
		// Checks the computed letters against positions 6 to 10 of the normalised key.
		if (!checksumString.equals(key.substring(6, 11))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Draws a bevelled button with cut corners and shaded lower rows, and centres text on it with
	 * the Graphics object's current font; tcbWidth is the button width.
	 */
	private static void drawButton(Graphics g, int alignX, int y, int tcbWidth, int height, String text) {
		g.setColor(0xF5F5F1);
		g.fillRect(alignX + 1, y + 1, tcbWidth - 2, height - 2);
		g.setColor(0x003C74);
		g.drawLine(alignX + 1, y, alignX + tcbWidth - 2, y);
		g.drawLine(alignX + 1, y + height - 1, alignX + tcbWidth - 2, y + height - 1);
		g.drawLine(alignX, y + 1, alignX, y + height - 2);
		g.drawLine(alignX + tcbWidth - 1, y + 1, alignX + tcbWidth - 1, y + height - 2);
		g.drawLine(alignX + 1, y + 1, alignX + 1, y + 1);
		g.drawLine(alignX + tcbWidth - 2, y + 1, alignX + tcbWidth - 2, y + 1);
		g.drawLine(alignX + 1, y + height - 2, alignX + 1, y + height - 2);
		g.drawLine(alignX + tcbWidth - 2, y + height - 2, alignX + tcbWidth - 2, y + height - 2);
		g.setColor(0xD6D0C5);
		g.drawLine(alignX + 2, y + height - 2, alignX + tcbWidth - 3, y + height - 2);
		g.setColor(0xE2DFD6);
		g.drawLine(alignX + 1, y + height - 3, alignX + tcbWidth - 2, y + height - 3);
		g.setColor(0xE9E8E1);
		int midX = alignX + tcbWidth / 2;
		g.drawLine(midX, y + height - 4, alignX + tcbWidth - 2, y + height - 4);
		g.drawLine(alignX + tcbWidth - 2, y + 2, alignX + tcbWidth - 2, y + height - 3);
		g.setColor(0x000000);
		int textHeight = g.getFont().getHeight();
		g.drawString(text, alignX + (tcbWidth - g.getFont().stringWidth(text)) / 2, y + (height - textHeight) / 2, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Turns a score in hundredths into a one-decimal-digit string: 150 becomes "1.50", and 5 is
	 * padded to "005" and becomes "0.05".
	 */
	private static String formatScore(int score) {
		
		String valStr = Integer.toString(score);
		while (valStr.length() < 3) {
			valStr = "0" + valStr;
		}
		// Only the first three digits are used.
		valStr = valStr.substring(0, 1) + '.' + valStr.substring(1, 3);
		
		return valStr;
	}
	
	/**
	 * Draws "question n/total" on the left (the theme's 0-based index plus 1) and the current
	 * question's formatted score on the right, then returns the y below that line. The current
	 * question must be non-null.
	 */
	private int drawHeader(Graphics g, int top) {
		// Render heading: question number/current score
		g.drawString(TeacherController.strings[TeacherController.STR_QUESTION] + " "
                + Integer.toString(theme.getIndex() + 1) + '/'
                + Integer.toString(theme.getOrderSize()), 3, top, Graphics.TOP | Graphics.LEFT);
		String valStr = formatScore(theme.currentQuestion().score);
		g.drawString("\u00f8 " + valStr, getWidth(), top, Graphics.TOP | Graphics.RIGHT);
		top += g.getFont().getHeight();
		
		return top;
	}
	
	/**
	 * Draws two small triangles in the bottom 14 rows when the content overflows the screen: red
	 * when scrolling that way is possible, grey at the limit.
	 */
	private void drawScrollArrow(Graphics g) {
		// No arrows unless the content is at least 15 pixels taller than the allowed scroll range
		// needs.
		if (scrollMin > -15) {
			return;
		}
		
		int scrollUpColor = 0xFF0000, scrollDownColor = 0xFF0000;
		if (scrollOffset == 0) {
			scrollUpColor = 0xAAAAAA;
		}
		if (scrollOffset == scrollMin) {
			scrollDownColor = 0xAAAAAA;
		}
		int screenHeight = getHeight(), screenWidth = getWidth();
		// The arrows sit 8 pixels from the right edge, or from the left edge on devices flagged as
		// Siemens.
		int left = screenWidth - 8;
		if (TeacherController.getInstance().isSiemens) {
			left = 8;
		}
		int offset = 0;
		int offsetRate = 1;
		g.setColor(scrollUpColor);
		// Rows H-14 to H-10 widen the up triangle from 0 to 4 pixels each side; at half-width 5
		// one row is skipped and the colour switches; rows H-8 to H-4 narrow the down triangle
		// back to 0, and the loop breaks at -1.
		for (int z = screenHeight - 14; z < screenHeight; z++) {
			if (offset == 5) {
				offsetRate = -1;
				offset--;
				g.setColor(scrollDownColor);
			} else {
				g.drawLine(left - offset, z, left + offset, z);
				offset += offsetRate;
			}
			if (offset == -1) {
				break;
			}
		}
	}
	
	/**
	 * Builds the result icon from smile.png plus drawn lines: counters 1 and 2 give a 15x14 image
	 * with a mouth line and different end pixels, and counter 3 gives a 20x16 image with a curved
	 * mouth. It returns null for any other counter or when the image fails to load.
	 */
	private Image createSmileIcon(int counter) {
		Image smileImage;
		try {
			smileImage = ImageLoader.load("/smile.png");
		} catch (IOException ex) {
			System.out.println(ex.toString());
			ex.printStackTrace();
			return null;
		}
		Image icon;
		// Counters 1 and 2 use the smaller canvas; only counter 3 needs the wider one.
		if (counter == 1 || counter == 2) {
			icon = Image.createImage(15, 14);
		} else {
			icon = Image.createImage(20, 16);
		}
		
		if (counter == 1 || counter == 2) {
			Graphics iconGraphics = icon.getGraphics();
			iconGraphics.drawImage(smileImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			iconGraphics.setColor(0x000000);
			iconGraphics.drawLine(5, 9, 9, 9);
			if (counter == 1) {
				iconGraphics.drawLine(10, 10, 10, 10);
				iconGraphics.drawLine(4, 10, 4, 10);
			} else {
				iconGraphics.drawLine(10, 8, 10, 8);
			}
		} else if (counter == 3) {
			Graphics iconGraphics = icon.getGraphics();
			iconGraphics.setColor(backgroundColor);
			iconGraphics.fillRect(0, 0, icon.getWidth(), icon.getHeight());
			iconGraphics.setClip(0, 0, 15, 16);
			iconGraphics.drawImage(smileImage, 0, 2, Graphics.TOP | Graphics.LEFT);
			iconGraphics.setClip(14, 0, 15, 16);
			iconGraphics.drawImage(smileImage, -1, 0, Graphics.TOP | Graphics.LEFT);
			iconGraphics.setClip(0, 0, icon.getWidth(), icon.getHeight());
			iconGraphics.setColor(0x000000);
			iconGraphics.drawLine(3, 10, 5, 12);
			iconGraphics.drawLine(5, 12, 9, 12);
			iconGraphics.drawLine(9, 12, 11, 10);
		} else {
			return null;
		}
		
		return icon;
	}
	
	/**
	 * Clears to the background colour and then draws the final exam summary, the exam question
	 * screen or the browsing screen, depending on mode and on whether the theme is finished.
	 */
	protected void paint(Graphics g) {
		// Clear screen
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		
		if (mode == 2) {
			if (theme.isFinished()) {
				// Render final score
				
				int score = (correctCount * 100 + partialCount * 200 + wrongCount * 300) / (correctCount + partialCount + wrongCount);
				// The score above is the average grade in hundredths, weighting great, mediocre
				// and bad as 100, 200 and 300; e.g. 2 great and 1 bad give (200 + 300) / 3 = 166,
				// shown as "1.66".
				Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, titleFontSize);
				g.setFont(font);
				int currentY = 3;
				int fontHeight = font.getHeight();
				String text = TeacherController.strings[TeacherController.STR_RESULT];
				g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, currentY, Graphics.TOP | Graphics.LEFT);
				
				currentY += fontHeight + 10;
				int iconCounter = 1;
				// Lower averages are better: 230 or below selects icon 2, and 130 or below selects
				// icon 3.
				if (score <= 230) {
					iconCounter = 2;
				}
				if (score <= 130) {
					iconCounter = 3;
				}
				Image icon = createSmileIcon(iconCounter);
				if (icon != null) {
					g.drawImage(icon,
							(getWidth() - icon.getWidth()) / 2,
							currentY,
							Graphics.TOP | Graphics.LEFT);
					currentY += icon.getHeight() + 2;
				}
				
				text = "\u00f8 " + formatScore(score);
				g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, currentY, Graphics.TOP | Graphics.LEFT);
				currentY += fontHeight + 2;
				
				font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, titleFontSize);
				g.setFont(font);
				fontHeight = font.getHeight();
				text = TeacherController.strings[TeacherController.STR_GREAT] + ": " + Integer.toString(correctCount);
				g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, currentY, Graphics.TOP | Graphics.LEFT);
				currentY += fontHeight + 2;
				
				text = TeacherController.strings[TeacherController.STR_MEDIOCRE] + ": " + Integer.toString(partialCount);
				g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, currentY, Graphics.TOP | Graphics.LEFT);
				currentY += fontHeight + 2;
				
				text = TeacherController.strings[TeacherController.STR_BAD] + ": " + Integer.toString(wrongCount);
				g.drawString(text, (getWidth() - font.stringWidth(text)) / 2, currentY, Graphics.TOP | Graphics.LEFT);
			} else {
				// Render quiz screen in Collection mode
				
				int currentY = 1 + scrollOffset;
				// The content starts at 1 + scrollOffset, so a negative offset shifts everything
				// up.
				Question currentQuestion = theme.currentQuestion();
				
				if (currentQuestion != null) {
					currentY = drawHeader(g, currentY);
					
					currentY += 3;
				
					// Text.
					SettingsList settings = SettingsList.getInstance();
					// With the reverse setting, the answer is asked and the question text is
					// revealed.
					if (settings.getExamReverse() == 0) {
						currentY = drawWrappedText(g, currentY, currentQuestion.text);
					} else {
						currentY = drawWrappedText(g, currentY, currentQuestion.answer);
					}
					
					// Answer
					if (!answerShown) {
						// Before the answer is revealed, two hint lines are drawn and currentY
						// advances by two font heights.
						currentY += 7;
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));

						String text = TeacherController.strings[TeacherController.STR_REMEEMBER];
						g.drawString(text, 3, currentY, Graphics.TOP | Graphics.LEFT);
						String text_m = TeacherController.strings[TeacherController.STR_PRESS_OK];
						g.drawString(text_m, 3, currentY + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
						currentY += g.getFont().getHeight() << 1;
					} else {
						// Draws the revealed side, then three grade buttons labelled 1 to 3 with
						// their captions beneath; their positions are saved for pointerPressed.
						int bottom = 0;
						int buttonTop = 0;
						int buttonMiddle = 0;
						if (settings.getExamReverse() == 0) { 
							currentY = drawWrappedText(g, currentY + 7, currentQuestion.answer);
						} else {
							currentY = drawWrappedText(g, currentY + 7, currentQuestion.text);
						}

						currentY += 7;
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
						String text = TeacherController.strings[TeacherController.STR_YOUR_KNOWLEDGE_WAS];
						g.drawString(text, 3, currentY, Graphics.TOP | Graphics.LEFT);
						buttonTop += currentY + g.getFont().getHeight() + 2;
						// Each button is 7/30 of the screen width: on a 240-pixel screen that is
						// 56, with buttons at x 5, 92 and 179.
						int tcbWidth = getWidth() * 7 / 30;
						int height = g.getFont().getHeight() + 6;
						// Recorded during paint, so taps can only hit buttons that a paint has
						// already drawn.
						answerRowBounds[0] = buttonTop;
						answerRowBounds[1] = buttonTop + height;
						bottom = buttonTop + height + 3;
						int buttonLeft = 5;
						drawButton(g, buttonLeft, buttonTop, tcbWidth, height, "1");
						text = TeacherController.strings[TeacherController.STR_GREAT];
						g.drawString(text, buttonLeft + (tcbWidth - g.getFont().stringWidth(text)) / 2, bottom, Graphics.TOP | Graphics.LEFT);
						answerBounds[0] = buttonLeft;
						answerBounds[1] = answerBounds[0] + tcbWidth;
						buttonLeft = (getWidth() - tcbWidth) / 2;
						drawButton(g, buttonLeft, buttonTop, tcbWidth, height, "2");
						text = TeacherController.strings[TeacherController.STR_MEDIOCRE];
						buttonMiddle = g.getFont().stringWidth(text);
						g.drawString(text, (getWidth() - buttonMiddle) / 2, bottom, Graphics.TOP | Graphics.LEFT);
						answerBounds[2] = buttonLeft;
						answerBounds[3] = answerBounds[2] + tcbWidth;
						buttonLeft = getWidth() - tcbWidth - 5;
						drawButton(g, buttonLeft, buttonTop, tcbWidth, height, "3");
						text = TeacherController.strings[TeacherController.STR_BAD];
						buttonMiddle = g.getFont().stringWidth(text);
						g.drawString(text, getWidth() - 5 - tcbWidth / 2 - buttonMiddle / 2, bottom, Graphics.TOP | Graphics.LEFT);
						answerBounds[4] = buttonLeft;
						answerBounds[5] = answerBounds[4] + tcbWidth;
						
						bottom += g.getFont().getHeight();
						currentY = bottom;
					}

					// The unscrolled content bottom is currentY - scrollOffset; e.g. a bottom of
					// 400 on a 300-pixel screen gives -(400 - 300) - 15 = -115, and fitting
					// content is clamped to 0.
					scrollMin = -(currentY - scrollOffset - getHeight()) - 15;
					if (scrollMin > 0) {
						scrollMin = 0;
					}
					drawScrollArrow(g);
				} else {
					// No questions in selected order
					g.drawString("No questions.", 3, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		
		// Browsing always shows both sides: the prompt, a caption line, then the other side.
		if (mode == 1) {
			// Draw quiz screen in Learn Mode

			Question currentQuestion = theme.currentQuestion();
			if (currentQuestion != null) {
				int currentY = 1 + scrollOffset;

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
				
				// Render heading: question number/current score
				
				currentY = drawHeader(g, currentY);

				// Text.
				SettingsList settings = SettingsList.getInstance();
				if (settings.getViewReverse() == 0) {
					currentY = drawWrappedText(g, currentY + 3, currentQuestion.text);
				} else {
					currentY = drawWrappedText(g, currentY + 3, currentQuestion.answer);
				}
				
				currentY += 7;
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize));
				g.drawString(TeacherController.strings[TeacherController.STR_ANSWER], 3, currentY, Graphics.TOP | Graphics.LEFT);
				currentY += g.getFont().getHeight();

				// Answer.
				if (settings.getViewReverse() == 0) {
					currentY = drawWrappedText(g, currentY + 3, currentQuestion.answer);
				} else {
					currentY = drawWrappedText(g, currentY + 3, currentQuestion.text);
				}
				
				// Same scroll limit as in the exam, but with 3 pixels of slack instead of 15.
				scrollMin = -(currentY - scrollOffset - getHeight()) - 3;
				if (scrollMin > 0) {
					scrollMin = 0;
				}
				drawScrollArrow(g);
			} else {
				// No questions left in selected order.
				g.drawString(TeacherController.strings[TeacherController.STR_NO_MORE_FRAGS], 3, 0, Graphics.TOP | Graphics.LEFT);
			}
			// Draws the arrow overlay centred on the touch point while a pointer is down.
			if (pointerX != -1 && arrowsImage != null) {
				g.drawImage(arrowsImage, pointerX, pointerY, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}
	
	/**
	 * Up and down scroll in 15-pixel steps clamped to [scrollMin, 0]. In an exam, any other key
	 * reveals the answer first, and once it is shown, the keys 1 to 3 grade the question and move
	 * on. While browsing, the previous and next keys move through the questions.
	 */
	protected void keyPressed(int keyCode) {
		if (keyCode == downKey) {
			// Moving past the limit snaps to scrollMin instead of overshooting.
			if (scrollOffset - 15 > scrollMin) {
				scrollOffset -= 15;
			} else {
				scrollOffset = scrollMin;
			}
			repaint();
			return;
		}
		if (keyCode == upKey) {
			if (scrollOffset + 15 < 0) {
				scrollOffset += 15;
			} else {
				scrollOffset = 0;
			}
			repaint();
			return;
		}
		
		
		
		if (mode == 2) {
			// While the answer is hidden, or after the exam ends, any non-scroll key reveals it
			// instead of grading.
			if (!answerShown || theme.isFinished()) {
				showAnswer();
			} else {

				// On devices flagged as Nokia E61, the letter keys r, t, and y or z map to grades
				// 1, 2 and 3.
				if (TeacherController.getInstance().isNokiaE61) {
					switch (keyCode) {
						case 'r':
							keyCode = Canvas.KEY_NUM1;
							break;
						case 't':
							keyCode = Canvas.KEY_NUM2;
							break;
						case 'y':
						case 'z':
							keyCode = Canvas.KEY_NUM3;
							break;
						default:
							break;
					}
				}
			
				// Grades 1 to 3 store a score of 100, 200 or 300 on the question and bump the
				// matching tally.
				if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3) {
					int score = 1;
					switch (keyCode) {
						case Canvas.KEY_NUM1:
							score = 100;
							correctCount++;
							break;
						case Canvas.KEY_NUM2:
							score = 200;
							partialCount++;
							break;
						case Canvas.KEY_NUM3:
							score = 300;
							wrongCount++;
							break;
						default:
							break;
					}
					// The score is applied before next(), so it goes to the question just
					// answered.
					theme.applyScore(score);
				
					theme.next();
					// The new question starts at the top with its answer hidden.
					scrollOffset = 0;
					answerShown = false;
					addCommand(showAnswerCommand);
					// After the last question, only the exit command stays, so nothing can act on
					// a missing question.
					if (theme.isFinished()) {
						removeCommand(editCommand);
						removeCommand(deleteCommand);
						removeCommand(showAnswerCommand);
						removeCommand(examOptionsCommand);
						removeCommand(resetCommand);
					}
					repaint();
				}
			}
		}
		
		// Checked after the block above, so once that block has revealed the answer, the same key
		// is not handled again here.
		if (keyCode == answerKey && mode == 2 && !answerShown) {
			showAnswer();
		}
		
		if (mode == 1) {
			if (keyCode == previousKey) {
				previousQuestion();
			}
			if (keyCode == nextKey) {
				nextQuestion();
			}
		}
		
		// On devices flagged as Sony Ericsson, key code -11 acts like the exit command; the null
		// displayable is never read.
		if (TeacherController.getInstance().isSonyEricsson) {
			if (keyCode == -11) {
				commandAction(exitCommand, null);
			}
		}
	}
	
	/**
	 * Only scrolling repeats while a key is held, so holding a key never skips or grades several
	 * questions.
	 */
	protected void keyRepeated(int keyCode) {
		if (keyCode == upKey || keyCode == downKey) {
			keyPressed(keyCode);
		}
	}
	
	protected void keyReleased(int keyCode) {}
	
	/**
	 * Each command is tested in turn; the delete form's yes and no commands also come here because
	 * the form uses this listener.
	 */
	public void commandAction(Command c, Displayable d) {
		// Leaving either mode resets the theme order and sets mode 0 before showing the main menu.
		if (c == exitCommand || c == endExamCommand) {
			theme.resetOrder();
			mode = 0;
			TeacherController.getInstance().display.setCurrent(MainMenu.getInstance());
			
		}
		if (c == nextCommand) {
			nextQuestion();
		}
		if (c == previousCommand) {
			previousQuestion();
		}
		if (c == showAnswerCommand) {
			showAnswer();
		}
		if (c == editCommand) {
			QuestionEditor.getInstance().start(this, 1, null, null);
		}
		if (c == viewOptionsCommand) {
			OptionsForm.show(0);
		}
		if (c == examOptionsCommand) {
			OptionsForm.show(1);
		}
		if (c == resetCommand) {
			theme.clearScores();
			repaint();
		}
		// Shows a confirmation form quoting the current question and answer; the deletion only
		// happens on confirmCommand.
		if (c == deleteCommand) {
			Form form = new Form(TeacherController.strings[TeacherController.STR_CONFIRMATION]);
			StringItem text = new StringItem(null, TeacherController.strings[TeacherController.STR_REALLY_DELETE_FRAGMENT] + theme.currentQuestion().text + " - " + theme.currentQuestion().answer + TeacherController.strings[TeacherController.STR_QUESTION_MARK]);
			form.append(text);
			form.addCommand(confirmCommand);
			form.addCommand(cancelCommand);
			form.setCommandListener(this);
			TeacherController.getInstance().display.setCurrent(form);
		}
		// Removes the current question, saves the theme, shows a notice and returns to the main
		// menu.
		if (c == confirmCommand) {
			theme.removeQuestion(theme.currentQuestion());
			theme.save();
			TeacherController.getInstance().showConfirmation(TeacherController.strings[TeacherController.STR_DELETED], this);
			updateCommands();
			MainMenu.getInstance().show();
		}
		if (c == cancelCommand) {
			TeacherController.getInstance().display.setCurrent(this);
		}
	}
	
	/**
	 * Reveals the answer and drops the show command until the next question re-adds it.
	 */
	private void showAnswer() {
		answerShown = true;
		removeCommand(showAnswerCommand);
		repaint();
	}
	
	/**
	 * Advances and wraps to the first question when the end is passed, then resets scroll and
	 * enables edit and delete only if a question exists.
	 */
	private void nextQuestion() {
		theme.next();
		if (theme.currentQuestion() == null) {
			theme.rewind();
		}
		scrollOffset = 0;
		if (theme.currentQuestion() == null) {
			removeCommand(editCommand);
			removeCommand(deleteCommand);
		} else {
			addCommand(editCommand);
			addCommand(deleteCommand);
		}
		updateCommands();
		repaint();
	}
	
	/**
	 * Steps back and wraps to the last question when the start is passed.
	 */
	private void previousQuestion() {
		theme.previous();
		if (theme.currentQuestion() == null) {
			theme.moveToEnd();
		}
		scrollOffset = 0;
		updateCommands();
		repaint();
	}
	
	/**
	 * Edit and delete need a current question, so they are removed when there is none.
	 */
	private void updateCommands() {
		
		if (theme.currentQuestion() == null) {
			removeCommand(editCommand);
			removeCommand(deleteCommand);
		} else {
			addCommand(editCommand);
			addCommand(deleteCommand);
		}
	}
	
	/**
	 * Records where the touch began for drag tracking. In an exam, a tap inside the grade row is
	 * turned into the matching number key, and a tap while the answer is hidden reveals it.
	 */
	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		dragSteps = 0;
		
		if (mode == 2) {
			if (answerShown) {
				// Taps outside the button row do nothing once the answer is shown.
				if (y < answerRowBounds[0] || y > answerRowBounds[1]) {
					return;
				}
				if (x >= answerBounds[0] && x <= answerBounds[1]) {
					keyPressed(Canvas.KEY_NUM1);
				}
				if (x >= answerBounds[2] && x <= answerBounds[3]) {
					keyPressed(Canvas.KEY_NUM2);
				}
				if (x >= answerBounds[4] && x <= answerBounds[5]) {
					keyPressed(Canvas.KEY_NUM3);
				}
			} else {
				// Any tap reveals a hidden answer.
				showAnswer();
			}
		}
		if (mode == 1) {
			repaint();
		}
	}
	
	/**
	 * Moves through questions until dragSteps equals steps, one call per step, so going from +1 to
	 * -1 calls previousQuestion twice.
	 */
	private void moveSteps(int steps) {
		if (steps == dragSteps) {
			return;
		}
		int increment;
		if (steps > dragSteps) {
			increment = 1;
		} else {
			increment = -1;
		}
		while (dragSteps != steps) {
			if (increment == 1) {
				nextQuestion();
			} else {
				previousQuestion();
			}
			dragSteps += increment;
		}
	}

	
	/**
	 * While browsing, a horizontal drag more than a sixth of the width from the start point moves
	 * one question forward or back, and returning inside that band undoes the move; e.g. on a
	 * 240-pixel screen the band is 40 pixels wide on each side.
	 */
	protected void pointerDragged(int x, int y) {
		if (mode == 1) {
			int stepDistance = getWidth() / 6;
			if (x > pointerX + stepDistance) {
				moveSteps(1);
			}
			if (x >= pointerX - stepDistance && x <= pointerX + stepDistance) {
				moveSteps(0);
			}
			if (x < pointerX - stepDistance) {
				moveSteps(-1);
			}
		}
	}
	
	/**
	 * Applies the final drag position, then clears the pointer so the next paint drops the arrow
	 * overlay.
	 */
	protected void pointerReleased(int x, int y) {
		pointerDragged(x, y);
		pointerX = pointerY = -1;
		if (mode == 1) {
			repaint();
		}
	}
}
