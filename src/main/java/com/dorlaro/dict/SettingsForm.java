/*
 * Keeps the dictionary's user settings as a nine-byte array and stores them, with a registration
 * number, in the MIDP record store "livedictrs". It also shows an LCDUI form for editing them. The
 * constructor fills device-dependent defaults. loadSettings then replaces them from record 1 and
 * reads the rot13-encoded number from record 2, creating both records when the store does not hold
 * exactly two. applyLanguage rebuilds the shared Dict.UITexts table for the chosen interface
 * language, and buildForm labels its choice groups from that table once. On OK, commandAction
 * copies every group's selection back into the array, saves it, reapplies the language and returns
 * to the dictionary canvas, with a notice when the language differs from the one loaded.
 */
package com.dorlaro.dict;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ImageLoader;

public final class SettingsForm implements CommandListener {
    /**
     * Null until buildForm runs; it is created only once per instance, so later calls reuse the
     * same form and groups.
     */
    public Form form;
    private Dict dict;
    /**
     * Each byte is the selected index of its matching choice group, so each value runs from 0 to
     * that group's item count minus one. loadSettings only swaps in a stored record of the same
     * length, so the array always keeps nine entries.
     */
    private byte[] settings;
    /**
     * Null until loadSettings reads record 2. It is held here in plain form and rot13-encoded only
     * in the record store.
     */
    public String registrationNumber = null;
    /**
     * The order must match language codes 0, 1 and 2 as used by the constructor and the
     * applyLanguage cases, because the language group's selected index is stored directly as the
     * language byte.
     */
    private final String[] languageNames = {
    		"English",
            "\u010cesky", // czech,
            "Deutsch" // German
    };

    /**
     * Filled by buildForm from the texts current at that moment; the position of each label equals
     * the byte value stored for that choice.
     */
    private String[] fontSizeChoices;
    private String[] pronunciationSizeChoices;
    private String[] articleChoices;
    private String[] immediateSearchChoices;
    private String[] inputModeChoices;
    private String[] keypadLayoutChoices;
    private String[] blackBerryKeypadChoices;
    private String[] sortChoices;

    private Command okCommand;
    private Command backCommand;

    /**
     * Each group's selected index is copied into its settings slot by commandAction, and is
     * preselected from that slot by buildForm.
     */
    private ChoiceGroup fontSizeGroup;
    private ChoiceGroup pronunciationSizeGroup;
    private ChoiceGroup languageGroup;
    private ChoiceGroup articleGroup;
    private ChoiceGroup immediateSearchGroup;
    private ChoiceGroup inputModeGroup;
    private ChoiceGroup keypadLayoutGroup;
    private ChoiceGroup blackBerryKeypadGroup;
    private ChoiceGroup sortGroup;

    // settings:
    // 0 = font size
    // 1 = language
    // 2 = article
    // 3 = immediate search
    // 4 = input mode
    // 5 = Switch Y and Z
    // 6 = Narrow layout
    // 7 = Sort first
    // 8 = pronunciation font size

    private byte loadedLanguage;

    /**
     * Set by the first buildForm call, so that any later call returns at once and keeps the
     * existing form and selections.
     */
    private boolean initialized = false;

    /**
     * Only fills defaults; nothing is read from the record store until loadSettings runs, and that
     * call may replace the whole array.
     */
    public SettingsForm(Dict dict) {
    	this.dict = dict;
        settings = new byte[9];
        settings[0] = 1; // medium
        settings[8] = 1; // medium

        // detect default language
        byte defaultLanguage;
        // When the locale cannot be read it is null, and the dictionary's own language codes
        // decide the default instead.
        String locale = ImageLoader.getLocale();
        if (locale != null) {
            // try to find locale using phone's current language settings
            locale = locale.toLowerCase();
            // These are substring tests anywhere in the lower-cased locale. For example, "cs-CZ"
            // becomes "cs-cz", contains "cs" and picks Czech (1); "de-AT" picks German (2);
            // "en-US" matches neither list and picks English (0). The Czech list is tested first,
            // so a locale matching both lists gets 1.
            if (locale.indexOf("cs") >= 0
            || locale.indexOf("cz") >= 0
            || locale.indexOf("sk") >= 0) {
            	defaultLanguage = 1;
            } else if (locale.indexOf("de") >= 0
                    || locale.indexOf("at") >= 0) {
            	defaultLanguage = 2;
            } else {
            	defaultLanguage = 0;
            }
        } else {
            // couldn't detect using phone's settings - detect using names of languages
            if (this.dict.config.lang1Name.equals("CZ")
            || this.dict.config.lang2Name.equals("CZ")) {
                defaultLanguage = 1;
            } else if (this.dict.config.lang1Name.equals("DE")
                    || this.dict.config.lang2Name.equals("DE")) {
                defaultLanguage = 2;
            } else {
                defaultLanguage = 0;
            }
        }
        // This byte selects both the languageNames entry shown as selected and the applyLanguage
        // case that fills the texts.
        settings[1] = defaultLanguage;

        settings[2] = 2; // full article
        settings[3] = 0; // immediate search ON
        
        // detect P900, P910, A780 and A760 platforms to use text box input
        String platform = System.getProperty("microedition.platform");
        // Uses text box input (1) on the listed platforms. The standard "microedition.platform"
        // property may be null, and then direct input (0) is kept.
        settings[4] = (platform != null && (platform.indexOf("P900") >= 0 || platform.indexOf("P910") >= 0
        		|| platform.indexOf("A780") >= 0 || platform.indexOf("A760") >= 0)
        		? (byte)1 : (byte)0); // input mode

        settings[5] = 0; // standard keypad
        settings[6] = 0; // wide BlackBerry layout
    	settings[7] = 0; // don't change word order
    }

    /**
     * Labels are taken from Dict.UITexts as it stands at this call, so the language texts must
     * already be applied. Because the form is built only once, a later change of language does not
     * relabel it, which is why commandAction asks for a restart.
     */
    public final void buildForm() {
        if (initialized) return;

        initialized = true;

        // fill arrays of choice items, using UITexts
        fontSizeChoices = new String[] {
        	Dict.UITexts[24], // small
        	Dict.UITexts[25], // medium
        	Dict.UITexts[26] // large
        };
        pronunciationSizeChoices = new String[] {
        	Dict.UITexts[24], // small
        	Dict.UITexts[25], // medium
        	Dict.UITexts[26] // large
        };

        articleChoices = new String[] {
        	Dict.UITexts[28], // none
        	Dict.UITexts[29], // (r,e,s)
        	Dict.UITexts[30] // (der,die,das)
        };

        immediateSearchChoices = new String[] {
            Dict.UITexts[34], // yes
            Dict.UITexts[35] // no
        };
        
        inputModeChoices = new String[] {
            Dict.UITexts[37], // direct
            Dict.UITexts[38] // Text box
        };
        
        keypadLayoutChoices = new String[] {
            Dict.UITexts[43], // Standard
            Dict.UITexts[44] // switch Y and Z
        };

        blackBerryKeypadChoices = new String[] {
            Dict.UITexts[46], // wide
            Dict.UITexts[47] // narrow
        };

        // Labels for sort modes 0, 1 and 2: each language code upper-cased and joined to the " as
        // first" text (code "de" gives "DE as first" in English), then the no-change text.
        sortChoices = new String[] {
        	dict.config.lang1Name.toUpperCase() + Dict.UITexts[57], // as first
        	dict.config.lang2Name.toUpperCase() + Dict.UITexts[57], // as first
            Dict.UITexts[58] // Don't change
        };

        form = new Form(Dict.UITexts[21]); // settings

        // create and fill group of choices for font size
        fontSizeGroup = new ChoiceGroup(Dict.UITexts[23], ChoiceGroup.EXCLUSIVE,
                fontSizeChoices, null);
        // MIDP setSelectedIndex throws IndexOutOfBoundsException for an index outside the group,
        // so every stored byte must stay within its group's item count.
        fontSizeGroup.setSelectedIndex(settings[0], true);

        // create and fill group of choices for pronunciation font size
        pronunciationSizeGroup = new ChoiceGroup(Dict.UITexts[66], ChoiceGroup.EXCLUSIVE,
                pronunciationSizeChoices, null);
        pronunciationSizeGroup.setSelectedIndex(settings[8], true);

        // create group of languages
        languageGroup = new ChoiceGroup(Dict.UITexts[22], ChoiceGroup.EXCLUSIVE,
                languageNames, null);
        languageGroup.setSelectedIndex(settings[1], true);

        // create and fill group of choices for German article
        articleGroup = new ChoiceGroup(Dict.UITexts[27], ChoiceGroup.EXCLUSIVE,
                articleChoices, null);
        articleGroup.setSelectedIndex(settings[2], true);

        // create and fill group of choices for immediate search
        immediateSearchGroup = new ChoiceGroup(Dict.UITexts[33],
                ChoiceGroup.EXCLUSIVE, immediateSearchChoices, null);
        immediateSearchGroup.setSelectedIndex(settings[3], true);

        // create and fill group of choices for direct input or text box input
        inputModeGroup = new ChoiceGroup(Dict.UITexts[36],
        		ChoiceGroup.EXCLUSIVE, inputModeChoices, null);
        inputModeGroup.setSelectedIndex(settings[4], true);

        // create and fill group of choices for keypad layout
        keypadLayoutGroup = new ChoiceGroup(Dict.UITexts[42],
        		ChoiceGroup.EXCLUSIVE, keypadLayoutChoices, null);
        keypadLayoutGroup.setSelectedIndex(settings[5], true);

        // create and fill group of choices for BlackBerry keypad
        blackBerryKeypadGroup = new ChoiceGroup(Dict.UITexts[45],
        		ChoiceGroup.EXCLUSIVE, blackBerryKeypadChoices, null);
        blackBerryKeypadGroup.setSelectedIndex(settings[6], true);

        // create and fill group of choices sort order
        sortGroup = new ChoiceGroup(Dict.UITexts[56],
        		ChoiceGroup.EXCLUSIVE, sortChoices, null);
        sortGroup.setSelectedIndex(settings[7], true);

        // The pronunciation-size, German-article and BlackBerry-keypad groups are created and
        // preselected above even when they are not appended. This lets commandAction read all nine
        // groups and write back their unchanged values.
        form.append(fontSizeGroup);
        if (dict.config.hasPronunciation)
        	form.append(pronunciationSizeGroup);
        form.append(languageGroup);
        form.append(immediateSearchGroup);
        // The article group is shown only when either language code is exactly "DE"; it still
        // supplies settings[2] on OK.
        if (this.dict.config.lang1Name.equals("DE")
                || this.dict.config.lang2Name.equals("DE"))
        	form.append(articleGroup);
        form.append(inputModeGroup);
        form.append(keypadLayoutGroup);
        // The keypad choice is shown only when Dict flags a RIM device; otherwise its stored value
        // passes through unchanged.
        if (this.dict.isRimWireless)
            form.append(blackBerryKeypadGroup);
        form.append(sortGroup);

        // commandAction tells the two commands apart by object identity, not by type or label.
        okCommand = new Command("OK", Command.OK, 0);
        form.addCommand(okCommand);
        backCommand = new Command(Dict.UITexts[8], Command.EXIT, 0); // back
        form.addCommand(backCommand);
        
        form.setCommandListener(this);
    }

    /**
     * Until this runs, the getters return constructor defaults. Any RecordStoreException is
     * rethrown as a DictException carrying its text.
     */
    public final void loadSettings() throws DictException {
        try {
            // The store is created if absent. Record IDs in a new MIDP store start at 1, so the
            // two addRecord calls below give the settings ID 1 and the number ID 2, which are the
            // IDs read afterwards.
            RecordStore database = RecordStore.openRecordStore("livedictrs", true);
            if (database == null) {
                throw new DictException("Cannot open recordstore");
            }

            // Any record count other than two causes both default records to be appended.
            if(database.getNumRecords() != 2) {
                // records are missing - store the defaults;
                // immediate search is turned off if the resource read takes long time
                if (timeResourceRead() > 80) settings[3] = 1;

                database.addRecord(settings, 0, settings.length);                
                // The seed "x" is stored as is and decoded by rot13 on read, so a store without
                // saved settings yields registrationNumber "k".
                byte[] regNumBytes = new String("x").getBytes();
                database.addRecord(regNumBytes, 0, regNumBytes.length);
            }

            // MIDP getRecord returns null for a record that holds no data; that case is reported
            // as a DictException.
            byte[] tmpSettings = database.getRecord(1);
            if (tmpSettings == null) {
                throw new DictException("Cannot read recordstore 1");
            }

            // A stored record of any length other than nine is ignored, and the in-memory defaults
            // stay in effect.
            if (tmpSettings.length == settings.length) {
                // loaded from database
                settings = tmpSettings;
            }

            byte[] regNumBytes = database.getRecord(2);
            if (regNumBytes == null) {
                throw new DictException("Cannot read recordstore 2");
            }
            // rot13 is its own inverse, so the same call decodes here and encodes in saveSettings.
            // Both directions use the platform default character encoding.
            registrationNumber = rot13(new String(regNumBytes));

            database.closeRecordStore();

            // Remembered so that commandAction can tell whether the user picked a different
            // language and a restart notice is needed.
            loadedLanguage = settings[1];
        } catch (RecordStoreException recordStoreException) {
            throw new DictException("Cannot work with recordstore: "
                    + recordStoreException.toString());
        }
    }

    /**
     * Reads the language byte, not the form, so it reflects a change only after loadSettings or
     * commandAction has written settings[1]. It replaces Dict.UITexts with a fresh 76-slot array
     * rather than editing it. Slots not assigned by the chosen case stay null, and a language byte
     * other than 0, 1 or 2 leaves every slot null.
     */
    public final void applyLanguage() {
        byte newLanguage = this.settings[1];

        Dict.UITexts = new String[76];

        // localization
        switch (newLanguage) {
        // Each of the three cases fills indexes 0 through 67 and the slots named by Dict.UI_
        // constants. Those constants must therefore be below 76, and any index read elsewhere (8
        // for Back, 20 for the restart notice) is present in every language.
        case 0:
            // English
            // Menu:
            Dict.UITexts[0] = "Trial mode";
            Dict.UITexts[1] = "Registered to:";
            Dict.UITexts[2] = "Reverse";
            Dict.UITexts[3] = "Exit";
            Dict.UITexts[4] = "Settings";
            Dict.UITexts[5] = "Register";
            Dict.UITexts[6] = "About";
            Dict.UITexts[7] = "OK";
            Dict.UITexts[8] = "Back";
            Dict.UITexts[9] = "translations in database";
            Dict.UITexts[10] = "LIVE Dictionary is a COMMERCIAL APPLICATION - NO FREEWARE!\n"
                + "Full version of this application"
                + " can be obtained only at %LINK_BUY_APP%\n";

            Dict.UITexts[16] = "Registration";
            Dict.UITexts[17] = "Please obtain your registration number from %LINK_BUY_APP%\n"
                + "If you already have the number, choose"
                + " \"Register\" from the menu and then enter the number.";

            Dict.UITexts[11] = "Enter reg. number:";
            Dict.UITexts[12] = "Registered";
            Dict.UITexts[13] = "Dictionary has been successfully registered. Thank you.";
            Dict.UITexts[14] = "Not registered";
            Dict.UITexts[15] = "Bad registration number. You can buy this dictionary at %LINK_BUY_APP%";

            Dict.UITexts[18] = "Not found";
            Dict.UITexts[19] = "In trial mode you can search only for words beginning"
                + " with 'A' to 'E'";

            Dict.UITexts[20] = "Please restart the dictionary to apply the changes.";

            // settings:
            Dict.UITexts[21] = "Settings";
            Dict.UITexts[22] = "Language";
            Dict.UITexts[23] = "Font size";
            Dict.UITexts[66] = "Font size for pronunciation";
            Dict.UITexts[24] = "Small";
            Dict.UITexts[25] = "Medium";
            Dict.UITexts[26] = "Large";
            Dict.UITexts[27] = "German article";
            Dict.UITexts[28] = "None";
            Dict.UITexts[29] = "Short (r,e,s)";
            Dict.UITexts[30] = "Full (der,die,das)";

            Dict.UITexts[33] = "Immediate search";
            Dict.UITexts[34] = "Yes";
            Dict.UITexts[35] = "No";

            Dict.UITexts[36] = "Input mode";
            Dict.UITexts[37] = "Direct";
            Dict.UITexts[38] = "Text box";

            Dict.UITexts[31] = "Help";
            Dict.UITexts[32] = "This dictionary is easy to use."
                + " The words are being searched as you type.\n"
                + "You can delete letters using the 'c' key,"
                + " if your mobile has one, or using left arrow on joystick.\n"
                + "Tip 1: If you hold the key for deleting, the whole word will be erased.\n"
                + "Tip 2: If the searching is slow, disable"
                + " the \"Immediate search\" mode in settings."
                + " Then you have to press joystick to start searching.\n"
                + "Tip 3: You can scroll the results using arrows up and down.\n"
                + "Tip 4: To add a word to LIVE Teacher, long press star (*)"
                + "Tip 5: For older mobiles, which have a non-standard keypad,"
                + " you can use star (*) for deleting and pound (#) for scrolling.";

            Dict.UITexts[39] = "Press joystick to search";
            Dict.UITexts[40] = "Search";

            Dict.UITexts[41] = "Searched phrase";

            Dict.UITexts[42] = "Keypad layout";
            Dict.UITexts[43] = "Standard";
            Dict.UITexts[44] = "Switch Y and Z";

            Dict.UITexts[45] = "BlackBerry keypad";
            Dict.UITexts[46] = "Wide (Handheld)";
            Dict.UITexts[47] = "Narrow (Phone)";
            Dict.UITexts[48] = "You can customize the keypad of your BlackBerry device"
            	+ " in dictionary Menu->Settings";

            Dict.UITexts[49] = "Internet search";
            Dict.UITexts[50] = "Internet connection error: ";            
            Dict.UITexts[51] = "You have forbidden the internet connection."
                + " Please allow it next time to enable dictionary search over the internet."
            	+ " You may need to restart the dictionary to do this.";
            Dict.UITexts[52] = "Firstly enter a word, which you want to find,"
            	+ " to the search box. Only after that choose the \"Internet search\".";
			Dict.UITexts[53] = "Result of internet search";
			Dict.UITexts[54] = "To LIVE Teacher";
			Dict.UITexts[55] = "Run LIVE Teacher";
			Dict.UITexts[56] = "Adding to LIVE Teacher";			
			Dict.UITexts[57] = " as first";
			Dict.UITexts[58] = "Don't change";

			Dict.UITexts[59] = "You haven't purchased internet searching yet,"
                + " so you can search over the internet only for words beginning"
                + " with 'A' to 'E'";
			Dict.UITexts[60] = "Version: ";
			Dict.UITexts[61] = "Add-ons: ";
			
			Dict.UITexts[62] = "Pronunciation";
			Dict.UITexts[63] = "none";			
			
			Dict.UITexts[64] = "First find a word in the dictionary."
				+ " When a word is on the display, you can add it to LIVE Teacher.";
			
			Dict.UITexts[65] = "LIVE Teacher is not compiled in this .jar file.";
			Dict.UITexts[67] = "See also following: ";
			
			Dict.UITexts[Dict.UI_CANCEL] = "Cancel";
			Dict.UITexts[Dict.UI_INSERT_TO_THEME] = "Insert to theme";
			Dict.UITexts[Dict.UI_TEACHER_NOT_INSTALLED] = "LIVE Teacher is not installed. Please install LIVE Teacher from %LINK_GET_TEACHER%";
			Dict.UITexts[Dict.UI_SAVE] = "Save";
			Dict.UITexts[Dict.UI_QUESTION] = "Question";
			Dict.UITexts[Dict.UI_ANSWER] = "Answer";
			Dict.UITexts[Dict.UI_QUESTION_EDITOR] = "Question Editor";
			Dict.UITexts[Dict.UI_SAVED] = "Question saved";
            break;

        case 1:
            // Cesky
            // Menu:
            Dict.UITexts[0] = "Zku\u0161ebn\u00ed re\u017eim";
            Dict.UITexts[1] = "U\u017eivatel:";
            Dict.UITexts[2] = "Oto\u010dit";
            Dict.UITexts[3] = "Konec";
            Dict.UITexts[4] = "Nastaven\u00ed";
            Dict.UITexts[5] = "Registrovat";
            Dict.UITexts[6] = "O aplikaci";
            Dict.UITexts[7] = "OK";
            Dict.UITexts[8] = "Zp\u011bt";
            Dict.UITexts[9] = "p\u0159eklad\u016f v datab\u00e1zi";
            Dict.UITexts[10] = "LIVE Dictionary je KOMER\u010cN\u00cd APLIKACE - \u017d\u00c1DN\u00dd FREEWARE!\n"
                + "Plnou verzi t\u00e9to aplikace lze zakoupit na %LINK_BUY_APP%\n";

            Dict.UITexts[16] = "Registrace";
            Dict.UITexts[17] = "Kupte si tento slovn\u00edk na %LINK_BUY_APP%\nPokud ji\u017e m\u00e1te"
                + " registra\u010dn\u00ed \u010d\u00edslo, zvolte nyn\u00ed v menu polo\u017eku \"Registrovat\" a"
                + " pot\u00e9 \u010d\u00edslo zadejte.";

            Dict.UITexts[11] = "Vlo\u017ete reg. \u010d\u00edslo:";
            Dict.UITexts[12] = "Registrov\u00e1no";
            Dict.UITexts[13] = "Slovn\u00edk byl \u00fasp\u011b\u0161n\u011b zaregistrov\u00e1n. D\u011bkujeme V\u00e1m.";
            Dict.UITexts[14] = "Nezaregistrov\u00e1no";
            Dict.UITexts[15] = "\u0160patn\u00e9 registra\u010dn\u00ed \u010d\u00edslo. Tento slovn\u00edk m\u016f\u017eete zakoupit na %LINK_BUY_APP%";

            Dict.UITexts[18] = "Nenalezeno";
            Dict.UITexts[19] = "Ve zku\u0161ebn\u00edm re\u017eimu lze vyhled\u00e1vat pouze"
                + " slova za\u010d\u00ednaj\u00edc\u00ed na 'A' a\u017e 'E'";

            Dict.UITexts[20] = "Pro pou\u017eit\u00ed zm\u011bn restartujte pros\u00edm slovn\u00edk.";

            // settings:
            Dict.UITexts[21] = "Nastaven\u00ed";
            Dict.UITexts[22] = "Jazyk";
            Dict.UITexts[23] = "Velikost p\u00edsma";
            Dict.UITexts[66] = "Velikost p\u00edsma pro v\u00fdslovnost";
            Dict.UITexts[24] = "Mal\u00e9";
            Dict.UITexts[25] = "St\u0159edn\u00ed";
            Dict.UITexts[26] = "Velk\u00e9";
            Dict.UITexts[27] = "N\u011bmeck\u00fd \u010dlen";
            Dict.UITexts[28] = "\u017d\u00e1dn\u00fd";
            Dict.UITexts[29] = "Kr\u00e1tk\u00fd (r,e,s)";
            Dict.UITexts[30] = "Pln\u00fd (der,die,das)";

            Dict.UITexts[33] = "Okam\u017eit\u00e9 hled\u00e1n\u00ed";
            Dict.UITexts[34] = "Ano";
            Dict.UITexts[35] = "Ne";

            Dict.UITexts[36] = "Typ vstupu";
            Dict.UITexts[37] = "P\u0159\u00edm\u00fd";
            Dict.UITexts[38] = "Text box";
            
            Dict.UITexts[31] = "N\u00e1pov\u011bda";
            Dict.UITexts[32] = "Ovl\u00e1d\u00e1n\u00ed slovn\u00edku je snadn\u00e9."
                + " Slova jsou vyhled\u00e1v\u00e1na b\u011bhem psan\u00ed.\n"
                + "Mazat p\u00edsmena lze pomoc\u00ed kl\u00e1vesy 'c', pokud ji v\u00e1\u0161 telefon"
                + " m\u00e1, nebo pomoc\u00ed \u0161ipky doleva.\n"
                + "Tip 1: Pokud kl\u00e1vesu pro maz\u00e1n\u00ed podr\u017e\u00edte, sma\u017ee se cel\u00e9 slovo.\n"
                + "Tip 2: Pokud je vyhled\u00e1v\u00e1n\u00ed pomal\u00e9, zaka\u017ete v nastaven\u00ed volbu"
                + " \"Okam\u017eit\u00e9 hled\u00e1n\u00ed\". Potom budete muset ka\u017ed\u00e9 hled\u00e1n\u00ed zah\u00e1jit stiskem joysticku.\n"
                + "Tip 3: \u0160ipkami nahoru a dol\u016f m\u016f\u017eete listovat ve v\u00fdsledc\u00edch hled\u00e1n\u00ed.\n"
                + "Tip 4: Pro p\u0159id\u00e1n\u00ed slova do LIVE Teacher podr\u017ete hv\u011bzdi\u010dku (*).\n"
                + "Tip 5: U star\u0161\u00edch telefon\u016f, kter\u00e9 maj\u00ed nestandardn\u00ed kl\u00e1vesnici, lze pou\u017e\u00edt"
                + " hv\u011bzdi\u010dku (*) pro maz\u00e1n\u00ed a m\u0159\u00ed\u017eku (#) pro listov\u00e1n\u00ed ve v\u00fdsledc\u00edch.\n";
            		
            Dict.UITexts[39] = "Pro hled\u00e1n\u00ed stiskn\u011bte joystick";
            Dict.UITexts[40] = "Hledat";

            Dict.UITexts[41] = "Hledan\u00e1 fr\u00e1ze";

            Dict.UITexts[42] = "Rozlo\u017een\u00ed kl\u00e1ves";
            Dict.UITexts[43] = "Standardn\u00ed";
            Dict.UITexts[44] = "Zam\u011bnit Y za Z";
            
            Dict.UITexts[45] = "Kl\u00e1vesnice BlackBerry";
            Dict.UITexts[46] = "\u0160irok\u00e1 (Handheld)";
            Dict.UITexts[47] = "\u00dazk\u00e1 (Telefon)";
            Dict.UITexts[48] = "Kl\u00e1vesnici Va\u0161eho BlackBerry m\u016f\u017eete nastavit"
            	+ " v menu slovn\u00edku, polo\u017eka nastaven\u00ed.";

            Dict.UITexts[49] = "Hledat p\u0159es internet";
            Dict.UITexts[50] = "Chyba p\u0159ipojen\u00ed k internetu: ";            
            Dict.UITexts[51] = "Zak\u00e1zali jste p\u0159ipojen\u00ed k internetu."
                + " Abyste mohli dohled\u00e1vat slov\u00ed\u010dka p\u0159es internet,"
                + " mus\u00edte jej povolit. K tomu mo\u017en\u00e1 budete muset slovn\u00edk spustit znovu.";
            Dict.UITexts[52] = "Nejd\u0159\u00edve vepi\u0161te do vyhled\u00e1vac\u00edho pol\u00ed\u010dka"
            	+ " text, kter\u00fd chcete vyhledat. A\u017e potom vyberte tuto polo\u017eku.";
			Dict.UITexts[53] = "V\u00fdsledek hled\u00e1n\u00ed p\u0159es internet";
			Dict.UITexts[54] = "Do LIVE Teacher";
			Dict.UITexts[55] = "Spustit LIVE Teacher";
			Dict.UITexts[56] = "P\u0159id\u00e1v\u00e1n\u00ed do LIVE Teacher";
			Dict.UITexts[57] = " jako prvn\u00ed";
			Dict.UITexts[58] = "Nem\u011bnit";
			
			Dict.UITexts[59] = "Zat\u00edm jste nezakoupili registra\u010dn\u00ed \u010d\u00edslo pro"
                + " internetov\u00e9 vyhled\u00e1v\u00e1n\u00ed, tak\u017ee p\u0159es internet"
                + " m\u016f\u017eete vyhled\u00e1vat jen slova za\u010d\u00ednaj\u00edc\u00ed p\u00edsmeny 'A' a\u017e 'E'";
			Dict.UITexts[60] = "Verze: ";
			Dict.UITexts[61] = "Dopl\u0148ky: ";
			
			Dict.UITexts[62] = "V\u00fdslovnost";
			Dict.UITexts[63] = "\u017e\u00e1dn\u00e9";
			
			Dict.UITexts[64] = "Nejd\u0159\u00edve vyhledejte ve slovn\u00edku n\u011bjak\u00e9 slovo."
				+ " Jakmile bude zobrazeno, m\u016f\u017eete jej p\u0159idat do LIVE Teacheru.";
			
			Dict.UITexts[65] = "LIVE Teacher nen\u00ed v tomto .jar souboru p\u0159ibalen.";
			Dict.UITexts[67] = "Viz tak\u00e9 n\u00ed\u017ee: ";
			
			Dict.UITexts[Dict.UI_CANCEL] = "Storno";
			Dict.UITexts[Dict.UI_INSERT_TO_THEME] = "Vlo\u017eit do t\u00e9matu";
			Dict.UITexts[Dict.UI_TEACHER_NOT_INSTALLED] = "LIVE Teacher nen\u00ed nainstalovan\u00fd. Pros\u00edm, nainstalujte si LIVE Teacher z %LINK_GET_TEACHER%";
			Dict.UITexts[Dict.UI_SAVE] = "Ulo\u017eit";
			Dict.UITexts[Dict.UI_QUESTION] = "Ot\u00e1zka";
			Dict.UITexts[Dict.UI_ANSWER] = "Odpov\u011b\u010f";
			Dict.UITexts[Dict.UI_QUESTION_EDITOR] = "Editor ot\u00e1zek";
			Dict.UITexts[Dict.UI_SAVED] = "Ot\u00e1zka byla ulo\u017eena";
            break;
            
        case 2:
            // Deutsche
            // Menu:
            Dict.UITexts[0] = "Probemodus";
            Dict.UITexts[1] = "Benutzer:";
            Dict.UITexts[2] = "Wenden";
            Dict.UITexts[3] = "Beenden";
            Dict.UITexts[4] = "Einstellungen";
            Dict.UITexts[5] = "Registrieren";
            Dict.UITexts[6] = "Informationen";
            Dict.UITexts[7] = "OK";
            Dict.UITexts[8] = "Zur\u00fcck";
            Dict.UITexts[9] = "\u00dcbersetzungen in der Datenbank";
            Dict.UITexts[10] = "LIVE Dictionary ist KOMMERZIELLE SOFTWARE - KEINE FREEWARE!\n"
                + " Die Vollversion k\u00f6nnen Sie unter %LINK_BUY_APP% kaufen.\n";

            Dict.UITexts[16] = "Registrierung";
            Dict.UITexts[17] = "Kaufen Sie dieses W\u00f6rterbuch unter %LINK_BUY_APP%\nFalls Sie"
                + " die Registrierungsnummer bereits haben, w\u00e4hlen Sie jetzt \"Registrieren\""
                + " im Menu und geben Sie die Nummer ein.";

            Dict.UITexts[11] = "Reg. Nummer eingeben:";
            Dict.UITexts[12] = "Registriert";
            Dict.UITexts[13] = "W\u00f6rterbuch wurde registriert. Danke sch\u00f6n.";
            Dict.UITexts[14] = "Nicht registriert";
            Dict.UITexts[15] = "Falsche Registrierungsnummer. Dieses W\u00f6rterbuch k\u00f6nnen Sie unter %LINK_BUY_APP% kaufen.";

            Dict.UITexts[18] = "Nicht gefunden";
            Dict.UITexts[19] = "Im Probemodus k\u00f6nnen Sie nur solche W\u00f6rter suchen,"
                + " die mit 'A' bis 'E' beginnen.";

            Dict.UITexts[20] = "Um die \u00c4nderungen zu verwenden starten Sie das W\u00f6rterbuch"
                + " bitte neu.";

            // settings:
            Dict.UITexts[21] = "Einstellungen";
            Dict.UITexts[22] = "Sprache";
            Dict.UITexts[23] = "Font Gr\u00f6\u00dfe";
            Dict.UITexts[66] = "Font Gr\u00f6\u00dfe - Aussprache";
            Dict.UITexts[24] = "Klein";
            Dict.UITexts[25] = "Mittel";
            Dict.UITexts[26] = "Gro\u00df";
            Dict.UITexts[27] = "Deutscher Artikel";
            Dict.UITexts[28] = "Kein";
            Dict.UITexts[29] = "Kurz (r,e,s)";
            Dict.UITexts[30] = "Voll (der,die,das)";

            Dict.UITexts[33] = "Sofortige Suche";
            Dict.UITexts[34] = "Ja";
            Dict.UITexts[35] = "Nein";

            Dict.UITexts[36] = "Input Methode";
            Dict.UITexts[37] = "Direkt";
            Dict.UITexts[38] = "Text box";
            
            Dict.UITexts[31] = "Hilfe";
            Dict.UITexts[32] = "Das W\u00f6rterbuch ist einfach zu verwenden."
                + " Die W\u00f6rter werden w\u00e4hrend des Schreibens aufgesucht.\n"
                + "Die Buchstaben k\u00f6nnen Sie mit der Taste 'c' l\u00f6schen."
                + " Falls Ihr Handy keine 'c' Taste hat, k\u00f6nnen Sie zum L\u00f6schen auch die"
                + " den Pfeil links verwenden.\n"
                + "Tip 1: Wenn Sie die Taste f\u00fcrs L\u00f6schen l\u00e4nger halten,"
                + " wird das ganze Wort gel\u00f6scht.\n"
                + "Tip 2: Falls das Suchen zu langsam ist, verbieten Sie die Wahl"
                + " \"Sofortige Suche\" in den Einstellungen. Dann m\u00fcssen Sie jede Suche mit"
                + " dem Joystick best\u00e4tigen.\n"
                + "Tip 3: Mit den Pfeilen oben und unten k\u00f6nnen Sie weitere \u00dcbersetzungen"
                + " sehen.\n"
                + "Tip 4: Um ein wort ins LIVE Teacher zu kopieren, dr\u00fccken Sie l\u00e4nger den Stern (*).\n"
                + "Tip 5: Bei den \u00e4lteren Handys, die keine Standardtastatur haben, verwenden sie den"
                + " Stern (*) f\u00fcr L\u00f6schen, und die Rautetaste (#) f\u00fcr das Bl\u00e4ttern in den Resultaten.";

            Dict.UITexts[39] = "Joystick f\u00fcr Suche dr\u00fccken";
            Dict.UITexts[40] = "Suchen";

            Dict.UITexts[41] = "Gesuchte Phrase";

            Dict.UITexts[42] = "Tastenbelegung";
            Dict.UITexts[43] = "Standard";
            Dict.UITexts[44] = "Wechseln Y und Z";
            
            Dict.UITexts[45] = "BlackBerry Tastatur";
            Dict.UITexts[46] = "Breite (Handheld)";
            Dict.UITexts[47] = "Enge (Handy)";
            Dict.UITexts[48] = "Die Tastatur Ihres BlackBerry k\u00f6nnen Sie im Menu unter Einstellungen anpassen.";

            Dict.UITexts[49] = "Suchen im Internet";
            Dict.UITexts[50] = "Internetverbindung Fehler: ";           
            Dict.UITexts[51] = "Sie haben die Internetverbindung verboten. Um die W\u00f6rter"
                + " im Internet zu suchen, m\u00fcssen Sie die Verbindung erlauben.";
            Dict.UITexts[52] = "Zuerst schreiben Sie das Wort, welches Sie nachschlagen wollen."
            	+ " Erst danach verwenden Sie das \"Suchen im Internet\".";
			Dict.UITexts[53] = "Resultat der Internet-Suche";
			Dict.UITexts[54] = "Ins LIVE Teacher";
			Dict.UITexts[55] = "LIVE Teacher starten";
			Dict.UITexts[56] = "Ins LIVE Teacher";
			Dict.UITexts[57] = " als Erste";
			Dict.UITexts[58] = "Nicht \u00e4ndern";

			Dict.UITexts[59] = "Sie haben die Registrierungsnummer f\u00fcrs Internet-Suchen noch nicht gekauft,"
                + " Sie k\u00f6nnen also im Internet nur die W\u00f6rter vom 'A' bis"
                + " 'E' nachschlagen.";
			Dict.UITexts[60] = "Version: ";
			Dict.UITexts[61] = "Zus\u00e4tze: ";
			
			Dict.UITexts[62] = "Aussprache";
			Dict.UITexts[63] = "keine";
			
			Dict.UITexts[64] = "Zuerst suchen Sie im W\u00f6rterbuch ein Wort aus."
				+ " Wenn das Wort gezeigt wird, k\u00f6nnen Sie es ins LIVE Teacher zugeben.";
			
			Dict.UITexts[65] = "LIVE Teacher ist in dieser .jar Datei nicht gepackt.";
			Dict.UITexts[67] = "Siehe auch unten: ";
			
			Dict.UITexts[Dict.UI_CANCEL] = "Abbrechen";
			Dict.UITexts[Dict.UI_INSERT_TO_THEME] = "Ins Thema zuf\u00fcgen";
			Dict.UITexts[Dict.UI_TEACHER_NOT_INSTALLED] = "LIVE Teacher ist nicht installiert. Installieren Sie bitt LIVE Teacher. "
				+ "Die neuste Version finden Sie unter %LINK_GET_TEACHER%";
			Dict.UITexts[Dict.UI_SAVE] = "Speichern";
			Dict.UITexts[Dict.UI_QUESTION] = "Frage";
			Dict.UITexts[Dict.UI_ANSWER] = "Antwort";
			Dict.UITexts[Dict.UI_QUESTION_EDITOR] = "Frageneditor";
			Dict.UITexts[Dict.UI_SAVED] = "Die Frage wurde gespeichert";
            break;

        } // switch

        // When no canvas exists yet this step is skipped; otherwise the canvas is told to refresh
        // its commands after the table swap.
        if (dict.canvas != null) {
            dict.canvas.refreshCommands();
        }
    }

    /**
     * Overwrites records 1 and 2 as created by loadSettings. Record store errors are only printed,
     * so after a failed save the in-memory settings still apply for the rest of the run.
     */
    public final void saveSettings() {
        try {
            RecordStore database = RecordStore.openRecordStore("livedictrs", true);

            // save settings
            database.setRecord(1, settings, 0, settings.length);

            // save registration number
            byte[] regNumBytes = rot13(registrationNumber).getBytes();
            // The number is written in rot13 form; for example, plain "k" is stored as "x".
            database.setRecord(2, regNumBytes, 0, regNumBytes.length);

            database.closeRecordStore();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps index 0, 1 and 2 to MIDP Font.SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE. Any other byte
     * falls through to 0, which in MIDP is the value of Font.SIZE_MEDIUM.
     */
    public final int getFontSize() {
    	switch (settings[0]) { // font size
        case 0:
        	// small font
        	return Font.SIZE_SMALL;
        case 1:
        	// medium font
        	return Font.SIZE_MEDIUM;
        case 2:
        	// large font
        	return Font.SIZE_LARGE;
    	}
        return 0;
    }
    
    /**
     * Returns the raw index 0 to 2, not a Font constant as getFontSize does.
     */
    public final int getPronunciationFontSize() {
    	return settings[8];
    }

    public final int getArticleMode() {
    	return settings[2];
    }

    public final byte getLanguage() {
        return settings[1];
    }

    /**
     * Zero means on, matching the Yes, No order of the group. loadSettings may have stored 1 after
     * a slow resource read.
     */
    public final boolean isImmediateSearch() {
        return (settings[3] == 0);
    }
    
    /**
     * 1 is the "Text box" choice, which the constructor presets on the listed platforms.
     */
    public final boolean isTextBoxInput() {
        return (settings[4] == 1);
    }
    
    public final boolean isSwitchYZ() {
        return (settings[5] == 1);
    }
    
    public final boolean isNarrowLayout() {
        return (settings[6] == 1);
    }

    /**
     * 0 and 1 match the labels naming the first or the second language; 2 matches the no-change
     * label.
     */
    public final byte getSortMode() {
        return settings[7];
    }

    /**
     * OK writes every group's index back, including groups not appended to the form. It saves
     * before applyLanguage, so the stored record and the live texts agree. Back leaves settings
     * untouched, but the groups keep the user's unconfirmed selections the next time the same form
     * is shown.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (command == okCommand) {
            settings[0] = (byte)fontSizeGroup.getSelectedIndex();
            settings[8] = (byte)pronunciationSizeGroup.getSelectedIndex();
            settings[1] = (byte)languageGroup.getSelectedIndex();
            settings[2] = (byte)articleGroup.getSelectedIndex();
            settings[3] = (byte)immediateSearchGroup.getSelectedIndex();
            settings[4] = (byte)inputModeGroup.getSelectedIndex();
            settings[5] = (byte)keypadLayoutGroup.getSelectedIndex();
            settings[6] = (byte)blackBerryKeypadGroup.getSelectedIndex();
            settings[7] = (byte)sortGroup.getSelectedIndex();
            saveSettings();
            applyLanguage();
            // Compared with the language read at load time, not with the previous OK, so changing
            // the language and then changing it back in one run shows no notice. The notice text
            // comes from the table just applied, so it appears in the newly chosen language.
            if (settings[1] != loadedLanguage) {
                // language was changed - notify the user
                dict.canvas.showInfo("Info",
                        Dict.UITexts[20], dict.canvas);
            } else {
                dict.display.setCurrent(dict.canvas);
            }
        }

        if (command == backCommand) {
            dict.display.setCurrent(dict.canvas);
        }
    }

    // ROT13 of ASCII letters, keeping their case
    public static String rot13(final String in) {
        final StringBuffer output = new StringBuffer();
        for (int index = 0 ; index < in.length(); index++) {
            final int inCh = in.charAt(index);
            final int lowerBit = inCh & 0x20;
            final int capsCh = inCh & ~lowerBit; // without bit #5 - CaSE iNDifFEreNt
            final boolean isAz = (capsCh >= 'A' && capsCh <= 'Z');
            final int outCh = isAz ? ((capsCh - 'A' + 13) % 26 + 'A') : capsCh;
            final int outChL = outCh | lowerBit;

            output.append((char)outChL);
        }
        return output.toString();
    }

    /**
     * Times opening resource "/1", skipping 100 bytes and reading one as a rough probe of resource
     * speed. When dict.config.dataIncluded is false, only the near-zero elapsed time is measured,
     * so immediate search stays on.
     */
    private long timeResourceRead() throws DictException {
        long startTime = System.currentTimeMillis();
    	if (dict.config.dataIncluded) {
	    	try {
	            InputStream file;

	            file = ImageLoader.openResource("/1");
	            if (file == null) {
	                throw new DictException("Cannot open resource /1");
	            }

	            // Skipping and reading makes the probe touch the data, not only the open call. The
	            // results of skip and read are not checked, since only the elapsed time is used.
	            file.skip(100);
	            file.read();

	            file.close();
	        } catch (IOException exception) {
	        	throw new DictException("Cannot open resource 1: " + exception.toString());
	        }
    	}
        // Milliseconds from before the dataIncluded check until after the stream is closed;
        // loadSettings compares this against 80.
        return System.currentTimeMillis() - startTime;
    }
}
