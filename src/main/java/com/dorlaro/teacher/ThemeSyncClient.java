package com.dorlaro.teacher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import unnamed.HttpClient;
import unnamed.HttpListener;

/**
 * Exchanges themes with the theme server.
 */
public final class ThemeSyncClient implements HttpListener, CommandListener
{
    private static ThemeSyncClient instance = null;

    private HttpClient client;

    /**
     * Each request overwrites mode and target, and parseResponse reads a reply by whichever mode
     * the last request set.
     */
    private int mode = 0;
    private static int pendingCount = 0;

    private Vector themes = null;

    private final static Command okCommand = new Command("OK", Command.OK, 1);
    private final static Command backCommand = new Command(TeacherController.strings[TeacherController.STR_CANCEL], Command.EXIT, 1);
    
    // list existing themes on the server
    public static int MODE_LIST = 1;
    
    // request data for existing theme
    public static int MODE_GET = 2;
    
    // determine if server has theme with given name
    public static int MODE_EXISTS = 3;
    
    // store theme
    private static int MODE_PUT = 4;

    private Object target = null;

    public ThemeSyncClient()
    {
        instance = this;
    }

    /**
     * Lookup cached HttpClient object in static variable
     *
     * @throws TeacherException
     */
    public final void connect() throws TeacherException
    {
        // Reuses the shared HttpClient and creates, initialises and starts one only when none
        // exists. Failures leave as an unchecked TeacherException.
        try
        {
            client = HttpClient.getInstance();
            if (client == null)
            {
                client = new HttpClient();
                if (client == null)
                {
                    throw new TeacherException("Cannot load HttpClient");
                }

                try
                {
                    client.init(TeacherController.getInstance().display);
                }
                catch (Exception e)
                {
                    throw new TeacherException ("HttpClient init: " + e.toString());
                }

                client.start();
            }
        }
        catch (Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Stops and destroys the HttpClient instance.
     */
    public final void stop()
    {
        client.close();
        HttpClient.release();
    }

    /**
     * Sends a HTTP request
     * @param mode one of MODE_LIST, MODE_GET, MODE_EXISTS or MODE_PUT.
     * @param data theme contents in case of MODE_PUT
     * @param target either null or Theme object
     */
    public final void request(int mode, String data, Object target)
    {
        this.mode = mode;
        this.target = target;

        // Null on devices that do not set the property; replaced so encoding receives a string.
        String os = System.getProperty("microedition.platform");
        if (os == null) os = "";

        String lang = "";
        // Language bytes outside 0..2 send an empty uilang.
        switch (SettingsList.getInstance().getLanguage())
        {
            case 0: lang = "en"; break;
            case 1: lang = "cz"; break;
            case 2: lang = "de"; break;
        }

        // construct URL and parameters
        String url = "http://themes.example/interface.php";
        // getHash holds the decoded value, and rot13 turns it back into its stored form before
        // sending.
        String parameters = "ver=1.0&integration=" + TeacherController.getInstance().appVersion + "&hash=" + SettingsList.rot13(SettingsList.getInstance().getHash()).trim() + "&uilang=" + lang + "&platform=" + HttpClient.encode(os)
            + "&imei=" + HttpClient.encode(HttpClient.readImei());

        // if this is a list request
        if (this.mode == MODE_LIST)
        {
          parameters += "&action=listthemes";
        }

        // MODE_GET and MODE_EXISTS cast target to Theme; MODE_LIST and MODE_PUT do not use it.
        if (this.mode == MODE_GET)
        {
          parameters += "&action=gettheme&themename=" + HttpClient.encode(((Theme)target).getName()) + "&rights=" + ((Theme)target).accessMode;
        }

        if (this.mode == MODE_EXISTS)
        {
          parameters += "&action=themeexists&themename=" + HttpClient.encode(((Theme)target).getName());
        }

        if (this.mode == MODE_PUT)
        {
          parameters += "&action=puttheme&themedata=" + HttpClient.encode(data);
        }

        // send request
        client.request(url, parameters, this, ThemeManagerScreen.getInstance());
    }

    /**
     * The reply is records separated by "|", each split on ":", and the first must be VER:1.0.
     * Example: "VER:1.0|T:Verbs:3|T:Nouns:x" lists two themes numbered 3 and -1.
     */
    public final void parseResponse(String responseBody)
    {
      try
      {
        // start accumulating theme items
        if (mode == MODE_LIST)
            themes = new Vector();

        // After a "D" record in MODE_GET, the single following record is the whole theme text and
        // the loop then stops, so that text cannot contain "|".
        boolean inData = false;
        String[] lines = HttpClient.split(responseBody, "|");

        for (int i = 0; i < lines.length; i ++)
        {
          if (inData == false)
          {
            String[] parts = HttpClient.split(lines[i], ":");

            if (i == 0 && (parts.length < 2 || !parts[0].equals("VER") || !parts[1].equals("1.0")))
              throw new IOException ("Incorrect protocol version or corrupted data: " + responseBody);

            // found theme in list
            if (mode == MODE_LIST && parts.length >= 3 && parts[0].equals("T"))
            {
              int themeNumber = -1;

              if (parts.length >= 3)
              {
                try
                {
                  themeNumber = Integer.parseInt(parts[2]);
                }
                catch (NumberFormatException en)
                {
                  themeNumber = -1;
                }
              }

              Theme t = new Theme(parts[1], themeNumber, 0, 0);
              if (parts.length >= 4)
                t.accessMode = parts[3];
              themes.addElement(t);
            }

            // found data to follow
            if (mode == MODE_GET && parts.length > 0 && parts[0].equals("D"))
            {
              inData = true;
              continue;
            }

            // check for existing theme name response
            if (mode == MODE_EXISTS)
            {
              if (parts.length >= 2 && parts[0].equals("THEME_EXISTS"))
              {
                // show a message box
                Form f = new Form(TeacherController.strings[TeacherController.STR_CONFIRMATION]);
                f.append(new StringItem(null, TeacherController.strings[TeacherController.THEME_TITLE] + parts[1] + TeacherController.strings[TeacherController.OVERWRITE_QUEST]));
                f.addCommand(okCommand);
                f.addCommand(backCommand);
                f.setCommandListener(this);

                // show the modal form
                TeacherController.getInstance().display.setCurrent(f);

                // release the client
                client.close(null);
              }

              // if theme does not exist now, simulate OK click (to send the content back to server)
              if (parts.length > 0 && parts[0].equals("THEME_NOT_EXISTS"))
              {
                // Takes the same PUT path that the dialog's OK would take.
                commandAction(okCommand, null);
              }
            }

            // handle server response to PUT command
            if (mode == MODE_PUT && parts.length >= 2 && parts[0].equals("SAVEDAS"))
            {
              client.close(null);

              TeacherController.getInstance().showConfirmation(TeacherController.strings[TeacherController.SAVED_THEME_TO_INTERNET] + parts[1], ThemeManagerScreen.getInstance());
            }

            // if a message is found, show it as an error
            if (parts.length >= 2 && parts[0].equals("M"))
            {
              // An "M" record is honoured in every mode and shown as an error.
              client.close(null);
              TeacherController.getInstance().showError(parts[1], ThemeManagerScreen.getInstance());
            }
          }
          else
          {
            // feed next line to the theme loader
            if (mode == MODE_GET)
            {
                byte[] buffer = lines[i].getBytes("UTF-8");
            
                ByteArrayInputStream bais = new ByteArrayInputStream (buffer);
                InputStreamReader isr = new InputStreamReader(bais, "UTF-8");

                // create an empty theme object to receive theme contents
                Theme w = new Theme("", -1, 0, 0);
                try
                {
                    w.readHeader(isr);
                    w.readQuestions(isr, false);
                }
                catch (IOException ioEx)
                {
                    throw new IOException ("Error parsing theme: " + ioEx.toString());
                }

                // if unlimited enabled, save theme to recordstore
                if (Theme.unlimited)
                {
                  // A local theme with the same name is replaced, and its themeNumber is reused.
                  Theme existing = ThemeManager.getInstance().findTheme(w.getName());
                  if (existing != null)
                  {
                    w.themeNumber = existing.themeNumber;
                    ThemeManager.getInstance().remove(existing);
                  }

                  ThemeManager.getInstance().add(w);
                  ThemeManager.getInstance().save();

                  client.close(null);
                  TeacherController.getInstance().showConfirmation (TeacherController.strings[TeacherController.STR_THEME_] + w.getName() + TeacherController.strings[TeacherController.STR_DOWNLOADED], ThemeManagerScreen.getInstance());
                }
                else
                // else show error but write hint where to get unlimited flag
                {
                    // Without the unlimited flag the downloaded theme is dropped and only a hint
                    // is shown.
                    client.close(null);
                    TeacherController.getInstance().showInfo (TeacherController.replaceLinks(TeacherController.strings[109]), ThemeManagerScreen.getInstance());
                }
            }

            break;
          }

        }

        // if listing ended, notify user about ready theme list
        if (mode == MODE_LIST)
        {
          // release the HttpClient
          client.close(null);

          // An empty listing opens no screen.
          if (themes.size() > 0)
            ThemeListScreen.getInstance().open(ThemeManagerScreen.getInstance(), 4, null, null);
        }
      }
      catch (Throwable t)
      {
        // Lets checked exceptions such as the version IOException leave without a throws clause.
        throw rethrowUnchecked(t);
      }
    }

    public void handleError(Exception e)
    {
        Displayable prev = ThemeManagerScreen.getInstance();
        
        if (e instanceof IOException)
        {
            // SecurityException is what the platform raises when network access is refused.
            TeacherController.getInstance().showError(TeacherController.strings[TeacherController.UNABLE_TO_SYNC_WITH_INTERNET] + e.toString(), prev);
        }
        else if (e instanceof SecurityException)
        {
            TeacherController.getInstance().showError(TeacherController.strings[TeacherController.UNABLE_TO_SYNC_WITH_INTERNET] + " (" + e.toString() + ")", prev);
        }
        else
        {
            TeacherController.getInstance().showError("Unknown HTTP exception (" + e.toString() + ")", prev);
        }
    }

    public static ThemeSyncClient getInstance() { return instance; }

    final Vector getThemes() { return themes; }


    public final void commandAction(Command c, Displayable d)
    {
      // if OK was invoked, send data to PUT command
      if (c == okCommand)
      {
        // target is the Theme set by the MODE_EXISTS request. It is loaded only long enough for
        // toString to serialise it, then released if it was not loaded before.
        Theme theme = (Theme) target;

        // determine if theme is loaded.
        boolean preload = theme.isLoaded();

        // preload the theme (we need to store the contents)
        if (!preload)
        {
            try
            {
                theme.load();
            }
            catch (Exception e)
            {                
                TeacherController.getInstance().showError("Can't load theme contents", ThemeManagerScreen.getInstance());
                theme.release();
                return;
            }
        }

        // send the request
        request(ThemeSyncClient.MODE_PUT, theme.toString(), null);

        // release the theme if it has been preloaded here
        if (!preload)
            theme.release();
      }

      if (c == backCommand)
      {
          TeacherController.getInstance().display.setCurrent(ThemeManagerScreen.getInstance());
      }

    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
