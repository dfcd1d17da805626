/*
 * Draws lowercase letters, a few punctuation marks and a fixed set of phonetic symbols from one
 * horizontal strip image, in one of three sizes picked by number. The constructor loads the strip
 * and turns the width table into running start offsets. textWidth and drawText both map each char
 * through glyphIndex and then read the width table. drawText clips to one glyph cell at a time and
 * draws the whole strip shifted left, so only that glyph shows, then restores the caller's clip.
 */
package com.dorlaro.dict;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

public final class BitmapFont {

	private Image sheet;
	private int[] advances;
	private int[] offsets;
	private int height;
	/**
	 * Indexed by glyphIndex: 0-25 are a-z, 26-31 are space . : - [ ], and 32-43 are the symbols.
	 * Each entry is a glyph's pixel width, and glyphs sit side by side in the strip in this order.
	 */
	private int[] widthsFont1 = new int[] { 6, 6, 6, 6, 6, 4, 6, 6, // abcdefgh
			2, 3, 5, 2, 9, 6, 6, 6, // ijklmnop
			6, 4, 5, 4, 6, 6, 8, 6, // qrstuvwx
			5, 5, 3, 2, 2, 3, 3, 3, // y z space . : - [ ]
			6, 9, 6, 6, 5, 6, 2, 4, 6, 5, 6, 6 // ɒ æ ə ʌ ɔ ʊ ɪ ʃ ð ʒ ŋ θ
	}, widthsFont2 = new int[] { 7, 7, 7, 7, 7, 5, 7, 7, // abcdefgh
			3, 4, 7, 3, 11, 7, 7, 7, // ijklmnop
			7, 5, 7, 5, 7, 7, 10, 7, // qrstuvwx
			7, 7, 4, 4, 4, 6, 4, 4, // y z space . : - [ ]
			7, 12, 7, 8, 7, 8, 3, 5, 7, 6, 7, 7 // ɒ æ ə ʌ ɔ ʊ ɪ ʃ ð ʒ ŋ θ
	}, widthsFont3 = new int[] { 10, 9, 9, 9, 10, 6, 9, 8, // abcdefgh
			3, 5, 8, 3, 13, 8, 10, 9, // ijklmnop
			9, 6, 9, 5, 8, 9, 13, 8, // qrstuvwx
			9, 9, 6, 5, 5, 8, 5, 5, // y z space . : - [ ]
			10, 16, 10, 10, 9, 11, 4, 7, 10, 8, 9, 10 // ɒ æ ə ʌ ɔ ʊ ɪ ʃ ð ʒ ŋ θ
	};

	public BitmapFont(int fontNumber) {
		try {
			// 0, 1 and 2 pick strips whose width tables grow in that order.
			switch (fontNumber) {
			case 0:
				this.sheet = ImageLoader.load("/font1.png");
				this.advances = widthsFont1;
				break;
			case 1:
				this.sheet = ImageLoader.load("/font2.png");
				this.advances = widthsFont2;
				break;
			case 2:
				this.sheet = ImageLoader.load("/font3.png");
				this.advances = widthsFont3;
				break;
			}
			if (this.sheet != null) {
				this.height = this.sheet.getHeight();
			}
		} catch (IOException e) {
			// With no strip, drawText draws nothing, but textWidth still measures from the width
			// table.
			this.sheet = null;
			this.height = 0;
		}
		// offsets[i] is the sum of the widths before i, for example font 0 gives offsets 0, 6, 12
		// for a, b, c.
		this.offsets = new int[this.advances.length];
		int offset = 0;
		for (int i = 0; i < this.advances.length; i++) {
			this.offsets[i] = offset;
			offset += this.advances[i];
		}
	}

	public final int getHeight() {
		return this.height;
	}

	public final int textWidth(String str) {
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			int ch = glyphIndex(str.charAt(i));
			width += this.advances[ch];
		}
		return width;
	}

	private static int glyphIndex(char ch) {
		if (ch >= 'a' && ch <= 'z') {
			return ch - 'a';
		} else {
			switch (ch) {
			case 'æ':
				return 33;
			case 'ɒ':
				return 32;
			case 'ð':
				return 40;
			case 'ŋ':
				return 42;
			case 'θ':
				return 43;
			case 'ʌ':
				return 35;
			case 'ʊ':
				return 37;
			case 'ɔ':
				return 36;
			case 'ɪ':
				return 38;
			case 'ʃ':
				return 39;
			case 'ə':
				return 34;
			case 'ʒ':
				return 41;
			case ' ':
				return 26;
			case '.':
				return 27;
			case ':':
				return 28;
			case '-':
				return 29;
			case '[':
				return 30;
			case ']':
				return 31;
			}
		}
		// Any other char, including capitals and digits, falls back to index 27, the '.' glyph.
		return 27;
	}

	public final void drawText(String str, int x, int y, Graphics g) {
		if (this.sheet == null) return;

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for (int i = 0; i < str.length(); i++) {
			int ch = glyphIndex(str.charAt(i));
			int width = this.advances[ch];

			// For 'b' in font 0 (offset 6, width 6), the clip covers x to x+6 and the strip is
			// drawn at x-6, so only 'b' lands there.
			g.setClip(x, y, width, this.height);
			g.drawImage(this.sheet, x - this.offsets[ch], y, Graphics.LEFT
					| Graphics.TOP);
			x += width;
		}

		// Without this, later painting would stay confined to the last glyph's cell.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
