package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads resources and images from the MIDlet suite, and small text helpers.
 */
public final class ImageLoader
{
    /**
     * Replaces every occurrence of a text.
     */
    public static String replace(String text, String from, String to)
    {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) >= 0)
        {
            result.append(text.substring(start, found)).append(to);
            start = found + from.length();
        }
        result.append(text.substring(start));
        return result.toString();
    }

    /**
     * @return the phone's locale, or null
     */
    public static String getLocale()
    {
        return System.getProperty("microedition.locale");
    }

    /**
     * Loads an image resource.
     *
     * @throws IOException when the resource is missing
     */
    public static Image load(String name) throws IOException
    {
        return Image.createImage(name);
    }

    /**
     * Opens a resource of the MIDlet suite.
     *
     * @throws IOException when the resource is missing
     */
    public static InputStream openResource(String name) throws IOException
    {
        InputStream stream = ImageLoader.class.getResourceAsStream(name);
        if (stream == null)
            throw new IOException("Resource not found: " + name);
        return stream;
    }
}
