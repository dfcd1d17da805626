/*
 * Paints a small marker in the bottom-right corner of the canvas that shows the current search
 * direction. On colour displays it draws two flag images either side of an arrow, and swaps the
 * flags when dict.searchDirection is 2. On other displays it writes the two language names joined
 * by "->" in the small system font. updateLayout and setBottom set the bar's edges, and the
 * constructor calls both before loading the images.
 */
package com.dorlaro.dict;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

public final class DirectionBar {
	private Dict dict;
	private DictionaryCanvas canvas;
	private int top, bottom, left, right;
	private Image fromFlag, toFlag, arrowImage;

	public final int getTop() {
		return this.top;
	}

	public final int getBottom() {
		return this.bottom;
	}

	public final int getLeft() {
		return this.left;
	}

	public final int getRight() {
		return this.right;
	}

	public final void setBottom(int bottom) {
		this.bottom = bottom;
		// The bar is always 14 px tall.
		this.top = bottom - 14;
	}

	public final void updateLayout() {
		this.right = this.canvas.getWidth();
		// The bar is 53 px wide and flush with the canvas's right edge.
		this.left = this.right - 53;
	}

	public DirectionBar(Dict dict, DictionaryCanvas canvas) {
		this.dict = dict;
		this.canvas = canvas;

		this.updateLayout();
		this.setBottom(canvas.getHeight());
		try {
			this.fromFlag = ImageLoader.load("/"
					+ dict.config.lang1Name.toLowerCase() + ".png");
			this.toFlag = ImageLoader.load("/"
					+ dict.config.lang2Name.toLowerCase() + ".png");
			this.arrowImage = ImageLoader.load("/arrow.png");
		} catch (IOException e) {
			this.dict.errorMessage("Error loading images.");
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		// Local copies, so the 11 px shift below never changes the stored edges.
		int bottom = this.bottom, right = this.right;

		if (dict.hasSiemensImei) right -= 11;

		if (this.dict.display.isColor()) {
			Image fromFlag = this.fromFlag, toFlag = this.toFlag;
			if (this.dict.searchDirection == 2) {
				fromFlag = this.toFlag;
				toFlag = this.fromFlag;
			}

			g.setColor(this.canvas.backgroundColor);
			g.fillRect(right - 53, bottom - 14, 53, 14);
			// Images are anchored bottom-right and laid out from right to left, with their right
			// edges 1, 21 and 34 px in from the right.
			g.drawImage(toFlag, right - 1, bottom - 1, Graphics.BOTTOM | Graphics.RIGHT);

			g.drawImage(arrowImage, right - 1 - 18 - 2, bottom - 1, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(fromFlag, right - 1 - 18 - 2 - 10 - 3, bottom - 1, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			String directionString;
			// Direction 1 reads lang1->lang2, and any other value gives the reverse.
			if (this.dict.searchDirection == 1)
				directionString = this.dict.config.lang1Name + "->"
						+ this.dict.config.lang2Name;
			else
				directionString = this.dict.config.lang2Name + "->"
						+ this.dict.config.lang1Name;

			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			g.setFont(font);
			int width = font.stringWidth(directionString), height = font
					.getHeight();

			g.setColor(this.canvas.backgroundColor);
			// The background is 2 px wider than the text so the left gap is cleared too.
			g.fillRect(right - width - 2, bottom - height, width + 2, height);
			g.setColor(0);
			g.drawString(directionString, right - width, bottom - height,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
