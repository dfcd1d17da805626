/*
 * Shows the dictionary's main screen: it builds a list of display rows, draws them with scrolling,
 * and turns key, pointer and command input into searches, scrolling and screen changes. The rows
 * live in the shared lines Vector, which holds MenuItem pieces plus TaggedString records. A
 * MenuItem whose visible flag is false keeps the next item on the same screen row, and a visible
 * one ends the row, so scrollPos counts rows, not elements. addLine and addEntry fill the Vector,
 * paint and showDefinition read it from the row at scrollPos, and the search thread is told to
 * fetch more when scrolling nears the end.
 */
package com.dorlaro.dict;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ImageLoader;

public final class DictionaryCanvas extends Canvas implements CommandListener {
	/**
	 * Mixed list of MenuItem and TaggedString objects; code that changes or walks it locks on the
	 * Vector itself, because the search thread appends to it through addLine and addEntry.
	 */
	public Vector lines;
	/**
	 * Index of the first screen row shown, counted in visible MenuItems; scrollUp and scrollDown
	 * keep it between 0 and the visible count minus 2.
	 */
	public int scrollPos = 0;
	private Dict dict;
	public MultiTapInput searchState;
	private VirtualKeyboard keyboard;
	private DirectionBar directionBar;
	private int height;
	public int width;
	/**
	 * Set by loadFonts to the screen height divided by the plain font height, minus one row.
	 */
	private int linesPerPage = 0;
	public Font boldFont;
	private Font plainFont;
	public Font largeFont;
	private BitmapFont pronunciationFont = null;
	/**
	 * plainLineHeight and boldLineHeight size the text rows, textHeight is the pronunciation font
	 * height, and lineSpacing is the pixel step per row that scrollByDrag uses.
	 */
	private int plainLineHeight, boldLineHeight, textHeight, lineSpacing;
	public int backgroundColor = 0xD6E7FF, foregroundColor = 0x000, highlightColor = 0xFF0000,
			selectionColor = 0xFFFFFF, frameColor = 0x7B9EBD;
	/**
	 * When true, the info screen shows extra warning lines, and pointer and typed input are
	 * ignored.
	 */
	public static boolean showNag = false;
	/**
	 * 0 when the stored registration number is not accepted; 1 or 2 otherwise, as returned by
	 * LookupThread.classifyWord. Values of 0 or less limit searches to words whose first letter
	 * sorts before 'f'.
	 */
	public static int activationLevel = 0;
	private Image liveImage;
	/** "see-also" icon */
	public Image seeAlsoImage;
	private Command
			searchCommand = new Command(Dict.UITexts[40],
					Command.SCREEN, 0), phraseSearchCommand =
					new Command(Dict.UITexts[40], Command.OK, 0), toggleCommand =
					new Command(Dict.UITexts[2], Command.SCREEN, 1), internetSearchCommand =
					new Command(Dict.UITexts[49], Command.SCREEN, 2), toTeacherCommand =
					new Command(Dict.UITexts[54], Command.SCREEN, 3), runTeacherCommand =
					new Command(Dict.UITexts[55], Command.SCREEN, 4), exitCommand =
					new Command(Dict.UITexts[3], Command.EXIT, 5), settingsCommand =
					new Command(Dict.UITexts[4], Command.SCREEN, 6), infoCommand =
					new Command(Dict.UITexts[5], Command.SCREEN, 7), helpCommand =
					new Command(Dict.UITexts[31], Command.SCREEN, 8), aboutCommand =
					new Command(Dict.UITexts[6], Command.SCREEN, 9), backToInfoCommand =
					new Command(Dict.UITexts[7], Command.OK, 0), closeCommand =
					new Command(Dict.UITexts[8], Command.EXIT, 1),
			inputCommand =
					new Command(Dict.UITexts[5], Command.SCREEN, 0), okCommand =
					new Command(Dict.UITexts[7], Command.OK, 0);
	/**
	 * Game-action key codes reported by the platform; the constructor may replace them, and
	 * keyToChar compares raw key codes against them.
	 */
	private int upKeyCode = getKeyCode(UP), fireKeyCode = getKeyCode(FIRE), leftKeyCode =
			getKeyCode(LEFT), rightKeyCode = getKeyCode(RIGHT), downKeyCode =
			getKeyCode(DOWN);
	private Displayable previousScreen;
	/**
	 * addPending is set while an internet search runs, which stops scrollDown from asking the
	 * search thread for more results; searchPending records that a lookup was posted.
	 */
	public boolean addPending = false, searchPending = false;

	/**
	 * Order matters here: fonts and width must exist before buildInfoLines wraps text through
	 * addLine, and activationLevel and liveImage must be set before buildInfoLines reads them.
	 */
	public DictionaryCanvas(Dict dict) {
		this.dict = dict;
		height = getHeight();
		width = getWidth();
		loadFonts();
		// These flags override the key codes with fixed values. Otherwise, if the platform reports
		// a digit character as the left or down code, '*' and '#' take over left and down, and the
		// other three are set to -123454321 so that only that exact code matches them.
		if (this.dict.isNokia) {
			upKeyCode = -1;
			downKeyCode = -2;
			leftKeyCode = -3;
			rightKeyCode = -4;
			fireKeyCode = -10;
		} else if (this.dict.isSonyEricssonP) {
			upKeyCode = -1;
			downKeyCode = -2;
			fireKeyCode = -5;
			leftKeyCode = -123454321;
			rightKeyCode = -123454321;
		} else if ((leftKeyCode >= '0' && leftKeyCode <= '9')
				|| (downKeyCode >= '0' && downKeyCode <= '9')) {
			leftKeyCode = '*';
			downKeyCode = '#';
			upKeyCode = -123454321;
			rightKeyCode = -123454321;
			fireKeyCode = -123454321;
		}
		refreshCommands();
		addCommand(toggleCommand);
		addCommand(internetSearchCommand);
		addCommand(toTeacherCommand);
		addCommand(runTeacherCommand);
		addCommand(exitCommand);
		addCommand(settingsCommand);
		addCommand(infoCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);

		lines = new Vector();
		activationLevel = LookupThread.classifyWord(this.dict.settings.registrationNumber, this.dict.config);
		searchState = new MultiTapInput(this.dict, this);
		try {
			liveImage = ImageLoader.load("/live.png");
			seeAlsoImage = ImageLoader.load("/see-also.png");
		} catch (IOException e) {
			this.dict.errorMessage("Error loading images.");
			e.printStackTrace();
		}
		buildInfoLines();
		// On a monochrome display every color becomes black on white, so highlight and frame stay
		// distinguishable from the background.
		if (!this.dict.display.isColor()) {
			backgroundColor = 0xffffff;
			foregroundColor = 0x000000;
			highlightColor = 0x000000;
			selectionColor = 0xffffff;
			frameColor = 0x000000;
		}
		keyboard = new VirtualKeyboard(this.dict, this);
		directionBar = new DirectionBar(this.dict, this);
	}

	/**
	 * Only on dict.isNokia: a separate search command is offered when immediate search is off,
	 * because searches then start only on demand.
	 */
	public final void refreshCommands() {
		if (this.dict.isNokia)
		{
			if (!this.dict.settings.isImmediateSearch()) {
				addCommand(searchCommand);
			} else {
				removeCommand(searchCommand);
			}
		}
	}

	/**
	 * Called again when settings change. All three text fonts share the configured size, and
	 * lineSpacing averages the plain and bold heights. For example, a 320 px screen with a 16 px
	 * plain font gives 320/16 - 1 = 19 lines per page.
	 */
	public final void loadFonts() {
		plainFont =
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						this.dict.settings.getFontSize());
		plainLineHeight = plainFont.getHeight();
		boldFont =
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						this.dict.settings.getFontSize());
		boldLineHeight = boldFont.getHeight();
		largeFont =
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED,
						this.dict.settings.getFontSize());
		lineSpacing = (plainLineHeight + boldLineHeight) / 2;
		pronunciationFont = new BitmapFont(this.dict.settings.getPronunciationFontSize());
		textHeight = pronunciationFont.getHeight();
		linesPerPage = this.height / plainFont.getHeight() - 1;
	}

	/**
	 * Appends the info rows to lines without clearing them; callers that rebuild the screen empty
	 * lines first. The rows show the language pair, dialect and size, add-ons, and the activation
	 * state.
	 */
	final void buildInfoLines() {
		if (dict.display.isColor()) {
			MenuItem msg = new MenuItem(liveImage);
			msg.indent = 1;
			msg.top = 1;
			addLine(msg);
		} else {
			addLine(new MenuItem("LIVE Dictionary"));
		}

		if (showNag) {
			addLine(new MenuItem(
					"Development of this application took a lot of time. Please, don't steal it!"));
			addLine(new MenuItem("Only losers crack Java applications, it's too simple!"));
		}
		MenuItem msg =
				new MenuItem(this.dict.config.lang1Name + "-" + this.dict.config.lang2Name
						+ " " + "Classic" + " (" + dialectName(this.dict.config.dictId.charAt(2))
						+ ", " + this.dict.config.jarSize + ")", false);
		msg.indent = 3;
		addLine(msg);
		msg = new MenuItem(Dict.UITexts[60] + "2.06", false);
		msg.indent = 3;
		addLine(msg);
		String addOns = "";
		// Because "LIVE Teacher" is always appended, addOnList here is never empty.
		if (this.dict.config.hasPronunciation) {
			addOns += Dict.UITexts[62];
		}
		if (addOns.length() > 0) {
			addOns += ", ";
		}
		String addOnList = addOns + "LIVE Teacher";
		if (addOnList.length() == 0) {
			addOnList = Dict.UITexts[63];
		}
		msg = new MenuItem(Dict.UITexts[61] + addOnList, false);
		msg.indent = 3;
		msg.left = 3;
		addLine(msg);
		if (activationLevel > 0) {
			// A 15-character registration number has its first six characters shown in lower case,
			// and the internet access label depends on whether activationLevel is 2.
			if (dict.settings.registrationNumber.length() == 15) {
				msg = new MenuItem(Dict.UITexts[1], true);
				msg.indent = 3;
				addLine(msg);
				msg =
						new MenuItem(dict.settings.registrationNumber.substring(0, 6)
								.toLowerCase());
				msg.indent = 10;
				addLine(msg);
				String type = "Internet: " + Dict.UITexts[35];
				if (activationLevel == 2) {
					type = "Internet: " + Dict.UITexts[34];
				}
				msg = new MenuItem(type);
				msg.indent = 10;
				addLine(msg);
			} else {
				addLine(new MenuItem(
						"Development of this application costed a lot of time. Please, don't steal it, and buy a legal version!"));
			}
		} else {
			msg = new MenuItem(Dict.UITexts[0], true);
			msg.indent = 3;
			addLine(msg);
		}
		msg = new MenuItem("www.lexiware.example");
		msg.indent = 3;
		addLine(msg);
		if (this.dict.isRimWireless) {
			msg = new MenuItem(Dict.UITexts[48]);
			msg.indent = 3;
			addLine(msg);
		}
		// The info screen is not a search result, so no lookup is marked as outstanding.
		searchPending = false;
	}

	/**
	 * Decides which side is the question for the teacher dialog. When search direction 1 is paired
	 * with sort mode 1, or direction 2 with sort mode 0, left and right are swapped before the
	 * dialog is shown.
	 */
	private void showTranslation(String left, String right) {
		int index = 0;
		if (this.dict.searchDirection == 1 && this.dict.settings.getSortMode() == 1
				|| this.dict.searchDirection == 2 && this.dict.settings.getSortMode() == 0) {
			index = 1;
		}
		this.dict.teacher.showDialog(this, index == 1 ? right : left, index == 1 ? left : right);
	}

	/**
	 * Skips the first scrollPos rows, takes the next KIND_TEXT record as the word, and joins the
	 * following non-text records with " / " until the next KIND_TEXT record or the end. Records
	 * met before the first text record are ignored. Returns false when no text record exists from
	 * the top row on, so the caller can show a message instead.
	 */
	private boolean showDefinition() {
		synchronized (this.lines) {
			String left = "";
			String right = "";
			int count = 0, i = 0;
			Object o;
			MenuItem item;
			// Stops one element after the scrollPos-th visible item, which is the first element of
			// the top screen row.
			for (i = 0; count < this.scrollPos; ++i) {
				if (i >= this.lines.size()) {
					break;
				}
				o = this.lines.elementAt(i);
				if (o instanceof MenuItem) {
					item = (MenuItem) o;
					if (item.visible) {
						++count;
					}
				}
			}
			while (i < this.lines.size()) {
				o = this.lines.elementAt(i);
				if (o instanceof TaggedString) {
					TaggedString tagged = (TaggedString) o;
					if (tagged.kind == TaggedString.KIND_TEXT) {
						if (left.length() > 0) {
							showTranslation(left, right);
							return true;
						}
						left = tagged.value;
					} else if (left.length() > 0) {
						if (right.length() > 0) {
							right += " / ";
						}
						right += tagged.value;
					}
				}
				i++;
			}
			if (left.length() > 0) {
				showTranslation(left, right);
				return true;
			}
			return false;
		}
	}

	/**
	 * Counts screen rows, since each visible MenuItem ends one row; callers hold the lines lock.
	 */
	private int countVisibleLines() {
		int count = 0;
		for (int i = 0; i < this.lines.size(); ++i) {
			Object o = this.lines.elementAt(i);
			if (o instanceof MenuItem) {
				MenuItem item = (MenuItem) o;
				if (item.visible) {
					++count;
				}
			}
		}
		return count;
	}

	/**
	 * Rows left below the current page. For example, 30 rows, 19 per page and scrollPos 8 leave 3,
	 * and scrollDown then asks for more results because 3 is below 5.
	 */
	public final int maxScrollOffset() {
		synchronized (this.lines) {
			int count = countVisibleLines();
			return count - linesPerPage - scrollPos;
		}
	}

	/**
	 * Draws the rows below the search field, then the search field, keyboard and direction bar on
	 * top. Nothing is drawn while commandAction runs a teacher command.
	 */
	public final void paint(Graphics g) {
		if (handlingCommand) {
			return;
		}
		// A size change, such as a screen rotation, lays the keyboard, direction bar and this
		// canvas out again before drawing.
		if (getWidth() != width || getHeight() != height) {
			height = getHeight();
			width = getWidth();
			keyboard.layout();
			directionBar.updateLayout();
			updateLayout();
		}

		g.setFont(boldFont);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, this.height);

		try {
			synchronized (lines) {
				int left = 0, top = searchState.getHeight(), lineHeight = 0;
				MenuItem item;
				g.setColor(0x000000);
				int count = 0, i = 0;
				for (i = 0; count < scrollPos; ++i) {
					if (i >= lines.size()) {
						break;
					}
					Object o = lines.elementAt(i);
					if (o instanceof MenuItem) {
						item = (MenuItem) o;
						if (item.visible) {
							++count;
						}
					}
				}
				// Items are placed left to right on the current row and the row advances only
				// after a visible item. TaggedString records take no space. The row height is the
				// tallest text or icon on that row.
				while (i < lines.size()) {
					Object obj = lines.elementAt(i);
					if (obj instanceof MenuItem) {
						item = (MenuItem) obj;
						String text = item.getText();
						if (text != null) {
							int itemHeight = 0;
							if (item.phonetic) {
								// Centres pronunciation text vertically against the height the row
								// has reached so far; a row with no earlier item gets offset 0.
								int yOffset = (lineHeight - textHeight) / 2;
								if (yOffset < 0) {
									yOffset = 0;
								}
								pronunciationFont.drawText(text, left + item.indent, top + item.top + yOffset, g);
								itemHeight = textHeight;
								left += item.indent + pronunciationFont.textWidth(text);
							} else {
								Font font;
								if (item.selected) {
									font = boldFont;
									itemHeight = boldLineHeight;
								} else {
									font = plainFont;
									itemHeight = plainLineHeight;
								}
								g.setFont(font);
								g.drawString(text, left + item.indent, top + item.top, Graphics.TOP | Graphics.LEFT);
								left += item.indent + font.stringWidth(text);
							}
							if (item.top + itemHeight > lineHeight) {
								lineHeight = item.top + itemHeight;
							}
						}
						Image icon = item.getIcon();
						if (icon != null) {
							g.drawImage(icon, left + item.indent, top + item.top, Graphics.TOP | Graphics.LEFT);
							left += item.indent + icon.getWidth();
							int iconHeight = icon.getHeight();
							if (iconHeight > lineHeight) {
								lineHeight = iconHeight;
							}
						}
						if (item.visible) {
							top += lineHeight;
							left = 0;
							lineHeight = 0;
						}
					}
					++i;
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {}

		searchState.paint(g);
		keyboard.paint(g);
		directionBar.paint(g);
	}

	private char keyToChar(int keyCode) {

		// Key code 0 carries no key and maps to the no-key token.
		if (keyCode == 0) {
			return 0xFF17;
		}
		// Under dict.isSK65, digits 0 and 2 to 9 and semicolon produce accented letters, digit 1
		// stays '1', and the accented code points map to themselves. Navigation codes map to their
		// tokens, and any other positive code is returned as its own character.
		if (this.dict.isSK65) {
			String dict_c = "CZ";
			if ("CZ".equals(dict_c)) {
				switch (keyCode) {
					case '0':
						return '\u00e9';
					case '1':
						return '\u0031';
					case '2':
						return '\u011b';
					case '3':
						return '\u0161';
					case '4':
						return '\u010d';
					case '5':
						return '\u0159';
					case '6':
						return '\u017e';
					case '7':
						return '\u00fd';
					case '8':
						return '\u00e1';
					case '9':
						return '\u00ed';
					case 59:
						return '\u016f';
						// accented letters
					case 225:
						return '\u00e1'; // á
					case 269:
						return '\u010d'; // č
					case 271:
						return '\u010f'; // ď
					case 233:
						return '\u00e9'; // é
					case 283:
						return '\u011b'; // ě
					case 237:
						return '\u00ed'; // í
					case 328:
						return '\u0148'; // ň
					case 345:
						return '\u0159'; // ř
					case 353:
						return '\u0161'; // š
					case 357:
						return '\u0165'; // ť
					case 250:
						return '\u00fa'; // ú
					case 367:
						return '\u016f'; // ů
					case 253:
						return '\u00fd'; // ý
					case 382:
						return '\u017e'; // ž
					default:
						break;
				}
			}
			if (keyCode == 8) {
				return '\uff14'; // backspace
			}
			if (keyCode == upKeyCode) {
				return '\uff11';
			}
			if (keyCode == downKeyCode) {
				return '\uff12';
			}
			if (keyCode == leftKeyCode) {
				return '\uff0f';
			}
			if (keyCode == rightKeyCode) {
				return '\uff10';
			}
			if (keyCode == fireKeyCode) {
				return '\uff13';
			}
			if (keyCode > 0) {
				return (char) keyCode;
			} else {
				return 0xFF17;
			}
		} else if (this.dict.isNokia) {
			switch (keyCode) {
				case -10:
				case -5:
					return '\uff13';
				case -4:
					return '\uff10';
				case -3:
					return '\uff0f';
				case -2:
					return '\uff12';
				case -1:
					return '\uff11';
				case 42: // asterisk
					return 'u';
				case 48:
					return 'm';
				case 39:
					return '.';
				case 49:
					return 'r';
				case 50:
					return 't';
				case 51:
					return 'y';
				case 52:
					return 'f';
				case 53:
					return 'g';
				case 54:
					return 'h';
				case 55:
					return 'v';
				case 56:
					return 'b';
				case 57:
					return 'n';
				case 97:
					return 'a';
				case 99:
					return 'c';
				case 35: // pound
					return 'j';
				case 64:
					return '\uff0c';
				case 44: // comma
					return ',';
				case 46: // period
					return '.';
				case 59: // semicolon
					return ';';

				case 32: // space
					return ' ';
				case 10: // enter
					return '\uff13';
				case 8: // backspace
					return '\uff14';
				default:
					if (keyCode > 0) {
						return (char) keyCode;
					} else {
						return 0xFF17;
					}
			}
		} else if (this.dict.isSonyEricssonP) {
			// Sony Ericsson P-serie
			char c = 0;
			// Codes -64 down to -89 become the characters 97 to 122. For example, -64 gives 64 +
			// 33 = 97, which is 'a', and -89 gives 122, which is 'z'.
			if (keyCode <= -64 && keyCode >= -89) {
				c = (char) ((-keyCode) + ((int) '!'));
			} else {
				switch (keyCode) {
					case -90: // Backspace
						c = '\uff14';
						break;
					case -97: // space
					case -98: // space
						c = 0x20;
						break;
					case -96: // comma
						c = '\uff0c';
						break;
					default:
						break;
				}
			}
			// A code this branch does not map falls through to the later tables instead of
			// returning.
			if (c != 0) {
				return c;
			}
		}
		if (this.dict.isIntentJte) {
			switch (keyCode) {
				case -57380:
					return '\uff10';
				case -57379:
					return '\uff0f';
				case -57378:
					return '\uff12';
				case 59440:
					return '\uff17';
				case -57377:
					return '\uff11';
				default:
					break;
			}
		}
		if (this.dict.isSonyEricssonP) {
			switch (keyCode) {
				case -38:
					return '\uff11';
				case -39:
					return '\uff12';
				default:
					break;
			}
		}
		switch (keyCode) {
			case KEY_STAR:
				return '\uff0a'; // asterisk
			case KEY_POUND:
				return '\uff0b'; // pound
			case KEY_NUM0:
				return '\uff00';
			case KEY_NUM1:
				return '\uff01';
			case KEY_NUM2:
				return '\uff02';
			case KEY_NUM3:
				return '\uff03';
			case KEY_NUM4:
				return '\uff04';
			case KEY_NUM5:
				return '\uff05';
			case KEY_NUM6:
				return '\uff06';
			case KEY_NUM7:
				return '\uff07';
			case KEY_NUM8:
				return '\uff08';
			case KEY_NUM9:
				return '\uff09';
			default:
				if (keyCode == upKeyCode) {
					return '\uff11';
				}
				if (keyCode == downKeyCode) {
					return '\uff12';
				}
				if (keyCode == leftKeyCode) {
					return '\uff14';
				}
				if (keyCode == rightKeyCode) {
					return '\uff10';
				}
				if (keyCode == fireKeyCode) {
					return '\uff13';
				}
				if (this.dict.hasSonyEricssonImei && keyCode == -8) {
					return '\uff14';
				}
				if (this.dict.isNokia && keyCode == -8) {
					return '\uff14';
				}
				if (keyCode == 8) {
					return '\uff14';
				}
				if (keyCode == 13) {
					return '\uff13';
				}
				if (keyCode > 0) {
					return (char) keyCode;
				} else {
					return 0xFF17;
				}
		}
	}

	/**
	 * Opens a native text box of at most 13 characters, prefilled with the current search text;
	 * its phraseSearchCommand copies the result back.
	 */
	private void openWordInput() {
		TextBox inputBox = new TextBox(Dict.UITexts[41], searchState.text, 13, TextField.ANY);
		inputBox.addCommand(phraseSearchCommand);
		inputBox.setCommandListener(this);
		dict.display.setCurrent(inputBox);
	}

	public final void handleChar(char c) {
		if (this.dict.settings.isTextBoxInput() && c != '\uff0f' && c != '\uff11' && c != '\uff12'
				&& c != '\uff14' && c != '\uff15') {
			openWordInput();
			return;
		}
		if (c == '\uff11') {
			scrollUp(1);
		} else if (c == '\uff12') {
			scrollDown(1);
		} else if (c == '\uff16') {
			commandAction(exitCommand, null);
		} else if (c == '\uff0d') {
			commandAction(toTeacherCommand, null);
		} else if (c == '\uff0e') {
			commandAction(runTeacherCommand, null);
		} else {
			if (!showNag) {
				searchState.keyPressed(c);
			}
		}
	}

	private char lastKey = 0xFF17;

	/**
	 * Star and pound are not handled on press, so that keyReleased and keyRepeated can tell a
	 * short press from a held key.
	 */
	public final synchronized void keyPressed(int keyCode) {
		lastKey = 0xFF17;

		char c = keyToChar(keyCode);
		if (c == '\uff0a' || c == '\uff0b') {
			return;
		}
		handleChar(c);
	}

	private int pressY, dragY, pressScroll;
	private Timer scrollTimer;
	private boolean dragging;

	/**
	 * Each press records its position and the scroll position, so that later drags are measured
	 * from it. A tap on the direction bar toggles the search direction, and a tap on the search
	 * field shows or hides the keyboard. A press anywhere else starts a timer that runs
	 * DragScrollTask every 100 ms until the pointer is released.
	 */
	public final void pointerPressed(int x, int y) {
		if (showNag) {
			return;
		}
		pressY = y;
		dragY = y;
		pressScroll = scrollPos;
		dragging = false;
		if (x >= directionBar.getLeft() && x <= directionBar.getRight() && y >= directionBar.getTop()
				&& y <= directionBar.getBottom()) {
			commandAction(toggleCommand, this);
			return;
		}
		if (keyboard.isVisible() && y >= keyboard.getTop()) {
			keyboard.press(x, y);
		} else if (y <= searchState.getHeight()) {
			if (this.dict.settings.isTextBoxInput()) {
				openWordInput();
				return;
			}
			if (keyboard.isVisible()) {
				hideKeyboard();
			} else {
				keyboard.setVisible(true);
				updateLayout();
				repaint();
			}
		} else {
			scrollTimer = new Timer();
			scrollTimer.schedule(new DragScrollTask(this), 0, 100);
		}
	}

	public final void hideKeyboard() {
		keyboard.setVisible(false);
		updateLayout();
		repaint();
	}

	/**
	 * The direction bar sits just above the keyboard when it is shown, or at the screen bottom
	 * otherwise.
	 */
	private void updateLayout() {
		if (keyboard.isVisible()) {
			directionBar.setBottom(keyboard.getTop());
		} else {
			directionBar.setBottom(height);
		}
	}

	/**
	 * The first drag event scrolls at once; after that, scrolling follows the timer through
	 * scrollByDrag reading dragY.
	 */
	public final void pointerDragged(int x, int y) {
		dragY = y;
		if (!dragging) {
			dragging = true;
			scrollByDrag();
		}
	}

	/**
	 * Releasing outside the keyboard applies a final drag scroll; releasing on the keyboard only
	 * stops its key repeat.
	 */
	public final void pointerReleased(int x, int y) {
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		if (!keyboard.isVisible() || y < keyboard.getTop()) {
			pointerDragged(x, y);
			scrollByDrag();
		} else {
			if (keyboard.repeatTimer != null) {
				keyboard.repeatTimer.cancel();
			}
		}
	}

	/**
	 * Makes scrollPos equal the scroll position at press time plus the dragged distance in rows.
	 * For example, with lineSpacing 15 a drag from y=200 up to y=160 gives 40/16 = 2 rows; with
	 * pressScroll equal to scrollPos it calls scrollDown(2). Integer division drops partial rows.
	 */
	final synchronized void scrollByDrag() {
		int linesDragged = (pressY - dragY) / (1 + lineSpacing);
		int scrollLines = pressScroll - scrollPos + linesDragged;
		if (scrollLines > 0) {
			scrollDown(scrollLines);
		} else if (scrollLines < 0) {
			scrollUp(-scrollLines);
		}
	}

	public final synchronized void keyRepeated(int c) {
		char ch = keyToChar(c);
		lastKey = ch;
		if (ch == '\uff11') {
			scrollUp(1);
		} else if (ch == '\uff12') {
			scrollDown(1);
		} else if (ch == '\uff14') {
			handleChar('\uff15');
		}
		if (ch == '\uff0a') {
			handleChar('\uff0d');
		}
		if (ch == '\uff0b') {
			handleChar('\uff0e');
		}
	}

	/**
	 * A star or pound released without having repeated counts as a short press and is passed on;
	 * lastKey is then reset for the next key.
	 */
	protected final void keyReleased(int keyCode) {
		char ch = keyToChar(keyCode);
		if (ch == '\uff0a' && lastKey != '\uff0a') {
			handleChar('\uff0a');
		}
		if (ch == '\uff0b' && lastKey != '\uff0b') {
			handleChar('\uff0b');
		}
		lastKey = 0xFF17;
	}

	private void scrollUp(int num) {
		if (scrollPos - num > 0) {
			scrollPos -= num;
		} else {
			scrollPos = 0;
		}
		repaint();
	}

	/**
	 * Moves down num rows, or, if that would pass the end, stops with the last two rows on top.
	 * For example, with 10 rows, scrollPos 7 and num 3, 7 < 6 fails and scrollPos becomes 8. Fewer
	 * than 5 rows below the page ask the search thread for more results.
	 */
	private void scrollDown(int num) {
		synchronized (lines) {
			if (scrollPos < countVisibleLines() - num - 1) {
				scrollPos += num;
			} else if (scrollPos < countVisibleLines() - 2) {
				scrollPos = countVisibleLines() - 2;
			}
		}
		if (maxScrollOffset() < 5 && !addPending) {
			dict.searcher.postCommand(LookupThread.GET_RESULT_COMMAND);
		}
		repaint();
	}

	/**
	 * True while a teacher command runs, so paint draws nothing during that time.
	 */
	private boolean handlingCommand = false;

	/**
	 * Each command is checked with its own if statement rather than an else chain, so code after
	 * the exit branch still runs in the same call.
	 */
	public final void commandAction(Command command, Displayable d) {
		if (command == exitCommand) {
			this.dict.destroyApp(false);
			this.dict.notifyDestroyed();
		}
		if (command == toggleCommand) {
			// Switches the search direction between 1 and 2, reloads the input language, and tells
			// the search thread to reset.
			dict.searchDirection = dict.searchDirection == 1 ? 2 : 1;
			searchState.loadLanguage();
			dict.searcher.resetRequested = true;
			if (dict.settings.isImmediateSearch()) {
				// The trial check is true only for a non-empty search whose first normalized
				// letter is 'f' or later, when activationLevel is 0 or less. In that case a notice
				// replaces the results and no lookup is posted.
				if (activationLevel <= 0
						&& (searchState.text.length() <= 0 || LookupThread.normalizeChar(searchState.text
								.charAt(0)) >= 'f') && searchState.text.length() != 0) {
					lines.removeAllElements();
					scrollPos = 0;
					MenuItem msg = new MenuItem(Dict.UITexts[19], false);
					msg.left = 3;
					msg.indent = 3;
					addLine(msg);
					searchPending = false; // search thread postponed or at least not started yet
				} else {
					searchPending = true;
					dict.searcher.postCommand(LookupThread.LOOKUP_COMMAND);
				}
			}
			repaint();
		}
		if (command == toTeacherCommand) {
			// The flag keeps paint from drawing while the teacher is installed or its dialog
			// opens.
			handlingCommand = true;
			if (dict.teacher == null) {
				dict.installTeacher(this, toTeacherCommand);
			} else {
				boolean lookup = showDefinition();
				if (!lookup) {
					dict.infoMessage(Dict.UITexts[64], this);
				}
			}
			handlingCommand = false;
		}
		if (command == runTeacherCommand) {
			handlingCommand = true;
			if (dict.teacher == null) {
				dict.installTeacher(this, runTeacherCommand);
			} else {
				dict.teacher.showMainMenu();
			}
			handlingCommand = false;
		}
		if (command == settingsCommand) {
			dict.settings.buildForm();
			dict.display.setCurrent(dict.settings.form);
		}
		if (command == aboutCommand) {
			String platform = System.getProperty("microedition.platform");
			if (platform == null) {
				platform = "null";
			}
			showInfo(
					Dict.UITexts[6],
					"LIVE Dictionary "
							+ "2.06"
							+ " "
							+ dict.config.lang1Name
							+ "-"
							+ dict.config.lang2Name
							+ " "
							+ "Classic"
							+ " ("
							+ dialectName(dict.config.dictId.charAt(2))
							+ ", "
							+ dict.config.jarSize
							+ ")"
							+ ", "
							+ dict.config.wordCount
							+ " "
							+ Dict.UITexts[9]
							+ "\n"
							+ "(c) "
							+ Calendar.getInstance().get(Calendar.YEAR)
							+ " Lexiware.example\n"
							+ dict.preprocessLinksInMessage(Dict.UITexts[10])
							+ readResource("/about.txt")
							+ "\n"
							+ "platform: " + platform + "\n",
					this);
		}
		if (command == helpCommand) {
			showInfo(Dict.UITexts[31], Dict.UITexts[32], this);
		}
		if (command == backToInfoCommand) {
			dict.display.setCurrent(previousScreen);
		}
		if (command == infoCommand) {
			Form eulaForm = new Form(Dict.UITexts[16]);
			eulaForm.append(new StringItem(null, dict.preprocessLinksInMessage(Dict.UITexts[17])));
			eulaForm.addCommand(inputCommand);
			eulaForm.addCommand(closeCommand);
			eulaForm.setCommandListener(this);
			dict.display.setCurrent(eulaForm);
		}
		if (command == closeCommand) {
			dict.display.setCurrent(this);
		}
		if (command == inputCommand) {
			Form inputForm = new Form("");
			wordField = new TextField(Dict.UITexts[11], "", 17, TextField.ANY);
			inputForm.append(wordField);
			inputForm.addCommand(okCommand);
			inputForm.setCommandListener(this);
			dict.display.setCurrent(inputForm);
		}
		// Accepts the typed registration word only if classifyWord rates it above 0. It is then
		// saved, and the info rows are rebuilt so the new activation state shows.
		if (command == okCommand) {
			String word = wordField.getString().trim();
			int wc = LookupThread.classifyWord(word, dict.config);
			if (wc > 0) {
				activationLevel = wc;
				dict.settings.registrationNumber = word;
				dict.settings.saveSettings();
				synchronized (lines) {
					lines.removeAllElements();
				}
				buildInfoLines();
				showInfo(Dict.UITexts[12], Dict.UITexts[13], this);
			} else {
				showInfo(Dict.UITexts[14], dict.preprocessLinksInMessage(Dict.UITexts[15]), this); // error
			}
		}
		if (command == searchCommand) {
			addPending = false;
			// Sends the fire key code through the normal key path, so the explicit search behaves
			// like pressing fire.
			keyPressed(fireKeyCode);
		}
		if (command == phraseSearchCommand) {
			addPending = false;
			// The current screen is the text box opened by openWordInput; its text is lower-cased
			// before the same trial check as a direction toggle.
			TextBox inputBox = (TextBox) dict.display.getCurrent();
			searchState.text = inputBox.getString().toLowerCase();
			dict.display.setCurrent(this);
			if (activationLevel <= 0
					&& (searchState.text.length() <= 0 || LookupThread.normalizeChar(searchState.text
							.charAt(0)) >= 'f') && searchState.text.length() != 0) {
				lines.removeAllElements();
				scrollPos = 0;
				MenuItem msg = new MenuItem(Dict.UITexts[19], false);
				msg.indent = 3;
				msg.left = 3;
				addLine(msg);
				searchPending = false; // search thread postponed or at least not started yet
			} else {
				searchPending = true;
				dict.searcher.postCommand(LookupThread.LOOKUP_COMMAND);
			}
		}
		if (command == internetSearchCommand) {
			if (searchState.text.length() == 0) {
				dict.infoMessage(Dict.UITexts[52], null);
				return;
			}
			addPending = true;
			// Internet search is allowed when activationLevel is above 1, or when the first letter
			// sorts before 'f'. The empty-text case has already returned above.
			if (activationLevel > 1
					|| searchState.text.length() > 0 && LookupThread.normalizeChar(searchState.text.charAt(0)) < 'f'
					|| searchState.text.length() == 0) {
				searchPending = true;
				dict.internetSearcher.search(searchState.text);
			} else {
				lines.removeAllElements();
				scrollPos = 0;
				MenuItem msg = new MenuItem(Dict.UITexts[59], false);
				msg.indent = 3;
				msg.left = 3;
				addLine(msg);
				searchPending = false; // search thread postponed or at least not started yet
			}
		}
	}

	/**
	 * Reads the resource byte by byte, turning each byte into one char, so multi-byte encodings
	 * are not decoded. On an I/O error the error text is returned in place of the content.
	 */
	private static String readResource(String resource) {
		StringBuffer sb = new StringBuffer();
		try {
			DataInputStream input = new DataInputStream(ImageLoader.openResource(resource));
			int ch;
			while ((ch = input.read()) != -1) {
				sb.append((char) ch);
			}
			input.close();
		} catch (IOException ioe) {
			return resource + " not found " + ioe;
		}
		return sb.toString();
	}

	/**
	 * Remembers returnTo so backToInfoCommand can restore it; a later call replaces the remembered
	 * screen.
	 */
	public final void showInfo(String title, String text, Displayable returnTo) {
		previousScreen = returnTo;
		Form eulaForm = new Form(title);
		eulaForm.append(new StringItem(null, text));
		eulaForm.addCommand(backToInfoCommand);
		eulaForm.setCommandListener(this);
		dict.display.setCurrent(eulaForm);
	}

	private TextField wordField;

	/**
	 * Adds one item and wraps it to the screen width. x starts at the previous item's width when
	 * that item is invisible, so the new item continues the same row; width stores the item's
	 * right edge for the next call. Text that does not fit is split into visible copies, and the
	 * remaining text keeps the original item and its visible flag.
	 */
	public final void addLine(MenuItem item) {
		synchronized (lines) {
			String text = item.getText();
			if (text != null) {
				int x = 0;
				if (lines.size() > 0) {
					Object o = lines.lastElement();
					if (o instanceof MenuItem) {
						MenuItem prev = (MenuItem) o;
						x = prev.visible ? 0 : prev.width;
					}
				}
				Font f = item.selected ? boldFont : plainFont;
				BitmapFont g = item.phonetic ? pronunciationFont : null;
				// The fit test measures with the text font even for phonetic items, while the
				// stored width uses the pronunciation font.
				if (x + item.indent + f.stringWidth(text) < width) {
					item.width =
							x + item.indent + (g != null ? g.textWidth(text) : f.stringWidth(text));
					lines.addElement(item);
				} else {
					StringBuffer subs = new StringBuffer();
					char c;
					for (int i = 0; i < text.length(); ++i) {
						c = text.charAt(i);
						subs.append(c);
						// A 6-pixel margin is kept at the right edge; the overflowing character
						// goes back to the next line.
						if (x + item.indent + (g != null ? g.textWidth(subs.toString()) : f.stringWidth
								(subs.toString())) > width - 6) // forgive if wrapping takes place one
						// character early
						{
							MenuItem newLine = item.copy();
							subs.deleteCharAt(subs.length() - 1);
							--i;
							// After backing off one character: if the last kept character starts a
							// word, it is moved to the next line as well. If only one character of
							// the word would move, one more is moved. This keeps single letters
							// from being split off.
							if (i + 2 < text.length() && i - 1 >= 0) {
								if (text.charAt(i) != ' ' && text.charAt(i - 1) == ' '
										&& text.charAt(i + 1) != ' ') {
									subs.deleteCharAt(subs.length() - 1);
									--i;
									c = text.charAt(i);
								}
								if (text.charAt(i) != ' ' && text.charAt(i + 1) != ' '
										&& text.charAt(i + 2) == ' ') {
									subs.deleteCharAt(subs.length() - 1);
									--i;
									c = text.charAt(i);
								}
							}
							String tmp = subs.toString().substring(0, subs.length());
							// A hyphen is added only when the break falls inside a word, that is,
							// when neither the break character nor the last kept character is a
							// space.
							if (tmp.length() > 0 && c != ' '
									&& tmp.charAt(tmp.length() - 1) != ' ') {
								tmp += '-';
							}
							newLine.setText(tmp);
							newLine.visible = true;
							lines.addElement(newLine);
							x = 0;
							// Continuation lines start at the item's left value instead of its
							// first indent, giving a hanging indent.
							item.indent = item.left;
							// A space at the break is consumed so the next line does not start
							// with one.
							if (text.charAt(i + 1) == ' ') {
								i++;
							}
							subs.delete(0, subs.length());
						}
					}
					if (subs.length() > 0) {
						item.setText(subs.toString());
						lines.addElement(item);
					}
				}
			} else {
				lines.addElement(item);
			}
		}
	}

	/**
	 * Maps the third character of the dictionary id, in either case, to a size label; unknown
	 * letters give "Extra".
	 */
	private static String dialectName(char letter) {
		switch (Character.toLowerCase(letter)) {
			case 'b':
				return "Normal";
			case 'c':
				return "Maxi";
			case 'a':
				return "Mini";
			default:
				return "Extra";
		}
	}

	/**
	 * Adds one dictionary entry as a single screen row, then a TaggedString record that
	 * showDefinition reads. A first entry is bold at indent 3; others are plain at indent 10. The
	 * article, head word and pronunciation items stay invisible while more items follow, so they
	 * share one row with the forms.
	 */
	public final void addEntry(String word, String forms, boolean first) {
		String taggedText = "";
		int left;
		boolean bold;
		if (first) {
			left = 3;
			bold = true;
		} else {
			left = 3 + 7;
			bold = false;
		}
		String article = null;
		if (forms.length() == 1) {
			article = forms;
			forms = new String();
		}
		if (forms.length() > 1 && forms.charAt(1) == ' ') {
			char[] articleChar = {forms.charAt(0)};
			article = new String(articleChar);
			forms = forms.substring(2);
		}
		String pronunciation = null;
		int pronunciationStart = forms.indexOf("\u0252");
		if (pronunciationStart >= 0) {
			pronunciation = forms.substring(pronunciationStart + 1);
			forms = forms.substring(0, pronunciationStart);
		}
		// Article mode 0 drops the article; mode 2 expands the letters r, e and s into the full
		// words der, die and das. Any other mode keeps the letter.
		switch (dict.settings.getArticleMode()) {
			case 0:
				article = null;
				break;

			case 2:
				if (article != null) {
					if (article.equals("r")) {
						article = "der";
					}
					if (article.equals("e")) {
						article = "die";
					}
					if (article.equals("s")) {
						article = "das";
					}
				}
				break;
			default:
				break;
		}
		boolean addSpaces = false;
		MenuItem item = null;
		if (article != null) {
			item = new MenuItem(article + " ", bold);
			item.visible = false;
			item.indent = left;
			addLine(item);
			taggedText += article + " ";
			addSpaces = true;
		}
		item = new MenuItem(word + " ", bold);
		item.visible = pronunciation == null && forms.length() == 0;
		item.left = left;
		// With an article in front, the head word keeps its default indent and continues after the
		// article on the same row.
		if (!addSpaces) {
			item.indent = left;
		}
		addLine(item);
		taggedText += word + " ";
		if (pronunciation != null) {
			item = new MenuItem("[" + pronunciation + "]", false);
			item.phonetic = true;
			item.visible = forms.length() == 0;
			item.left = left;
			addLine(item);
		}
		if (forms.length() > 0) {
			item = new MenuItem(" " + forms, false);
			item.left = left;
			addLine(item);
			taggedText += forms;
		}
		// head words are tagged with kind 0
		int entryKind = TaggedString.KIND_LINK;
		if (first) {
			entryKind = TaggedString.KIND_TEXT;
		}
		// The record holds the article, word and forms but not the pronunciation; for example,
		// "das Haus Häuser". It is appended without going through addLine, so it takes no screen
		// space.
		TaggedString entry = new TaggedString(entryKind, taggedText.trim());
		lines.addElement(entry);
	}
}
