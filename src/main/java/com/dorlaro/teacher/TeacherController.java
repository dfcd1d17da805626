/*
 * Central coordinator for a MIDP application: it holds one shared controller instance and wires up
 * the UI. init builds the settings, theme manager, question editor, quiz canvas, theme list, main
 * menu, exam session, theme manager screen and sync client in a fixed order, then the instance
 * methods route screen changes and alerts through the shared Display. init must run before those
 * methods, and getInstance returns null until it has run. A static string table, filled by
 * loadStrings for a language code, maps the byte index constants to user-visible text.
 * replaceLinks substitutes the placeholder tokens that some of those texts carry.
 */
package com.dorlaro.teacher;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.ImageLoader;

/**
 * Main controller for the whole teacher application
 */
public final class TeacherController 
{
    /** Name of this MIDlet */
    public static final String NAME = "LIVE Teacher";
    
    /** Error string on start */
    private static final String ERROR_ON_START = "Failed to init teacher";
    
    /** Our instance */
    private static TeacherController instance = null;

    /** The base midlet, from which we are started */
    private TeacherMidlet midlet;
         
    /** Main menu */
    private MainMenu mainMenu = null;
    
    /** Question editor */
    private QuestionEditor questionEditor = null;
    
    /** Quiz screen */
    public QuizCanvas quizCanvas = null;
    
    /** Theme list */
    public ThemeListScreen themeListScreen = null;

    /** Exam session */
    public ExamSession examSession = null;
        
    /** Return screen to which we return on exit */
    private Displayable returnScreen;
    
    /** Theme manager screen */
    private ThemeManagerScreen themeManagerScreen = null;
    
    /** Theme sync client */
    private ThemeSyncClient themeSyncClient = null;

    /** Application version */
    public String appVersion = null;

    /** Is it siemens? */
    public boolean isSiemens = false;
    
    /** Is it Sony? */
    public boolean isSonyEricsson = false; 
    
    /** Is it Nokia? */
    public boolean isNokia = false;
    
    /** Is it Nokia E61? */
    public boolean isNokiaE61 = false;
    
    /** Display manager */
    public Display display; // display manager

    /** Show startup screen */
    public static void showStartScreen(Display display)
    {        
        // Static and independent of the controller instance, so a splash screen can be shown
        // before init has run. It only needs the Display passed in.
        SplashCanvas splashCanvas = new SplashCanvas();
        // Replaces whatever Displayable is current. The splash stays up until other code sets a
        // different screen, for example through init showing the main menu.
        display.setCurrent(splashCanvas);
    }

    /** Get singleton instance */
    public static TeacherController getInstance()
    {
        // Returns null until init has run, because only init assigns the static field. Callers
        // reached before init must not dereference the result.
        return instance;
    }

    /** Initialize teacher */
    public final void init(Display d, TeacherMidlet aMidlet, Displayable aReturnScreen, String aAppVersion)
    {
        // set this as the attached one
        instance = this;

        // set display
        this.display = d;

        // save midlet reference
        this.midlet = aMidlet;

        // save return screen
        this.returnScreen = aReturnScreen;

        // set app version
        this.appVersion = aAppVersion;

        // get the system platform name
        String platform = System.getProperty("microedition.platform");
        // System.getProperty returns null for an undefined key. The platform string is normalised
        // to an empty string so the indexOf checks below can run without a null check and simply
        // yield false.
        if (platform == null)
        {
            // With an empty string, both substring tests return -1, so neither platform-based flag
            // is set on devices that do not report a platform name.
            platform = "";
        }

        // check, if it is a Siemens / Sony Ericsson
        isSiemens = (System.getProperty("com.siemens.IMEI") != null);
        // The first two device flags depend only on whether a vendor-specific property key exists,
        // not on its value. Any non-null value, even an empty one, sets the flag.
        isSonyEricsson = (System.getProperty("com.sonyericsson.imei") != null);
        // This is a substring test, so it matches the marker anywhere in the platform string, not
        // only at its start.
        isNokia = (platform.indexOf("Nokia") >= 0);
        // The longer marker contains the shorter one. A platform string matching this test
        // therefore also sets the broader flag on the previous line, while a string with only the
        // shorter marker sets just the broader flag.
        isNokiaE61 = (platform.indexOf("NokiaE61") >= 0);
        
        // build teacher settings
        if (SettingsList.getInstance() == null)
        {
            // The new object is not stored here. The getInstance call that follows depends on the
            // constructor having registered itself as the shared settings object, and the null
            // test keeps an existing one from being replaced on a second init.
            new SettingsList();
        }
        // A failure while building the settings UI is reported as an alert, but init carries on,
        // so the rest of the UI is still built.
        try
        {
            // Runs after the settings object is guaranteed to exist, so this getInstance call is
            // expected to be non-null.
            SettingsList.getInstance().buildUi();
        }
        catch (TeacherException e)
        {
            // The display was assigned earlier in init, so this alert can actually be shown; the
            // message is also printed to standard output by showError.
            showError(ERROR_ON_START + " settings: " + e.toString());
        }

        // build theme manager
        new ThemeManager();
        // Unlike the settings object, a new theme manager is constructed on every init without
        // checking for an existing one. The following getInstance call again relies on the
        // constructor's registration.
        try
        {
            // Initialisation errors here are caught and shown, and init continues with the
            // remaining components, so later screens may run with a theme manager that failed to
            // initialise.
            ThemeManager.getInstance().initialize();
        }
        catch (TeacherException e)
        {
            // Uses the single-argument showError, so after the user dismisses the alert the
            // display returns to whatever screen was current.
            showError(ERROR_ON_START + " theme manager: " + e.toString());
        }

        // build other ui components
        this.questionEditor = new QuestionEditor();
        // Each UI component is constructed and then given its own setup call before the next one
        // is built. The main menu is created after the editor, quiz canvas and theme list, so
        // those exist by the time it is shown.
        this.questionEditor.start();
        this.quizCanvas = new QuizCanvas();
        // The quiz canvas gets its commands right after construction, before any code can make it
        // the current screen.
        this.quizCanvas.initCommands();
        this.themeListScreen = new ThemeListScreen();
        // The theme list is set up here, before showDialog can route messages through it.
        this.themeListScreen.setup();

        // build main menu
        this.mainMenu = new MainMenu(this.display);
        // The main menu is shown before the exam session, theme manager screen and sync client
        // exist. Any menu action that reaches those fields before init returns will find them
        // null.
        mainMenu.show();
        
        // build exam
        this.examSession = new ExamSession();
        // The exam session is stored in a public field so other components can reach it through
        // the controller instance.
        this.examSession.start();
        
        // build theme manager screen
        this.themeManagerScreen = new ThemeManagerScreen();
        // The theme manager screen is built and started before the sync client connects.
        this.themeManagerScreen.start();
        
        // build theme client
        this.themeSyncClient = new ThemeSyncClient();
        // Connection failures are reported with an alert rather than thrown, so init always
        // returns normally, and the client object stays assigned even when connect failed.
        try
        {
            // Runs last in init, so a connection error alert is the final screen change made
            // during startup.
            this.themeSyncClient.connect();
        }
        catch (TeacherException te)
        {
            // The exception text is appended to the fixed prefix, giving messages such as the
            // start error prefix, followed by " internet messaging: " and then the exception's
            // toString.
            showError(ERROR_ON_START + " internet messaging: " + te.toString());
        }
    }
    
    /** Stops messaging */
    public final void stopMessaging()
    {
        // Does nothing if init has not yet created the client, so it is harmless to call before
        // init has run.
        if (themeSyncClient != null)
        {
            // Only stop is called here; the field keeps its reference afterwards.
            themeSyncClient.stop();
        }
    }

    /** Shows main menu */
    public final void showMainMenu()
    {
        // Skips the switch when init has not built the menu yet, or when an Alert is the current
        // screen. The second test keeps a pending error, info or confirmation alert from being
        // replaced before the user has seen it.
        if (this.mainMenu != null && 
            (!(display.getCurrent() instanceof Alert)))
        {
            // reset the main menu
            this.mainMenu.reset();
            
            // display main menu
            this.display.setCurrent(this.mainMenu);
        }
    }
    
    /** Shows dialog */
    public final void showDialog(Displayable nextScreen, String title, String message)
    {
        // Returns silently if called before init has built the UI components, so early callers get
        // no dialog at all.
        if (this.questionEditor != null)
        {
            // Arguments are forwarded unchanged, apart from the fixed value 1. The theme list
            // screen decides how the title and message are shown and when to move on to
            // nextScreen.
            this.themeListScreen.open(nextScreen, 1, title, message);
        }
    }
    
    /** Show error */
    public final void showError(String error, Displayable nextScreen)
    {
        // A null image is passed, so the alert shows only its text under the fixed title "Error".
        final Alert aErrorAlert = new Alert("Error", error, null, AlertType.ERROR);
        // Alert.FOREVER makes the alert modal: it stays until the user dismisses it rather than
        // timing out.
        aErrorAlert.setTimeout(Alert.FOREVER);
        // Before init has set the display, no alert is shown, but the message is still logged
        // below.
        if (this.display != null)
        {
            // Display.setCurrent(Alert, Displayable) does not accept a null next screen. The null
            // case therefore uses the single-argument form, after which the display returns to the
            // screen that was current before the alert.
            if (nextScreen == null)
            {
                this.display.setCurrent(aErrorAlert);
            }
            else
            {
                // After the alert is dismissed, nextScreen becomes current instead of the previous
                // screen.
                this.display.setCurrent(aErrorAlert, nextScreen);
            }
        }

        // log to the system output
        System.out.println(NAME + " Error: " + error);
    }

    /** Show error with no next screen */
    public final void showError(String error)
    {
        // Passes null so the alert falls back to the previous screen on dismissal.
        showError(error, null);
    }
    
    /** Shows info message */
    public final void showInfo(String aInfo, Displayable aNextScreen)
    {
        // Builds the same kind of modal alert as showError but with AlertType.INFO and the title
        // "Info". Unlike showError, nothing is written to standard output.
        final Alert aInfoAlert = new Alert("Info", aInfo, null, AlertType.INFO);
        aInfoAlert.setTimeout(Alert.FOREVER);
        // Before init has set the display, the info message is dropped without any output.
        if (this.display != null)
        {
            // Same null split as in showError: the two-argument setCurrent form requires a real
            // next screen.
            if (aNextScreen == null)
            {
                this.display.setCurrent(aInfoAlert);
            }
            else
            {
                this.display.setCurrent(aInfoAlert, aNextScreen);
            }
        }
    }

    /** Displays info with no next screen */
    public final void showInfo(String aInfo)
    {
        // Passes null so the user returns to the current screen once the info alert is dismissed.
        showInfo(aInfo, null);
    } 
    
    /** Show confirmation */
    public final void showConfirmation(String aMessage, Displayable aNextScreen)
    {
        // Uses the title "Info" with AlertType.CONFIRMATION, so the alert type, not the title,
        // marks it as a confirmation.
        final Alert aConfirmationAlert = new Alert("Info", aMessage, null, AlertType.CONFIRMATION);
        // Unlike the error and info alerts, this one dismisses itself after the timeout, given in
        // milliseconds.
        aConfirmationAlert.setTimeout(1000); // 1 second
        if (this.display != null)
        {
            // There is no null branch here, so aNextScreen must be a real Displayable, since the
            // two-argument setCurrent form rejects null.
            this.display.setCurrent(aConfirmationAlert, aNextScreen);
        }
    }
    
    /** Exit the whole application, or go back to the return screen if there is one */
    final void goBack()
    {
        // A null return screen means the application was not launched from another screen, so
        // going back means ending the MIDlet.
        if (returnScreen == null)
        {
            // destroyApp is called directly before notifyDestroyed because the application manager
            // does not call destroyApp itself after notifyDestroyed. Passing false marks the
            // destruction as not forced.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
        else
        {
            // When a return screen was supplied to init, the application keeps running and only
            // switches the display back to that screen.
            this.display.setCurrent(returnScreen);
        }
    }

    /** Replaces app links */
    public static String replaceLinks(String str)
    {
        // The two placeholder tokens are replaced in two separate passes, each over the result of
        // the previous one. Both tokens map to the same target value, and text without the tokens
        // is returned with the same content.
        str = ImageLoader.replace(str, "%LINK_BUY_APP%", "www.vendor.example");
        str = ImageLoader.replace(str, "%LINK_ABOUT%", "www.vendor.example");
        return str;
    }
    
    /**
     * The index constants below select slots in this table. It stays null until loadStrings runs,
     * and every call replaces it with a newly built array.
     */
    static String[] strings;

    /** Indexes of strings */
    public static final byte STR_CHOOSE_THEME = 0;

    /** View questions */
    public static final byte STR_VIEW_QUESTIONS = 1;

    /** Examine */
    public static final byte STR_EXAM = 2;

    /** Add question */
    public static final byte STR_ADD_QUESTION = 3;

    /** Theme manager */
    public static final byte STR_THEME_MANAGER = 4;

    /** Settings */
    public static final byte STR_SETTINGS = 5;

    /** Information */
    public static final byte STR_INFORMATION = 6;

    /** Register */
    public static final byte STR_REGISTER = 7;

    /** Quit */
    public static final byte STR_QUIT = 8;

    /** Select */
    public static final byte STR_SELECT = 9;

    /** OK */
    public static final byte STR_OK = 10;

    /** Back */
    public static final byte STR_BACK = 11;

    /** Theme not exists */
    public static final byte STR_THEME_NOT_EXISTS = 12;

    /** No fragments in theme */
    public static final byte STR_NO_FRAGMENTSINTHEME = 13;

    /** Registration */
    public static final byte STR_REGISTRATION = 14;

    /** A registration request */
    public static final byte STR_REGISTRATION_REQUEST = 15;

    /** Enter registration number */
    public static final byte STR_ENTER_REGISTRATION_NUMBER = 16;

    /** A success registration */
    public static final byte STR_SUCCESS_REGISTRATION = 17;

    /** Invalid registration number */
    public static final byte STR_INVALID_REGISTRATION_NUMBER = 18;

    /** Theme */
    public static final byte STR_THEME_SMALL = 19;

    /** None string */
    public static final byte STR_NONE = 20;

    /** Save item */
    public static final byte STR_SAVE = 21;

    /** Cancel item */
    public static final byte STR_CANCEL = 22;

    /** Question */
    public static final byte STR_QUESTION = 23;

    /** Answer */
    public static final byte STR_ANSWER = 24;

    /** Trial messge 1 */
    public static final byte TRIAL_MESSAGE1 = 25;

    /** Trial message 2 */
    public static final byte 
    TRIAL_MESSAGE2 = 26;

    /** No more questions in trial */
    public static final byte NO_MORE_QUESTION_IN_TRIAL = 27;

    /** Questions not editable in trial */
    public static final byte THEME_NOT_MODIF_IN_TRIAL = 108;

    /** Download from internet in trial */
    public static final byte DOWNL_INTERN_TRIAL = 109;
    
    /** Free memory */
    public static final byte FREE_MEM = 28;
    
    /** Used memory */
    public static final byte USED_MEM = 29;
    
    /** User */
    public static final byte USER = 30;

    /** Trial mode */
    public static final byte TRIAL_MODE = 31;
    
    /** User name */
    public static final byte USER_NAME = 32;
    
    /** Bytes */
    public static final byte BYTES = 33;
    
    /** Confirmation text */
    public static final byte STR_CONFIRMATION = 34;
    
    /** Theme title */
    public static final byte THEME_TITLE = 35;
    
    /** Overwrite quest */
    public static final byte OVERWRITE_QUEST = 36;
    
    /** Saved in internet */
    public static final byte SAVED_THEME_TO_INTERNET = 37;
    
    /** Unable to sync with internet */
    public static final byte UNABLE_TO_SYNC_WITH_INTERNET = 38;
    
    /** Forbidden internet */
    public static final byte FORBIDDEN_INTERNET = 39;
    
    /** Next */
    public static final byte STR_NEXT = 40;
    
    /** Prev. */
    public static final byte STR_PREV = 41;
    
    /** Show */
    public static final byte STR_SHOW = 42;
    
    /** Edit fragments */
    public static final byte STR_EDIT_FRAG = 43;
    
    /** Delete fragment */
    public static final byte STR_DELETE_FRAG = 44;
    
    /** Exam options */
    public static final byte STR_EXAM_OPT = 45;
    
    /** View options */
    public static final byte STR_VIEW_OPT = 46;
    
    /** Erase fragments scores */
    public static final byte STR_ERASE_FRAG_SCORES = 47;
    
    /** End of viewing */
    public static final byte STR_END_OF_VIEW = 48;
    
    /** End of exam */
    public static final byte STR_END_OF_EXAM = 93;
    
    /** Yes */
    public static final byte STR_YES = 49;
    
    /** No */
    public static final byte STR_NO = 50;
    
    /** Your knowledge was... */
    public static final byte STR_YOUR_KNOWLEDGE_WAS = 51;
    
    /** Great */
    public static final byte STR_GREAT = 52;
    
    /** Mediocre */
    public static final byte STR_MEDIOCRE = 53;
    
    /** Bad */
    public static final byte STR_BAD = 54;

    /** Results of questions */
    public static final byte STR_RESULT = 55;
    
    /** No more fragments */
    public static final byte STR_NO_MORE_FRAGS = 56;

    /** Really delete fragment */
    public static final byte STR_REALLY_DELETE_FRAGMENT = 57;

    /** Question mark */
    public static final byte STR_QUESTION_MARK = 58;

    /** Deleted */
    public static final byte STR_DELETED = 59;
    
    /** Select */
    public static final byte STR_SELECT_ = 60;
    
    /** Other settings */
    public static final byte STR_OTHER_SETT = 61;

    /** Quest editor */
    public static final byte STR_QUEST_EDITOR = 62;

    /** Language */
    public static final byte STR_LANGUAGE = 63;

    /** Question order */
    public static final byte STR_QUEST_ORDER = 64;

    /** Normal */
    public static final byte STR_NORMAL = 65;

    /** Random */
    public static final byte STR_RANDOM = 66;

    /** Hard first */
    public static final byte STR_HARD_FIRST = 67;

    /** Reverse q and a */
    public static final byte STR_REV_Q_A = 68;

    /** Do not reverse */
    public static final byte STR_NO_REV = 69;

    /** Reverse */
    public static final byte STR_REV = 70;

    /** Next time ask hard */
    public static final byte STR_NEXT_TIME_ASK_HARD = 71;

    /** immediately */
    public static final byte STR_NEXT_TIME_IMMEDIATELY = 72;

    /** quick */
    public static final byte STR_NEXT_TIME_QUICK = 73;

    /** moderate */
    public static final byte STR_NEXT_TIME_MODERATE = 74;

    /** last */
    public static final byte STR_NEXT_TIME_LAST = 75;

    /** never */
    public static final byte STR_NEXT_TIME_NEVER = 76;

    /** Create */
    public static final byte STR_CREATE = 77;

    /** New theme */
    public static final byte STR_NEW_THEME = 78;

    /** Rename theme */
    public static final byte STR_RENAME_THEME = 79;

    /** Remove theme */
    public static final byte STR_REMOVE_THEME = 80;

    /** Download theme */
    public static final byte STR_DOWNLOAD_FROM_INTERNET_ARCHIVE = 81;

    /** Send theme */
    public static final byte STR_SEND_TO_INTERNET_ARCHIVE = 82;

    /** Theme name */
    public static final byte STR_THEME_NAME = 83;

    /** Theme with name */
    public static final byte STR_THEME_WITH_NAME = 84;

    /** Created */
    public static final byte STR_CREATED = 85;

    /** Choose active theme */
    public static final byte STR_CHOOSE_ACTIVE_THEME = 86;

    /** Insert to theme */
    public static final byte STR_INSERT_TO_THEME = 87;

    /** Themes to download */
    public static final byte STR_THEMES_TO_DOWNLOAD = 88;

    /** Send theme */
    public static final byte STR_SEND_THEME = 89;
    
    /** Consider the answer */
    public static final byte STR_REMEEMBER = 90;
    
    /** Press ok */
    public static final byte STR_PRESS_OK = 91;
    
    /** Restart application */
    public static final byte STR_RESTART_APP = 92;
    
    /** Theme not in trial */
    public static final byte STR_THEME_NOT_IN_TRIAL = 94;
    
    /** Theme */
    public static final byte STR_THEME = 95;
    
    /** Remove modifications */
    public static final byte STR_REMOVE_MODIF = 96;
    
    /** Really delete theme */
    public static final byte STR_REALLY_DELETE_THEME = 97;
    
    /** Question mark */
    public static final byte STR_QUESTION_MARK_ = 98;
    
    /** A theme with name */
    public static final byte STR_A_THEME_WITH_NAME = 100;

    /** Already exists */
    public static final byte STR_ALREADY_EXISTS = 101;

    /** Renamed */
    public static final byte STR_RENAMED = 102;

    /** Theme */
    public static final byte STR_THEME_ = 103;

    /** Downloaded */
    public static final byte STR_DOWNLOADED = 104;
    
    /** You have to choose theme */
    public static final byte STR_YOU_HAVE_TO_CHOOSE_THEME = 105;
    
    /** Version*/
    public static final byte STR_VERSION = 106;

    /** Question saved*/
    public static final byte STR_QUESTION_SAVED = 107;

    

    
    /**
     * Fills the table for one language code: 0, 1 and 2 select the three blocks below. There is no
     * default branch, so any other code leaves a table of 110 nulls.
     */
    public static void loadStrings(byte language)
    {
        // Length 110 so the largest index constant, 109, fits. Slots with no constant keep null,
        // and a caller still holding the previous array does not see the new texts.
        strings = new String[110];
        
        // The language code is matched as a plain switch value. Each case writes every index it
        // knows and then breaks, so language blocks never mix.
        switch (language)
        {
            // Entries are placed by index constant, not by position in the list, so the writing
            // order inside a block does not matter.
            case 0:
                // Index 0 is the first slot of the table; names and slots are tied only through
                // the constant declarations above.
                strings[STR_CHOOSE_THEME               ] = "Choose theme";
                strings[STR_VIEW_QUESTIONS             ] = "View questions";
                strings[STR_EXAM                       ] = "Examine";
                strings[STR_ADD_QUESTION               ] = "Add question";
                strings[STR_THEME_MANAGER              ] = "Theme Manager";
                strings[STR_SETTINGS                   ] = "Settings";
                strings[STR_INFORMATION                ] = "Information";
                strings[STR_REGISTER                   ] = "Register";
                strings[STR_QUIT                       ] = "Quit";
                strings[STR_SELECT                     ] = "Select";
                strings[STR_OK                         ] = "OK";
                strings[STR_BACK                       ] = "Back";
                // Long messages are stored as single strings; any wrapping on screen is left to
                // the component that shows them.
                strings[STR_THEME_NOT_EXISTS           ] = "No theme exists. Please, create a theme in Theme Manager first.";
                strings[STR_NO_FRAGMENTSINTHEME        ] = "There are no questions in selected theme. You have to add at least one question to this theme first.";
                strings[STR_REGISTRATION               ] = "Registration";
                // This text holds the buy-link placeholder token and a newline. It is stored
                // unreplaced, so replaceLinks has to be applied before it is shown to get the
                // substituted value.
                strings[STR_REGISTRATION_REQUEST       ] = "Buy LIVE Teacher at %LINK_BUY_APP%\nIf you already have your registration number, choose \"Register\" in main menu and enter the number.";
                strings[STR_ENTER_REGISTRATION_NUMBER  ] = "Enter reg. number:";
                strings[STR_SUCCESS_REGISTRATION       ] = "LIVE Teacher has been successfully registered. Thank you!";
                strings[STR_INVALID_REGISTRATION_NUMBER] = "Bad registration number. Please verify, whether you have typed it correctly.";
                strings[STR_THEME_SMALL                ] = "Theme: ";
                strings[STR_NONE                       ] = "none";
                strings[STR_SAVE                       ] = "Save";
                strings[STR_CANCEL                     ] = "Cancel";
                strings[STR_QUESTION                   ] = "Question";
                strings[STR_ANSWER                     ] = "Answer";
                // This entry ends with a space and the next one begins with a space. The message
                // is split so that a number can be placed between the two halves when they are
                // concatenated.
                strings[TRIAL_MESSAGE1                 ] = "In trial mode you can add ";
                strings[TRIAL_MESSAGE2                 ] = " more questions. To remove this limitation you need to buy your personal registration number for LIVE Teacher at %LINK_BUY_APP%";
                // The trial-limit texts all end with the same placeholder token, so each needs the
                // same replaceLinks pass as the registration request.
                strings[NO_MORE_QUESTION_IN_TRIAL      ] = "It is not possible to add more questions in trial mode. To add more questions you need to buy your personal registration number for LIVE Teacher at %LINK_BUY_APP%";
                // Index 108 is assigned here among much lower indexes; this works because the slot
                // comes from the constant, and the table length covers it.
                strings[THEME_NOT_MODIF_IN_TRIAL       ] = "It is not possible to edit questions in trial mode. To edit questions you need to buy your personal registration number for LIVE Teacher at %LINK_BUY_APP%";
                // Index 109 is the highest slot in the table, which is why the array has length
                // 110.
                strings[DOWNL_INTERN_TRIAL             ] = "It is not possible to download themes in trial mode. To download themes you need to buy your personal registration number for LIVE Teacher at %LINK_BUY_APP%";
                // Label strings like this one end with a trailing space, so a value can be
                // appended directly after them.
                strings[FREE_MEM                       ] = "Free memory: ";
                strings[USED_MEM                       ] = "Used memory: ";
                strings[USER                           ] = "User: ";
                strings[TRIAL_MODE                     ] = "Trial mode";
                strings[USER_NAME                      ] = "Tomas Horak";
                // This entry starts with a space, so it can follow a number directly, for example
                // a memory figure placed after the free-memory label.
                strings[BYTES                          ] = " bytes";
                strings[STR_CONFIRMATION               ] = "Confirmation";
                // This is the first half of a sentence that wraps a theme name: this prefix, then
                // the name, then the overwrite question that begins with a space.
                strings[THEME_TITLE                    ] = "Theme named ";
                strings[OVERWRITE_QUEST                ] = " already exists in the internet archive. Do you want to overwrite it?";
                strings[SAVED_THEME_TO_INTERNET        ] = "Saved in internet: ";
                strings[UNABLE_TO_SYNC_WITH_INTERNET   ] = "Error when connecting to internet: ";
                strings[FORBIDDEN_INTERNET             ] = "Internet connections are forbidden. Please allow them.";
                strings[STR_NEXT                       ] = "Next >>";
                strings[STR_PREV                       ] = "Prev <<";
                strings[STR_SHOW                       ] = "Show";
                strings[STR_EDIT_FRAG                  ] = "Edit question";
                strings[STR_DELETE_FRAG                ] = "Remove question";
                strings[STR_EXAM_OPT                   ] = "Exam options";
                strings[STR_VIEW_OPT                   ] = "Viewing options";
                strings[STR_ERASE_FRAG_SCORES          ] = "Erase average notes";
                strings[STR_END_OF_VIEW                ] = "End of viewing";
                // Index 93 is declared away from the other end-of-session texts, but the English
                // block sets it next to them; the slot depends only on the constant.
                strings[STR_END_OF_EXAM                ] = "End of exam";
                strings[STR_YES                        ] = "Yes";
                strings[STR_NO                         ] = "No";
                strings[STR_YOUR_KNOWLEDGE_WAS         ] = "Your knowledge was";
                strings[STR_GREAT                      ] = "Great";
                strings[STR_MEDIOCRE                   ] = "Mediocre";
                strings[STR_BAD                        ] = "Bad";
                strings[STR_RESULT                     ] = "Results";
                strings[STR_NO_MORE_FRAGS              ] = "No more questions";
                // Together with the question-mark entry this forms a prompt around a question: the
                // prefix, the question text, then "?".
                strings[STR_REALLY_DELETE_FRAGMENT     ] = "Really delete question ";
                strings[STR_QUESTION_MARK              ] = "?";
                strings[STR_DELETED                    ] = "Deleted.";
                strings[STR_SELECT_                    ] = "Choose";
                strings[STR_OTHER_SETT                 ] = "Other settings";
                strings[STR_QUEST_EDITOR               ] = "Question Editor";
                strings[STR_LANGUAGE                   ] = "Language";
                strings[STR_QUEST_ORDER                ] = "Question order";
                strings[STR_NORMAL                     ] = "Normal";
                strings[STR_RANDOM                     ] = "Random";
                strings[STR_HARD_FIRST                 ] = "Hard first";
                strings[STR_REV_Q_A                    ] = "Reverse question and answer";
                strings[STR_NO_REV                     ] = "Do not reverse";
                strings[STR_REV                        ] = "Reverse";
                strings[STR_NEXT_TIME_ASK_HARD         ] = "Incorrectly answered questions";
                strings[STR_NEXT_TIME_IMMEDIATELY      ] = "Repeat immediately";
                strings[STR_NEXT_TIME_QUICK            ] = "Repeat early";
                strings[STR_NEXT_TIME_MODERATE         ] = "Repeat middle";
                strings[STR_NEXT_TIME_LAST             ] = "Repeat late";
                strings[STR_NEXT_TIME_NEVER            ] = "Do not repeat";
                strings[STR_CREATE                     ] = "Create";
                strings[STR_NEW_THEME                  ] = "New theme";
                strings[STR_RENAME_THEME               ] = "Rename theme";
                strings[STR_REMOVE_THEME               ] = "Remove theme";
                strings[STR_DOWNLOAD_FROM_INTERNET_ARCHIVE] = "Download from internet archive";
                strings[STR_SEND_TO_INTERNET_ARCHIVE   ] = "Send to internet archive";
                strings[STR_THEME_NAME                 ] = "Theme name";
                // This prefix and the " created" suffix bracket a theme name to form a creation
                // notice.
                strings[STR_THEME_WITH_NAME            ] = "Theme ";
                strings[STR_CREATED                    ] = " created";
                strings[STR_CHOOSE_ACTIVE_THEME        ] = "Choose active theme";
                strings[STR_INSERT_TO_THEME            ] = "Insert to theme";
                strings[STR_THEMES_TO_DOWNLOAD         ] = "Theme for download";
                strings[STR_SEND_THEME                 ] = "Send theme";
                strings[STR_REMEEMBER                  ] = "Consider the answer";
                strings[STR_PRESS_OK                   ] = "Then press OK";
                strings[STR_RESTART_APP                ] = "Please restart the application to apply the changes";
                strings[STR_THEME_NOT_IN_TRIAL         ] = "This theme can't be used in trial mode. In order to use this theme, you need to buy LIVE Teacher at %LINK_BUY_APP%";
                strings[STR_THEME                      ] = "Theme ";
                // This entry starts with a space because it follows a theme prefix and name in the
                // full sentence.
                strings[STR_REMOVE_MODIF               ] = " can't be completely removed, because it's base content is stored directly in appliaction package. Do you want to remove the modifications of this theme, which are stored in phone memory?";
                strings[STR_REALLY_DELETE_THEME        ] = "Really delete theme ";
                strings[STR_QUESTION_MARK_             ] = "?";
                // This entry ends with an opening quote, and the already-exists text begins with
                // the matching closing quote, so the theme name ends up quoted between them.
                strings[STR_A_THEME_WITH_NAME          ] = "A theme named '";
                strings[STR_ALREADY_EXISTS             ] = "' already exists in this mobile. Do you want to replace it?";
                strings[STR_RENAMED                    ] = "Renamed.";
                strings[STR_THEME_                     ] = "Theme ";
                strings[STR_DOWNLOADED                 ] = " downloaded";
                strings[STR_YOU_HAVE_TO_CHOOSE_THEME   ] = "No theme has been chosen. Please, choose a theme first.";
                strings[STR_VERSION                    ] = "Version:";
                strings[STR_QUESTION_SAVED             ] = "Question saved";
                

                
                // The break stops execution from falling through into the next language block,
                // which would otherwise overwrite every English entry.
                break;
            
            // Code 1 fills the same indexes with the second language's texts, including the same
            // placeholder token in the trial and registration messages.
            case 1:
                strings[STR_CHOOSE_THEME               ] = "Vybrat téma";
                strings[STR_VIEW_QUESTIONS             ] = "Prohlížet otázky";
                strings[STR_EXAM                       ] = "Zkoušet";
                strings[STR_ADD_QUESTION               ] = "Přidat otázku";
                strings[STR_THEME_MANAGER              ] = "Manažer témat";
                strings[STR_SETTINGS                   ] = "Nastavení";
                strings[STR_INFORMATION                ] = "Informace";
                strings[STR_REGISTER                   ] = "Registrovat";
                strings[STR_QUIT                       ] = "Konec";
                strings[STR_SELECT                     ] = "Zvolit";
                strings[STR_OK                         ] = "OK";
                strings[STR_BACK                       ] = "Zpět";
                strings[STR_THEME_NOT_EXISTS           ] = "Neexistuje žádné téma. Nejdřív musíte vytvořit nové téma v Manažeru Témat";
                strings[STR_NO_FRAGMENTSINTHEME        ] = "Vybrané téma neobsahuje žádné otázky. Nejdřív musíte přidat do tématu alespoň jednu otázku.";
                strings[STR_REGISTRATION               ] = "Registrace";
                strings[STR_REGISTRATION_REQUEST       ] = "Kupte si LIVE Teacher na %LINK_BUY_APP%\nPokud již máte registrační kód, zvolte nyní v menu položku \"Registrovat\" a poté kód zadejte.";
                strings[STR_ENTER_REGISTRATION_NUMBER  ] = "Vložte reg. číslo:";
                strings[STR_SUCCESS_REGISTRATION       ] = "LIVE Teacher byl úspěšně zaregistrován. Děkujeme vám!";
                strings[STR_INVALID_REGISTRATION_NUMBER] = "Špatné registrační číslo. Prosím zkontrolujte, zda jste jej správně opsali.";
                strings[STR_THEME_SMALL                ] = "Téma: ";
                strings[STR_NONE                       ] = "žádné";
                strings[STR_SAVE                       ] = "Uložit";
                strings[STR_CANCEL                     ] = "Storno";
                strings[STR_QUESTION                   ] = "Otázka";
                strings[STR_ANSWER                     ] = "Odpověď";
                // As in the English block, this half ends with a space and its partner starts with
                // one, so the same concatenation with a number in between yields a readable
                // sentence.
                strings[TRIAL_MESSAGE1                 ] = "Ve zkušebním režimu můžete přidat ještě ";
                strings[TRIAL_MESSAGE2                 ] = " otázek. Pro odstranění tohoto omezení je třeba zakoupit registrační číslo k LIVE Teacher na %LINK_BUY_APP%";
                strings[NO_MORE_QUESTION_IN_TRIAL      ] = "Ve zkušebním režimu již nelze přidávat další otázky. Pro přidání dalších otázek je třeba zakoupit registrační číslo k LIVE Teacher na %LINK_BUY_APP%";
                strings[THEME_NOT_MODIF_IN_TRIAL       ] = "Ve zkušebním režimu nelze upravovat otázky. Pro úpravu otázek je třeba zakoupit registrační číslo k LIVE Teacher na %LINK_BUY_APP%";
                strings[DOWNL_INTERN_TRIAL             ] = "Ve zkušebním režimu nelze stahovat témata. Pro stahování témat je třeba zakoupit registrační číslo k LIVE Teacher na %LINK_BUY_APP%";
                strings[FREE_MEM                       ] = "Volná paměť: ";
                strings[USED_MEM                       ] = "Použitá paměť: ";
                strings[USER                           ] = "Uživatel: ";
                strings[TRIAL_MODE                     ] = "Zkušební režim";
                strings[USER_NAME                      ] = "Ing. Tomáš Horák";
                strings[BYTES                          ] = " bajtů";
                strings[STR_CONFIRMATION               ] = "Potvrzení";
                strings[THEME_TITLE                    ] = "Téma s názvem ";
                strings[OVERWRITE_QUEST                ] = " již v internetovém archivu je. Chcete jej přepsat?";
                strings[SAVED_THEME_TO_INTERNET        ] = "Uloženo na internet: ";
                strings[UNABLE_TO_SYNC_WITH_INTERNET   ] = "Chyba při připojování k internetu: ";
                strings[FORBIDDEN_INTERNET             ] = "Internetová připojení jsou zakázána. Prosím, povolte je.";
                strings[STR_NEXT                       ] = "Dále >>";
                strings[STR_PREV                       ] = "Zpět <<";
                strings[STR_SHOW                       ] = "Ukázat";
                strings[STR_EDIT_FRAG                  ] = "Upravit otázku";
                strings[STR_DELETE_FRAG                ] = "Odstranit otázku";
                strings[STR_EXAM_OPT                   ] = "Možnosti zkoušení";
                strings[STR_VIEW_OPT                   ] = "Možnosti prohlížení";
                strings[STR_ERASE_FRAG_SCORES          ] = "Vynulovat známky";
                strings[STR_END_OF_VIEW                ] = "Konec prohlížení";
                strings[STR_END_OF_EXAM                ] = "Konec zkoušení";
                strings[STR_YES                        ] = "Ano";
                strings[STR_NO                         ] = "Ne";
                strings[STR_YOUR_KNOWLEDGE_WAS         ] = "Ohodnoťte se";
                strings[STR_GREAT                      ] = "Skvěle";
                strings[STR_MEDIOCRE                   ] = "Středně";
                strings[STR_BAD                        ] = "Špatně";
                strings[STR_RESULT                     ] = "Výsledky";
                strings[STR_NO_MORE_FRAGS              ] = "Žádné další otázky";
                strings[STR_REALLY_DELETE_FRAGMENT     ] = "Opravdu smazat otázku ";
                strings[STR_QUESTION_MARK              ] = "?";
                strings[STR_DELETED                    ] = "Smazáno.";
                strings[STR_SELECT_                    ] = "Zvolit";
                strings[STR_OTHER_SETT                 ] = "Ostatní nastavení";
                strings[STR_QUEST_EDITOR               ] = "Editor otázek";
                strings[STR_LANGUAGE                   ] = "Jazyk";
                strings[STR_QUEST_ORDER                ] = "Pořadí otázek";
                strings[STR_NORMAL                     ] = "Postupně";
                strings[STR_RANDOM                     ] = "Náhodně";
                strings[STR_HARD_FIRST                 ] = "Od nejtěžšího";
                strings[STR_REV_Q_A                    ] = "Zaměnit otázku a odpověď";
                strings[STR_NO_REV                     ] = "Nezaměňovat";
                strings[STR_REV                        ] = "Zaměnit";
                strings[STR_NEXT_TIME_ASK_HARD         ] = "Špatně zodpovězené otázky";
                strings[STR_NEXT_TIME_IMMEDIATELY      ] = "Opakovat hned";
                strings[STR_NEXT_TIME_QUICK            ] = "Opakovat brzo";
                strings[STR_NEXT_TIME_MODERATE         ] = "Opakovat středně";
                strings[STR_NEXT_TIME_LAST             ] = "Opakovat pozdě";
                strings[STR_NEXT_TIME_NEVER            ] = "Neopakovat";
                strings[STR_CREATE                     ] = "Vytvořit";
                strings[STR_NEW_THEME                  ] = "Nové téma";
                strings[STR_RENAME_THEME               ] = "Přejmenovat téma";
                strings[STR_REMOVE_THEME               ] = "Odstranit téma";
                strings[STR_DOWNLOAD_FROM_INTERNET_ARCHIVE] = "Stáhnout z internetového archivu";
                strings[STR_SEND_TO_INTERNET_ARCHIVE   ] = "Nahrát do internetového archivu";
                strings[STR_THEME_NAME                 ] = "Jméno tématu";
                strings[STR_THEME_WITH_NAME            ] = "Téma ";
                strings[STR_CREATED                    ] = " vytvořeno";
                strings[STR_CHOOSE_ACTIVE_THEME        ] = "Vybrat aktivní téma";
                strings[STR_INSERT_TO_THEME            ] = "Vložit do tématu";
                strings[STR_THEMES_TO_DOWNLOAD         ] = "Témata ke stažení";
                strings[STR_SEND_THEME                 ] = "Odeslat téma";
                strings[STR_REMEEMBER                  ] = "Myslete si odpověď";
                strings[STR_PRESS_OK                   ] = "Potom stiskněte OK";
                // The translated restart text fills the same slot as the English one, even though
                // its wording differs; the index, not the text, is what callers rely on.
                strings[STR_RESTART_APP                ] = "Prosím restartujte aplikaci, aby se změna jazyka projevila";
                strings[STR_THEME_NOT_IN_TRIAL         ] = "Toto téma nelze ve zkušebním režimu používat. Abyste toto téma mohli použít, je potřeba LIVE Teacher zakoupit na %LINK_BUY_APP%";
                strings[STR_THEME                      ] = "Téma ";
                strings[STR_REMOVE_MODIF               ] = " nelze kompletně odstranit, protože jeho základ je uložen přímo v balíčku aplikace. Chcete odstranit modifikace tématu, které jsou uloženy v paměti?";
                strings[STR_REALLY_DELETE_THEME        ] = "Opravdu smazat téma ";
                strings[STR_QUESTION_MARK_             ] = "?";
                // Keeps the same quote-splitting scheme as the English block, so the same
                // concatenation code works for this language too.
                strings[STR_A_THEME_WITH_NAME          ] = "Téma s názvem '";
                strings[STR_ALREADY_EXISTS             ] = "' již v mobilu existuje. Chcete jej nahradit?";
                strings[STR_RENAMED                    ] = "Přejmenováno.";
                strings[STR_THEME_                     ] = "Téma ";
                strings[STR_DOWNLOADED                 ] = " staženo";
                strings[STR_YOU_HAVE_TO_CHOOSE_THEME   ] = "Není vybráno žádné téma. Nejdřív prosím nějaké vyberte";
                strings[STR_VERSION                    ] = "Verze:";
                strings[STR_QUESTION_SAVED             ] = "Otázka byla uložena";
                
                
                // As with the first block, the break keeps code 1 from falling through into the
                // third language.
                break;
                
            // Code 2 fills the third language. Here several suffix entries carry more than
            // punctuation, so the target language's word order can be followed with the same
            // prefix, name and suffix joining.
            case 2:
                strings[STR_CHOOSE_THEME               ] = "Thema wählen";
                strings[STR_VIEW_QUESTIONS             ] = "Fragen anschauen";
                strings[STR_EXAM                       ] = "Prüfen";
                strings[STR_ADD_QUESTION               ] = "Frage zufügen";
                strings[STR_THEME_MANAGER              ] = "Themenmanager";
                strings[STR_SETTINGS                   ] = "Einstellungen";
                strings[STR_INFORMATION                ] = "Informationen";
                strings[STR_REGISTER                   ] = "Registrieren";
                strings[STR_QUIT                       ] = "Beenden";
                strings[STR_SELECT                     ] = "Wählen";
                strings[STR_OK                         ] = "OK";
                strings[STR_BACK                       ] = "Zurück";
                strings[STR_THEME_NOT_EXISTS           ] = "Es gibt keine Themen. Zuerst müssen Sie ein neues Thema im Themenmanager erstellen.";
                strings[STR_NO_FRAGMENTSINTHEME        ] = "Das gewählte Thema enthält keine Fragen. Zuerst müssen Sie ins Thema mindestens eine Frage zufügen.";
                strings[STR_REGISTRATION               ] = "Registrierung";
                strings[STR_REGISTRATION_REQUEST       ] = "Kaufen Sie LIVE Teacher unter %LINK_BUY_APP%\nFalls Sie die Registrierungsnummer bereits haben, wählen Sie jetzt \"Registrieren\" im Menu und geben Sie die Nummer ein.";
                strings[STR_ENTER_REGISTRATION_NUMBER  ] = "Registrierungsnummer:";
                strings[STR_SUCCESS_REGISTRATION       ] = "LIVE Teacher wurde registriert. Danke schön!";
                strings[STR_INVALID_REGISTRATION_NUMBER] = "Falsche Registrierungsnummer. Kontrollieren Sie bitte, dass Sie die Nummer korrekt umgeschrieben haben.";
                strings[STR_THEME_SMALL                ] = "Thema: ";
                strings[STR_NONE                       ] = "kein";
                strings[STR_SAVE                       ] = "Speichern";
                strings[STR_CANCEL                     ] = "Abbrechen";
                strings[STR_QUESTION                   ] = "Frage";
                strings[STR_ANSWER                     ] = "Antwort";
                // The first half ends with a space ready for the count, and the second half
                // continues the sentence after it.
                strings[TRIAL_MESSAGE1                 ] = "Im Probemodus können Sie noch ";
                strings[TRIAL_MESSAGE2                 ] = " Fragen zufügen. Um diese Beschränkung zu beseitigen, kaufen Sie bitte Ihre persönliche Registrierungsnummer zum LIVE Teacher unter %LINK_BUY_APP%";
                strings[NO_MORE_QUESTION_IN_TRIAL      ] = "Im Probemodus können Sie keine weitere Fragen zufügen. Um diese Beschränkung zu beseitigen, kaufen Sie bitte Ihre persönliche Registrierungsnummer zum LIVE Teacher unter %LINK_BUY_APP%";
                strings[THEME_NOT_MODIF_IN_TRIAL       ] = "Im Probemodus können Sie keine Fragen editieren. Um diese Beschränkung zu beseitigen, kaufen Sie bitte Ihre persönliche Registrierungsnummer zum LIVE Teacher unter %LINK_BUY_APP%";
                strings[DOWNL_INTERN_TRIAL             ] = "Im Probemodus können Sie keine Themen herunterladen. Um diese Beschränkung zu beseitigen, kaufen Sie bitte Ihre persönliche Registrierungsnummer zum LIVE Teacher unter %LINK_BUY_APP%";
                strings[FREE_MEM                       ] = "Freier Speicher: ";
                strings[USED_MEM                       ] = "Belegter Speicher: ";
                strings[USER                           ] = "Benutzer: ";
                strings[TRIAL_MODE                     ] = "Probemodus";
                strings[USER_NAME                      ] = "Tomas Horak";
                strings[BYTES                          ] = " Bytes";
                strings[STR_CONFIRMATION               ] = "Bestätigung";
                strings[THEME_TITLE                    ] = "Ein Thema mit dem Namen ";
                strings[OVERWRITE_QUEST                ] = " gibt es im Internet-Archive bereits. Wollen Sie es überschreiben?";
                strings[SAVED_THEME_TO_INTERNET        ] = "Gespeichert im Internet: ";
                strings[UNABLE_TO_SYNC_WITH_INTERNET   ] = "Fehler beim Verbinden mit dem Internet: ";
                strings[FORBIDDEN_INTERNET             ] = "Internetverbindungen sind verboten. Bitte, erlauben Sie sie.";
                strings[STR_NEXT                       ] = "Weiter >>";
                strings[STR_PREV                       ] = "Zurück <<";
                strings[STR_SHOW                       ] = "Zeigen";
                strings[STR_EDIT_FRAG                  ] = "Frage editieren";
                strings[STR_DELETE_FRAG                ] = "Frage löschen";
                strings[STR_EXAM_OPT                   ] = "Einstellungen zum Proben";
                strings[STR_VIEW_OPT                   ] = "Einstellungen zum Anschauen";
                strings[STR_ERASE_FRAG_SCORES          ] = "Noten löschen";
                strings[STR_END_OF_VIEW                ] = "Ende vom Anschauen";
                strings[STR_END_OF_EXAM                ] = "Ende vom Proben";
                strings[STR_YES                        ] = "Ja";
                strings[STR_NO                         ] = "Nein";
                strings[STR_YOUR_KNOWLEDGE_WAS         ] = "Kenntnisse bewerten";
                strings[STR_GREAT                      ] = "Super";
                strings[STR_MEDIOCRE                   ] = "Mitte";
                strings[STR_BAD                        ] = "Falsch";
                strings[STR_RESULT                     ] = "Ergebnisse";
                strings[STR_NO_MORE_FRAGS              ] = "Keine weitere Fragen";
                strings[STR_REALLY_DELETE_FRAGMENT     ] = "Wirklich die Frage ";
                // Unlike the other two languages, the question-mark slot holds a verb plus "?".
                // The prompt therefore reads prefix, question text, then verb, while the same two
                // indexes are used.
                strings[STR_QUESTION_MARK              ] = " löschen?";
                strings[STR_DELETED                    ] = "Gelöscht.";
                strings[STR_SELECT_                    ] = "Wählen";
                strings[STR_OTHER_SETT                 ] = "Andere Einstellungen";
                strings[STR_QUEST_EDITOR               ] = "Frageneditor";
                strings[STR_LANGUAGE                   ] = "Sprache";
                strings[STR_QUEST_ORDER                ] = "Folge der Fragen";
                strings[STR_NORMAL                     ] = "Normal";
                strings[STR_RANDOM                     ] = "Zufällig";
                strings[STR_HARD_FIRST                 ] = "Vom Schwersten";
                strings[STR_REV_Q_A                    ] = "Frage und Antwort umtauschen";
                strings[STR_NO_REV                     ] = "Nicht umtauschen";
                strings[STR_REV                        ] = "Umtauschen";
                strings[STR_NEXT_TIME_ASK_HARD         ] = "Falsch beantwortete Fragen";
                strings[STR_NEXT_TIME_IMMEDIATELY      ] = "Wiederholen gleich";
                strings[STR_NEXT_TIME_QUICK            ] = "Wiederholen früh";
                strings[STR_NEXT_TIME_MODERATE         ] = "Wiederholen mittel";
                strings[STR_NEXT_TIME_LAST             ] = "Wiederholen spät";
                strings[STR_NEXT_TIME_NEVER            ] = "Nicht Wiederholen";
                strings[STR_CREATE                     ] = "Erstellen";
                strings[STR_NEW_THEME                  ] = "Neues Thema";
                strings[STR_RENAME_THEME               ] = "Thema umbenennen";
                strings[STR_REMOVE_THEME               ] = "Thema löschen";
                strings[STR_DOWNLOAD_FROM_INTERNET_ARCHIVE] = "Vom Internet-Archiv herunterladen";
                strings[STR_SEND_TO_INTERNET_ARCHIVE   ] = "Ins Internet-Archiv hochladen";
                strings[STR_THEME_NAME                 ] = "Name des Themas";
                strings[STR_THEME_WITH_NAME            ] = "Thema ";
                strings[STR_CREATED                    ] = " erstellt";
                strings[STR_CHOOSE_ACTIVE_THEME        ] = "Aktives Thema wählen";
                strings[STR_INSERT_TO_THEME            ] = "Ins Thema zufügen";
                strings[STR_THEMES_TO_DOWNLOAD         ] = "Themen zum Herunterladen";
                strings[STR_SEND_THEME                 ] = "Thema absenden";
                strings[STR_REMEEMBER                  ] = "Antwort Überlegen,";
                strings[STR_PRESS_OK                   ] = "dann OK drücken";
                strings[STR_RESTART_APP                ] = "Um die Änderungen zu verwenden starten Sie die Applikation bitte neu.";
                strings[STR_THEME_NOT_IN_TRIAL         ] = "Dieses Theme kann im Probemodus nicht verwendet werden. Um dieses Theme verwenden zu können, müssen Sie LIVE Teacher unter %LINK_BUY_APP% kaufen.";
                // This prefix and the remove-modifications suffix again frame a theme name, with
                // the suffix starting with a space.
                strings[STR_THEME                      ] = "Das Thema ";
                strings[STR_REMOVE_MODIF               ] = " kann nicht komplett gelöscht werden, denn es ist in der Applikationsdatei eingebaut. Wollen Sie jetzt nur die Modifikationen des Themas, die im Speicher sind, löschen?";
                strings[STR_REALLY_DELETE_THEME        ] = "Wollen Sie wirklich das Thema ";
                // Mirrors the fragment case: the theme-deletion prompt ends with the verb and
                // question mark stored in this suffix slot.
                strings[STR_QUESTION_MARK_             ] = " löschen?";
                strings[STR_A_THEME_WITH_NAME          ] = "Ein Thema mit dem Namen '";
                strings[STR_ALREADY_EXISTS             ] = "' gibt es im Handy bereits. Wollen Sie es überschreiben?";
                strings[STR_RENAMED                    ] = "Umbenannt.";
                strings[STR_THEME_                     ] = "Thema ";
                strings[STR_DOWNLOADED                 ] = " heruntergeladen";
                strings[STR_YOU_HAVE_TO_CHOOSE_THEME   ] = "Es ist kein Thema gewählt. Zuerst wählen Sie ein Thema bitte.";
                strings[STR_VERSION                    ] = "Version:";
                strings[STR_QUESTION_SAVED             ] = "Die Frage wurde gespeichert";
                
                // Ends the last language block; with no default branch, an unknown code exits the
                // switch having written nothing into the new array.
                break;
        }
    }
}
