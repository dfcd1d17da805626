/*
 * Entry point of the dictionary MIDlet. On the first successful startApp it detects the device
 * from system properties, then builds in order the display, config, settings, canvas, lookup
 * thread and HTTP searcher, and shows the canvas. Any DictException raised along the way stops the
 * sequence and shows an error alert. The constructor stores the instance in a static field for
 * getInstance, and the class also holds the shared UI text table with its index constants.
 */
package com.dorlaro.dict;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.dorlaro.teacher.TeacherController;
import unnamed.ImageLoader;

/**
 * MIDlet Class of the Dictionary-Midlet
 */
public class Dict extends MIDlet {

    /**
     * Set only after every init step in startApp succeeds. It stops init from running again on a
     * later startApp, and a failed init leaves it false so the next startApp tries again.
     */
    private boolean started = false;

	/**
	 * Value 1 makes DictHttpSearcher send lang1 as the source language and lang2 as the target;
	 * any other value swaps them.
	 */
	protected int searchDirection = 1;
	protected LookupThread searcher;
	protected DictHttpSearcher internetSearcher;
	public DictionaryCanvas canvas;
	protected SettingsForm settings;
	protected Display display;
	protected DictConfig config;
    protected TeacherController teacher;

    /**
     * Device flags below are set once in startApp from system properties and the
     * microedition.platform string; until then they keep these false defaults.
     */
    protected boolean hasSiemensImei = false;
	protected boolean isSK65 = false;
    protected boolean isNokia = false;
    protected boolean hasSonyEricssonImei = false;
    protected boolean isSonyEricssonP = false;
    protected boolean isNokia9300or9500 = false;
    protected boolean isNokiaE61 = false;
    protected boolean isRimWireless = false;
    protected boolean isIntentJte = false;

    /**
     * Assigned in the constructor, so getInstance returns the most recently constructed MIDlet, or
     * null before any construction.
     */
    private static Dict instance;

	public Display getDisplay() { return this.display; }

    public Dict() {
        instance = this;
    }

	/**
	 * Midlet initialization Method
	 */
	protected void startApp() {
        if (!started)
		{
			try {
                // Only whether each property exists matters here; its value is ignored.
                this.hasSiemensImei = (System.getProperty("com.siemens.IMEI") != null);
                this.hasSonyEricssonImei = (System.getProperty("com.sonyericsson.imei") != null);
                String currentPlatform = System.getProperty("microedition.platform");
                // An empty platform string makes every indexOf below return -1, leaving all
                // platform flags false.
                if (currentPlatform==null) currentPlatform = "";

                if (currentPlatform.indexOf("Nokia9300") >= 0 || currentPlatform.indexOf("Nokia9500") >= 0)
                    this.isNokia9300or9500 = true;
                else
                    this.isNokia9300or9500 = false;

                this.isNokia = (currentPlatform.indexOf("Nokia") >= 0);
                this.isNokiaE61 = (currentPlatform.indexOf("NokiaE61") >= 0);
                this.isRimWireless = (currentPlatform.indexOf("RIM Wireless") >= 0);
                this.isIntentJte = (currentPlatform.indexOf("intent JTE") >= 0);

                // isSK65 is only evaluated when the Siemens IMEI property exists; otherwise it
                // stays false.
                if (this.hasSiemensImei)
                    this.isSK65 = (currentPlatform.indexOf("SK65") >= 0);
                this.isSonyEricssonP =  currentPlatform.indexOf("SonyEricssonP1i")>=0
                                        || currentPlatform.indexOf("SonyEricssonP990")>=0
                                        || currentPlatform.indexOf("SonyEricssonM600")>=0
                                        || currentPlatform.indexOf("SonyEricssonW950")>=0;

				// Raises the thread running startApp to maximum priority, while the lookup thread
				// is later dropped to the minimum.
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				this.display = Display.getDisplay(this);
				if (this.display == null)
					throw new DictException("Cannot init display");

				this.config = new DictConfig(this);
				if (this.config == null)
					throw new DictException("Cannot load config");
				// Must run before the comparison below, which reads indexCheck; a mismatch with
				// the summed checksums of both index resources turns on the canvas nag flag.
				this.config.load();
				// check whether the index files are unchanged
				if (this.config.indexCheck != checksum("/index1.bin") + checksum("/index2.bin"))
					DictionaryCanvas.showNag = true;

				// Settings are loaded and the language applied before the canvas is built and
				// before the registration number is read.
				this.settings = new SettingsForm(this);
				if (this.settings == null)
					throw new DictException("Cannot instantiate settings");
				this.settings.loadSettings();
				this.settings.applyLanguage();

				this.canvas = new DictionaryCanvas(this);
				if (this.canvas == null)
					throw new DictException("Cannot create canvas");

                // check the registration number once
                String reg = settings.registrationNumber;
                boolean valid = false;
                // Only a 15-character number is examined; any other length, including empty,
                // leaves valid false.
                if (reg.length() == 15) {
                    // Lowercasing makes the character comparisons and arithmetic below independent
                    // of input case.
                    reg = reg.toLowerCase();
                    if (reg.charAt(3) == reg.charAt(7) && reg.charAt(9) == reg.charAt(4)) {
                        if (reg.charAt(9) >= reg.charAt(6)) {
                            // calculate hash code
                            int sum=0;
                            // Adds, for each of the first six characters, its offset from '0' plus
                            // one.
                            for (int i=0; i<6; i++) {
                                sum += reg.charAt(i)-'0' + 1;
                            }
                            // Raising small sums by 0x1000 gives at least four digits, which the
                            // loop below needs because it reads charAt(0) to charAt(3).
                            if (sum < 1000)
                                sum += 0x1000;
                            StringBuffer dstr = new StringBuffer();
                            String sums = Integer.toString(sum);
                            for (int i=0; i<4; i++) {
                                // Each of the four sum digits is shifted by characters 10, 11 and
                                // 12 weighted 1, 2 and 4, reduced modulo 64, and then offset from
                                // '0'.
                                int k = (sums.charAt(i)-'a' + (int)reg.charAt(10) + (((int)reg.charAt(11))<<1) + (((int)reg.charAt(12))<<2)) % 64;
                                dstr.append((char)(k+'0'));
                            }
                            // Check, whether hash code matches...
                            if (dstr.toString().equals(reg.substring(5, 10)))
                                valid = true;
                        }
                    }
                }

				if (valid) {
					// A valid registration adds one extra line to the canvas, showing UI text 12.
					this.canvas.addLine(new MenuItem(UITexts[12]));
				}
                this.canvas.repaint();

				this.searcher = new LookupThread(this.canvas, this);
				if (this.searcher == null)
					throw new DictException("Cannot load searcher");
				this.searcher.start();

                // Called after start, so the lookup thread already runs at the raised priority it
                // inherited from this thread until this line lowers it to Thread.MIN_PRIORITY.
                this.searcher.setPriority(1);

				this.internetSearcher = new DictHttpSearcher(this);
				if (this.internetSearcher == null)
					throw new DictException("Cannot load InternetSearcher");
				// Creates and starts the HTTP client; a client init failure arrives here as a
				// DictException.
				this.internetSearcher.connect();

                started = true;
			} catch (DictException exc) {
				errorMessage(exc.getMessage());
			}
		}

        // The canvas is shown only after a successful init, so after a failure the error alert
        // stays current.
        if (started)
            this.display.setCurrent(this.canvas);
	}

	/**
	 * Midlet destruction Method
	 *
	 * @param unconditional if <code>true</code>, then the MIDlet has to be unconditionally shut down. Otherwise MIDlet may complain by
	 *                      throwing MIDletStateChangeException
	 */
	protected void destroyApp(boolean unconditional) {
		// The null check covers a startApp that failed before the searcher was created.
		if (this.internetSearcher != null) this.internetSearcher.cancel();
	}

	/**
	 * Midlet pause Method
	 */
	protected void pauseApp() {

	}

	/**
	 * Displays Error Message Window
	 *
	 * @param text Error Message to be displayed
	 */
	public void errorMessage(String text) {
		Alert alert = new Alert("Error", text, null, AlertType.ERROR);
		// With FOREVER the alert stays until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		// The display is null when init failed before obtaining it; the message is then only
		// printed to the console.
		if (this.display != null) this.display.setCurrent(alert);
		System.out.println("LIVE Error: " + text);
	}

	/**
	 * Displays Message Window
	 *
	 * @param text    Information Message to be displayed
	 * @param toAlert Displayable to switch to after the Alert timeout
	 */
	public void infoMessage(String text, Displayable toAlert) {
		Alert alert = new Alert("Info", text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);

		if (this.display != null) {
			// Without a next screen, MIDP returns to the previously current screen when the alert
			// is dismissed.
			if (toAlert == null)
				this.display.setCurrent(alert);
			else
				this.display.setCurrent(alert, toAlert);
		}
	}

	/**
	 * Computes the Checksum of a Resource
	 *
	 * @param name Name of the Resource to compute the checksum of
	 * @return checksum of "name" Resource
	 * @throws DictException
	 */
	private static long checksum(String name)
			throws DictException {

		try {
			// Sum of the first 128 big-endian ints, 512 bytes, kept in a long so it does not wrap
			// at int range. A resource shorter than 512 bytes makes readInt throw, which is
			// rethrown as DictException.
			long result = 0;
			InputStream is = ImageLoader.openResource(name);
			if (is != null) {
				DataInputStream inputStream = new DataInputStream(is);
				for (int i = 0; i < 128; i++) {
					result += inputStream.readInt();
				}
				inputStream.close();
				return result;
			} else {
				throw new DictException("Cannot open InputStream" + name);
			}
		} catch (IOException e) {
			throw new DictException("IOException: " + e.toString());
		}
	}

    /**
     * Replaces the link placeholders in a message
     *
     * @param text String in which to replace %LINK_BUY_APP% and %LINK_GET_TEACHER%
     */
    public String preprocessLinksInMessage(String text) {
            // Both placeholders are replaced by the same host name.
            text = ImageLoader.replace(text, "%LINK_BUY_APP%", "www.vendor.example");

            text = ImageLoader.replace(text, "%LINK_GET_TEACHER%", "www.vendor.example");

        return text;
    }

    // starts the teacher once and hands the command to a loader thread
    final void installTeacher(CommandListener controller, Command command) {
        // Only the first call creates the teacher and starts a loader thread; later calls do
        // nothing.
        if (teacher==null) {
            teacher = new TeacherController();
            TeacherController.showStartScreen(display);
                TeacherLoader load = new TeacherLoader(this, controller, command);
                load.start();
        }
    }

    final DataReader createDataReader() throws DictionaryException {
        // Picks the chunked reader when the config says the data is included, otherwise the live
        // reader.
        if (config.dataIncluded)
            return new ChunkedDataReader(this);
        else
            return new LiveDataReader(this);
    }

    public static Dict getInstance() {
        return instance;
    }

    /**
     * Indexed by the UI_ constants below and also by literal numbers such as 12, 50, 51, 53 and
     * 67.
     */
    public static String[] UITexts;
	public final static int UI_CANCEL = 68;
	public final static int UI_INSERT_TO_THEME = 69;
	public final static int UI_TEACHER_NOT_INSTALLED = 70;
	public final static int UI_SAVE = 71;
    public final static int UI_QUESTION_EDITOR = 72;
    public final static int UI_QUESTION = 73;
    public final static int UI_ANSWER = 74;
    public final static int UI_SAVED = 75;
}
