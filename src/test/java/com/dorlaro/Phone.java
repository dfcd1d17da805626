package com.dorlaro;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives a MIDlet in MicroEmulator's Headless mode as a user would: keys, menu commands, list entries.
 */
public final class Phone
{
    public final MIDlet midlet;
    public final Display display;
    private final DisplayAccess access;

    public Phone(String midletClass) throws Exception
    {
        this(midletClass, "device.xml");
    }

    /** Starts the MIDlet on a device descriptor of org/microemu/device/default/ (nokia.xml: a Nokia's platform). */
    public Phone(String midletClass, String device) throws Exception
    {
        // Set before the start so the MIDlet sees the English locale.
        System.setProperty("microedition.locale", "en-US");
        // Record stores are kept in memory, not in files.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--device",
            "org/microemu/device/default/" + device, "--impl", "org.microemu.cldc.file.FileSystem", midletClass });
        // The MIDlet appears some time after the start, so it is polled.
        midlet = waitFor(() -> MIDletBridge.getCurrentMIDlet());
        display = Display.getDisplay(midlet);
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Starts the stand-in of the vendor's servers (stubs/VendorServer.java, in the default package). */
    public static com.sun.net.httpserver.HttpServer vendorServer() throws Exception
    {
        // Classes of the default package cannot be imported, hence the lookup by name; port 0
        // takes any free port.
        return (com.sun.net.httpserver.HttpServer) Class.forName("VendorServer").getMethod("start", int.class).invoke(null, 0);
    }

    /** Polls until the value is there and not false. */
    public static <T> T waitFor(Callable<T> value) throws Exception
    {
        // 100 tries 50 ms apart give up after about 5 seconds; exceptions from the value pass
        // through.
        for (int i = 0; i < 100; i++)
        {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
            Thread.sleep(50);
        }
        fail("timed out");
        // fail throws, so this return is never reached.
        return null;
    }

    /** Waits for a screen of the class, and for an Alert its text. */
    public <T extends Displayable> T screen(Class<T> type) throws Exception
    {
        return type.cast(waitFor(() -> type.isInstance(display.getCurrent()) ? display.getCurrent() : null));
    }

    /** Reads the shown alert and dismisses it. */
    public String alert() throws Exception
    {
        Alert alert = screen(Alert.class);
        // Dismissed as a user would, then waited out so the next step sees the following screen.
        access.commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor(() -> display.getCurrent() != alert);
        return alert.getString();
    }

    public void keys(String text) throws Exception
    {
        for (char c : text.toCharArray())
            key(c);
    }

    public void key(int code) throws Exception
    {
        access.keyPressed(code);
        access.keyReleased(code);
        // The pause lets the MIDlet handle each key before the next arrives.
        Thread.sleep(30);
    }

    /** Chooses the menu command with the label on the current screen, once it is there. */
    public void command(String label) throws Exception
    {
        // getCommands is not public, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Object[] found = waitFor(() -> {
            Displayable current = display.getCurrent();
            for (Object c : (Vector<?>) commands.invoke(current))
                if (((Command) c).getLabel().equals(label))
                    return new Object[] { c, current };
            return null;
        });
        access.commandAction((Command) found[0], (Displayable) found[1]);
    }

    /** Picks the entry of the current list that starts with the text, once it is there. */
    public void select(String entry) throws Exception
    {
        Object[] found = waitFor(() -> {
            if (display.getCurrent() instanceof List)
            {
                List list = (List) display.getCurrent();
                // Prefix match; the first matching entry wins.
                for (int i = 0; i < list.size(); i++)
                    if (list.getString(i).startsWith(entry))
                        return new Object[] { list, i };
            }
            return null;
        });
        List list = (List) found[0];
        // Selects the entry and fires SELECT_COMMAND as an implicit list does.
        list.setSelectedIndex((Integer) found[1], true);
        access.commandAction(List.SELECT_COMMAND, list);
    }

    /** Waits for a form with the title and gives the text of its string items. */
    public String form(String title) throws Exception
    {
        Form form = waitFor(() -> display.getCurrent() instanceof Form && title.equals(display.getCurrent().getTitle())
            ? (Form) display.getCurrent() : null);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof StringItem)
                text.append(((StringItem) form.get(i)).getText());
        return text.toString();
    }

    /** Fills the text field or picks the choice with the label on the current form, once it is there. */
    public void fill(String label, Object value) throws Exception
    {
        Item item = waitFor(() -> {
            if (display.getCurrent() instanceof Form)
            {
                Form form = (Form) display.getCurrent();
                for (int i = 0; i < form.size(); i++)
                    if (label.equals(form.get(i).getLabel()))
                        return form.get(i);
            }
            return null;
        });
        // Anything other than a TextField is taken as a ChoiceGroup; value must be a String or an
        // Integer to match.
        if (item instanceof TextField)
            ((TextField) item).setString((String) value);
        else
            ((ChoiceGroup) item).setSelectedIndex((Integer) value, true);
    }
}
