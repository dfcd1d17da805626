/*
 * Runs online dictionary lookups. connect creates and starts an HttpClient bound to the display,
 * and search sends a form-encoded query naming this object as listener. parseResponse then clears
 * the canvas lines and rebuilds them from pipe-separated records, and handleError turns failures
 * into alerts. A static quicksort orders Vectors of Sortable elements.
 */
package com.dorlaro.dict;

import java.io.IOException;
import java.util.Vector;

import com.dorlaro.teacher.Sortable;
import unnamed.HttpClient;
import unnamed.HttpListener;

/**
 * HTTP Searcher Class
 */
public class DictHttpSearcher implements HttpListener {
    /**
     * Supplies the display, canvas, config and settings; the no-argument constructor leaves it
     * null, which only suits the static sort.
     */
    private Dict dict;
    private HttpClient httpClient;

    public DictHttpSearcher(Dict dict) {
        this.dict = dict;
    }

    /**
     * Creates and starts the HTTP client
     *
     * @throws DictException
     */
    public final void connect() throws DictException {
        this.httpClient = new HttpClient();
        if (this.httpClient == null)
            throw new DictException("Cannot load HttpClient");
        try {
            this.httpClient.init(this.dict.display);
        } catch (Exception e) {
            throw new DictException("HttpClient init: " + e.toString());
        }
        this.httpClient.start();
    }

    /**
     * Method for parsing Responce
     *
     * @param response String containing the responce to be parsed
     * @throws IOException
     */
    public final void parseResponse(String response)
            throws IOException {
        // Clears the lines and resets scrolling while holding the lines lock.
        synchronized (dict.canvas.lines) {
            dict.canvas.lines.removeAllElements();
            dict.canvas.scrollPos = 0;
        }

        boolean firstEntry = true;
        // Records are separated by '|' and fields by ';'.
        String[] lines = HttpClient.split(response, "|");
        for (int i = 0; i < lines.length; i++) {
            String[] s = HttpClient.split(lines[i], ";");
            // The first record must be VER;1.1, otherwise an IOException is thrown before any
            // entry is added.
            if (i == 0 && (s.length < 2 || !s[0].equals("VER") || !s[1].equals("1.1"))) {
                throw new IOException("Incorrect protocol version or corrupted data");
            }
            // W records are entries passed to addEntry with flag true; the first one is preceded
            // by a heading line with UI text 53.
            if (s.length >= 3 && s[0].equals("W")) {
                if (firstEntry) {
                    MenuItem mi = new MenuItem(Dict.UITexts[53], false);
                    mi.indent = 2;
                    mi.left = 2;
                    dict.canvas.addLine(mi);
                    firstEntry = false;
                }

                dict.canvas.addEntry(s[1], s[2], true);
            }
            if (s.length >= 3 && s[0].equals("T")) {
                dict.canvas.addEntry(s[1], s[2], false);
            }
            if (s.length > 0 && s[0].equals("N")) {
                MenuItem m = new MenuItem(Dict.UITexts[18], true);
                m.indent = 2;
                dict.canvas.addLine(m);
            }
            if (s.length >= 2 && s[0].equals("M")) {
                MenuItem m = new MenuItem(s[1], false);
                m.indent = 2;
                m.left = 2;
                dict.canvas.addLine(m);
            }
            // A B record sets the registration number to "b", saves the settings and resets
            // activationLevel to 0.
            if (s.length > 0 && s[0].equals("B")) {
                // reset the registration number
                dict.settings.registrationNumber = "b";
                dict.settings.saveSettings();
                DictionaryCanvas.activationLevel = 0;
            }
            // An SA record adds a hidden text item with UI text 67, followed by the see-also image
            // item.
            if (s.length > 0 && s[0].equals("SA")) {
                MenuItem m = new MenuItem(Dict.UITexts[67]);
                m.visible = false;
                m.indent = 5;
                dict.canvas.addLine(m);
                m = new MenuItem(dict.canvas.seeAlsoImage);
                m.indent = 1;
                m.top = 0;
                dict.canvas.addLine(m);
            }
            // VF records become entries whose first field is wrapped in parentheses.
            if (s.length >= 3 && s[0].equals("VF")) {
                dict.canvas.addEntry("(" + s[1] + ")", s[2], false);
            }
        }
    }


    /**
     * HTTP exception handler Method
     *
     * @param e Exception to be handled
     */
    public final void handleError(Exception e) {
        if (e instanceof IOException) {
            // For I/O failures the canvas is made current before the alert is shown.
            this.dict.display.setCurrent(this.dict.canvas);
            this.dict.errorMessage(Dict.UITexts[50] + e.toString());
        } else if (e instanceof SecurityException) {
            this.dict.errorMessage(Dict.UITexts[51] + " (" + e.toString() + ")");
        } else {
            this.dict.errorMessage("Unknown HTTP exception (" + e.toString() + ")");
        }
    }

    public final void cancel() {
        // Requires connect to have run, since httpClient is only assigned there.
        this.httpClient.close();
    }

    /**
     * Method for formatig and running a Search Request
     *
     * @param word Text of the Word to search for
     */
    public final void search(String word) {
        String lang1 = dict.config.lang1Name.toLowerCase();
        String lang2 = dict.config.lang2Name.toLowerCase();
        String currentPlatform = System.getProperty("microedition.platform");

        // code of the current UI language
        String uiLang = "";
        // UI languages other than 0, 1 and 2 send an empty uilang.
        switch (dict.settings.getLanguage()) {
            case 0:
                uiLang = "en";
                break;
            case 1:
                uiLang = "cz";
                break;
            case 2:
                uiLang = "de";
                break;
            default:
                break;
        }
        if (currentPlatform == null) currentPlatform = "";

        // With searchDirection 1, lang1 is sent as the source and lang2 as the target. The
        // registration number is sent through rot13, and the platform string and IMEI are
        // URL-encoded.
        httpClient.request(
                "http://dictsrv.vendor.example/find.php",
                "ver=1.1&q=" + HttpClient.encode(word) + "&lang1=" + (dict.searchDirection == 1 ? dict.config.lang1Name : dict.config.lang2Name) + "&lang2=" + (dict.searchDirection == 1 ? dict.config.lang2Name : dict.config.lang1Name) + "&hash=" + SettingsForm.rot13(dict.settings.registrationNumber) + "&uilang=" + uiLang + "&platform=" + HttpClient.encode(currentPlatform) + "&imei=" + HttpClient.encode(HttpClient.readImei()),
                this,
                dict.canvas
        );
    }

    public DictHttpSearcher() {}

    /**
     * Sorts in place in ascending compareTo order; for an empty Vector high is -1 and nothing
     * happens.
     */
    public static void sort(Vector vector) {
        quickSort(vector, 0, vector.size() - 1);
    }

    /**
     * Partitions around the last element: i moves up past smaller elements, j moves down past
     * larger ones, and out-of-place pairs are swapped. For example [3,1,2] with pivot 2 swaps to
     * [1,3,2], then moves the pivot to [1,2,3] and recurses on single elements.
     */
    private static void quickSort(Vector vector, int low, int high) {
        if (high > low) {
            Object pivot = vector.elementAt(high);
            int i = low - 1;
            int j = high;

            while (true) {
                while (((Sortable) vector.elementAt(++i)).compareTo(pivot) < 0) ;
                while (j > 0 && ((Sortable) vector.elementAt(--j)).compareTo(pivot) > 0) ;
                if (i >= j) {
                    break;
                }
                swap(vector, i, j);
            }

            swap(vector, i, high);
            quickSort(vector, low, i - 1);
            quickSort(vector, i + 1, high);
        }
    }

    private static void swap(Vector vector, int i, int j) {
        Object w = vector.elementAt(i);
        vector.setElementAt(vector.elementAt(j), i);
        vector.setElementAt(w, j);
    }
}
