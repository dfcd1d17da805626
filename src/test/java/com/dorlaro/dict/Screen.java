package com.dorlaro.dict;

import com.dorlaro.Phone;

/**
 * Reads what the dictionary's canvas shows, a visible line a row; the hidden tags in braces.
 */
final class Screen
{
    static String text(Dict dict)
    {
        StringBuffer sb = new StringBuffer();
        // The lines vector is held locked while it is walked, so it is not read midway through a
        // change made under the same lock.
        synchronized (dict.canvas.lines)
        {
            for (Object o : dict.canvas.lines)
            {
                if (o instanceof MenuItem)
                {
                    MenuItem item = (MenuItem) o;
                    // An item without text is an icon and is written as "<icon>".
                    sb.append(item.getText() == null ? "<icon>" : item.getText());
                    // An item that is not visible gets no line break, so it runs on into whatever
                    // follows it.
                    if (item.visible)
                        sb.append('\n');
                }
                else
                {
                    sb.append('{').append(((TaggedString) o).value).append('}');
                }
            }
        }
        return sb.toString();
    }

    /** Holds the delete key, which clears the search line, and waits for the info screen. */
    static void clear(Dict dict) throws Exception
    {
        dict.canvas.keyRepeated(dict.canvas.getKeyCode(javax.microedition.lcdui.Canvas.LEFT));
        shows(dict, "www.lexiware.example");
    }

    /** Waits until the canvas shows the text. */
    static String shows(Dict dict, String expected) throws Exception
    {
        try
        {
            // Returning null means the text has not appeared yet; the full screen is returned once
            // it has.
            return Phone.waitFor(() -> text(dict).contains(expected) ? text(dict) : null);
        }
        catch (AssertionError e)
        {
            // On timeout, the failure reports the typed search text and what the screen showed.
            throw new AssertionError("expected " + expected + " for " + dict.canvas.searchState.text + " in:\n" + text(dict));
        }
    }
}
