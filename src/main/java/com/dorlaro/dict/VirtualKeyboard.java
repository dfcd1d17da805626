/*
 * Shows a QWERTY keyboard in the lower part of the canvas and turns taps into characters passed to
 * canvas.handleChar. layout works out the key rectangles, label positions and pre-drawn gradient
 * key images from the canvas size, and it has to run again whenever that size changes. paint draws
 * those images and labels. press hit-tests a point against the keys. A Del press also schedules a
 * KeyRepeatTask that, 500 ms later, sends a repeated delete through repeatDelete.
 */
package com.dorlaro.dict;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VirtualKeyboard {
	private Dict dict;
	private DictionaryCanvas canvas;

	private int bgColor = 0x202020, bgCorner1 = 0x000000;
	/**
	 * keyTop and keyBottom are grey levels from 0 to 255 for the key gradient, not RGB values.
	 */
	private int keyColor = 0xdddddd, keyTop = 100, keyBottom = 70;
	private int keyBorder = 0x646464, keyHighlight = 0x505050;

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * height holds the full canvas height, so the panel runs from top to height.
	 */
	private int top, height, originX, width;
	private boolean visible;
	private Vector keys;

	private Font keyFont;
	private int fontHeight, marginX, marginY;

	public final int getTop() {
		return this.top;
	}

	public VirtualKeyboard(Dict dict, DictionaryCanvas canvas) {
		this.dict = dict;
		this.canvas = canvas;
		this.layout();
	}

	public final void layout() {
		// Portrait puts the keyboard at 3/5 of the height, and landscape at 1/3 so the keys get
		// more room; 240x320 gives 192, and 320x240 gives 80.
		this.top = 3 * this.canvas.getHeight() / 5;
		if (this.canvas.getHeight() < this.canvas.getWidth())
			this.top = this.canvas.getHeight() / 3;

		this.height = this.canvas.getHeight();
		this.originX = 0;
		this.width = this.canvas.getWidth();

		this.keys = new Vector();
		String letters[][] = { { "Q", "W", "E", "R", "T", "Y", "U", "I", "O",
				"P" }, { "A", "S", "D", "F", "G", "H", "J", "K", "L" }, { "Z",
				"X", "C", "V", "B", "N", "M", "-", "Del" }, { "Space", "Hide" }

		};

		int keysHeight = this.height - this.top;
		int availableWidth = this.width;
		int rows = letters.length;
		// With 128 px for keys: rowHeight (128-5)/4 = 30, rowSpacing 6, keyHeight 24.
		int rowHeight = (keysHeight - 5) / rows, rowSpacing = rowHeight / 5, keyHeight = rowHeight
				- rowSpacing;

		// Leftover pixels are split to centre the rows; 128-(96+18) = 14 gives keysTop 7.
		int verticalSpace = keysHeight - (rows * keyHeight + (rows - 1)
				* rowSpacing), keysTop = verticalSpace / 2;
		// Half a gap is added around each key's hit area so taps between keys still register.
		this.marginY = rowSpacing / 2;

		// Key width comes from the 10-key top row; width 240 gives columnWidth 23, spacing 4,
		// keyWidth 19 and keysLeft 7.
		int columns = letters[0].length;
		int columnWidth = (availableWidth - 5) / columns;
		int columnSpacing = columnWidth / 5, keyWidth = columnWidth
				- columnSpacing;

		int horizontalSpace = availableWidth
				- (columns * keyWidth + (columns - 1) * columnSpacing), keysLeft = horizontalSpace / 2;
		this.marginX = columnSpacing / 2;

		// Indents that stagger the rows; the last row's indent is overridden, since Space and Hide
		// set their own positions.
		int[] rowLeft = new int[] { 0, keyWidth / 3, keyWidth * 4 / 5,
				keyWidth * 2 };

		int rowRight = 0;

		for (int i = 0; i < rows; i++) {
			int rowItems = letters[i].length;
			int x = keysLeft + rowLeft[i];

			for (int k = 0; k < rowItems; k++) {
				Key key = new Key();

				key.label = letters[i][k];

				key.top = this.top + keysTop + i * (keyHeight + rowSpacing);
				key.bottom = key.top + keyHeight;

				int width = keyWidth;
				key.left = x;
				key.right = x + width;

				x += keyWidth + columnSpacing;

				// rowRight keeps the rightmost edge seen so far, which is the top row's end, so
				// Del, the last key of the third row, stretches out to it.
				if (key.right > rowRight) rowRight = key.right;

				if (key.label.equals("Del")) {
					key.right = rowRight;
				}

				if (key.label.equals("Space")) {
					key.left = availableWidth / 5;
					key.right = availableWidth * 4 / 5;
				}

				if (key.label.equals("Hide")) {
					key.left = keysLeft;
					key.right = key.left + keyWidth;
				}

				this.keys.addElement(key);
			}
		}

		// Sizes are tried smallest first, so the largest font shorter than 3/4 of the key height
		// wins, and small is kept if none fits.
		int[] fontSizes = new int[] { Font.SIZE_SMALL, Font.SIZE_MEDIUM,
				Font.SIZE_LARGE };
		for (int i = 0; i < fontSizes.length; i++) {
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					fontSizes[i]);
			if (font.getHeight() < keyHeight * 3 / 4 || i == 0) this.keyFont = font;
		}
		this.fontHeight = this.keyFont.getHeight();

		int textTop = (keyHeight - this.fontHeight) / 2;

		for (Enumeration e = this.keys.elements(); e.hasMoreElements();) {
			Key key = (Key) e.nextElement();

			key.textY = key.top + textTop;

			int textWidth = this.keyFont.stringWidth(key.label);
			key.textX = key.left + (key.right - key.left - textWidth) / 2;
		}

		Image sharedImage = null;
		for (Enumeration e = this.keys.elements(); e.hasMoreElements();) {
			Key key = (Key) e.nextElement();
			// Keys of standard width share the first such image, so Del, Space and Hide get images
			// of their own.
			if ((key.right - key.left == keyWidth) && (sharedImage != null)) {
				key.image = sharedImage;
				continue;
			}

			Image image = Image.createImage(key.right - key.left, keyHeight);
			Graphics g = image.getGraphics();

			// Grey fades from keyTop to keyBottom over the top third, stays flat, and climbs back
			// over the bottom third; keyHeight 24 gives first 8, increment -3, 100 to 76 and back
			// to 100.
			int first = keyHeight / 3;
			int color = this.keyTop;
			int increment = -(this.keyTop - this.keyBottom) / first;

			int secondStop = keyHeight * 2 / 3;

			for (int line = 0; line < first; line++) {
				g.setColor(color, color, color);
				g.drawLine(0, line, key.right - key.left, line);
				color += increment;
			}

			g.setColor(color, color, color);
			g.fillRect(0, first, key.right - key.left, secondStop - first);

			for (int line = secondStop; line < keyHeight; line++) {
				g.setColor(color, color, color);
				g.drawLine(0, line, key.right - key.left, line);
				color -= increment;
			}

			g.setColor(this.keyBorder);
			g.drawRect(0, 0, key.right - key.left - 1, key.bottom - key.top - 1);

			// Repaints the four corner pixels in a softer grey.
			g.setColor(this.keyHighlight);
			g.drawLine(0, 0, 0, 0);
			g.drawLine(key.right - key.left - 1, 0, key.right - key.left - 1, 0);
			g.drawLine(0, key.bottom - key.top - 1, 0, key.bottom - key.top - 1);
			g.drawLine(key.right - key.left - 1, key.bottom - key.top - 1, key.right
					- key.left - 1, key.bottom - key.top - 1);

			key.image = image;

			if (key.right - key.left == keyWidth) sharedImage = image;
		}
	}

	public final void paint(Graphics g) {
		if (!this.visible) return;

		g.setFont(this.canvas.boldFont);

		g.setColor(this.bgColor);
		g.fillRect(0, this.top, this.width, this.height);

		g.setColor(0);
		g.drawRect(0, this.top, this.width - 1, this.height - this.top - 1);

		for (Enumeration e = this.keys.elements(); e.hasMoreElements();) {
			Key key = (Key) e.nextElement();

			g.drawImage(key.image, key.left, key.top, Graphics.TOP
					| Graphics.LEFT);

			g.setColor(this.keyColor);
			g.setFont(this.keyFont);

			if (!key.label.equals("Space")) {
				if (!key.label.equals("Hide")) {
					String label = key.label;

					// Only the drawn label is swapped, and key.label stays as built.
					if (this.dict.settings.isSwitchYZ()) {
						if (label.equals("Z"))
							label = "Y";
						else if (label.equals("Y")) label = "Z";
					}

					g.drawString(label, key.textX, key.textY, Graphics.TOP
							| Graphics.LEFT);
				} else {
					int lineHeight = key.bottom - key.top;
					int lineSpacing = lineHeight / 3;
					// Both chevrons sit lineSpacing apart, capped at 5 px, across the span from
					// 1/3 to 1/2 of the key width.
					if (lineSpacing > 5) lineSpacing = 5;
					int bottom = key.top + lineHeight / 2;
					int bottom2 = bottom - lineSpacing / 2;
					int left = key.left + (key.right - 1 - key.left) / 3;
					int right = key.left + (key.right - 1 - key.left) / 2;
					int increase = (right - left) / 2;

					// draws a chevron: goes down until the middle column, then back up
					int line = bottom2 - increase, start = line;
					int increment = 1;
					while (line >= start) {
						g.drawLine(left, line, left + 1, line);
						g.drawLine(left, line + lineSpacing, left + 1, line + lineSpacing);
						left++;
						line += increment;
						// The line climbs back after the middle column, and the loop ends once it
						// rises above its start.
						if (left >= right) increment = -1;
					}
				}
			}
		}

	}

	public final void press(int x, int y) {
		for (Enumeration e = this.keys.elements(); e.hasMoreElements();) {
			Key key = (Key) e.nextElement();
			// The first key in layout order whose widened area holds the point handles it.
			if ((key.left - this.marginX <= x)
					&& (key.right + this.marginX >= x)
					&& (key.top - this.marginY <= y)
					&& (key.bottom + this.marginY >= y)) {

				// By default the key sends its label's first letter in lower case.
				char ch = (key.label.toLowerCase()).charAt(0);

				if (key.label.equals("Del")) {
					ch = '\uff14'; // backspace
					// Each Del press makes a new timer and replaces this handle; the task cancels
					// itself on its first run, so the long period never repeats.
					this.repeatTimer = new Timer();
					this.repeatTimer.schedule(new KeyRepeatTask(this), 500,
							999999);
				}
				if (key.label.equals("Space")) {
					ch = ' ';
				}

				if (key.label.equals("Hide")) {
					this.canvas.hideKeyboard();
					// Returns before handleChar, so Hide sends no character.
					return;
				}

				this.canvas.handleChar(ch);
				return;
			}
		}
	}

	public final void repeatDelete() {
		this.canvas.handleChar('\uff15'); // repeated backspace
	}

	/**
	 * Package-visible handle to the timer started by the latest Del press.
	 */
	Timer repeatTimer;
}
