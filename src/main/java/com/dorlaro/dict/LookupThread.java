/*
 * Runs dictionary searches on a background thread that waits on a lock until postCommand hands it
 * a lookup or a request for more results. A lookup normalizes the query taken from the screen and
 * finds a starting offset in the index, either from a cache of earlier prefix matches or from a
 * two-letter table resource. It then scans length-prefixed index records byte by byte until one
 * starts with the query. From that record on, processResults decodes headwords with readRecord,
 * follows their 3-byte translation offsets through a second reader, and adds lines to the canvas.
 * The offset field carries the position between these steps, and a new lookup sets the volatile
 * interrupted flag so an unfinished scan or listing stops early.
 */
package com.dorlaro.dict;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Start the thread once after construction; run() never returns, and work is handed to it through
 * postCommand.
 */
public final class LookupThread extends Thread {
    /** Indicates there is no pending command for the thread. */
    private static final int NO_COMMAND = 0;

    /** Value of the pending command for searching dictionary index. */
    static final int LOOKUP_COMMAND = 1;

    /** Value of the pending command for getting contents of a dictionary entry. */
    static final int GET_RESULT_COMMAND = 2;

    /**
     * When true, the next lookup empties the prefix cache before searching and then clears the
     * flag again; it is read and written without taking the lock.
     */
    public boolean resetRequested = false;

    private DictionaryCanvas screen;
    private Dict dictionary;

    /**
     * Cache of IndexEntry objects, each pairing a normalized query of at least two characters with
     * the index offset of the first record that began with it; searchStream fills it,
     * findCachedPrefix reads it and trimCache prunes it.
     */
    private Vector entries;

    /**
     * Maps each raw data byte (0 to 255) to the character shown or compared; built once by
     * initCharMap.
     */
    private char []charMap;

    /**
     * Set by postCommand on another thread for each new lookup and cleared by run when the next
     * command starts; volatile so the scan and listing loops see the change while they are
     * running.
     */
    private volatile boolean interrupted = false;

    /**
     * Shared index position: searchStream leaves the matched record's start here, processResults
     * adds each decoded record's length, and zero means a GET_RESULT_COMMAND has nothing to
     * continue from.
     */
    private IntHolder offset = new IntHolder(0);

    /**
     * Two readers let the index reader stay on the current headword's offset list while dataReader
     * jumps to translation records.
     */
    private DataReader indexReader;
    private DataReader dataReader;

    /**
     * Exact length classifyWord requires of a key.
     */
    public static final int WORD_LENGTH = 15;

    /**
     * pendingCommand is written by postCommand and taken by run, both under lock; currentCommand
     * is the command run is executing now.
     */
    private int pendingCommand = NO_COMMAND;
    private int currentCommand = NO_COMMAND;
    private Object lock = new Object();

    /**
     * Captured once at the start of a lookup, so later edits to the search text do not change a
     * scan already under way.
     */
    private String query;

    /**
     * Constructor.
     */
    public LookupThread(DictionaryCanvas screen, Dict dictionary) throws DictionaryException {
        super();
        this.screen = screen;
        this.dictionary = dictionary;
        // The character table must be filled before any record is decoded; creating both readers
        // here lets a DictionaryException reach the caller instead of surfacing inside run.
        initCharMap();
        this.entries = new Vector();

        indexReader = this.dictionary.createDataReader();
        dataReader = this.dictionary.createDataReader();
    }

    /**
     * Infinitely reacts to search commands.
     */
    public final void run() {

        // The unlocked check lets a command posted while the previous one ran start at once. The
        // second check inside the lock closes the gap where postCommand could set a command and
        // notify just before wait begins, which would otherwise leave the thread asleep with work
        // pending.
        while (true) {
            if (pendingCommand == NO_COMMAND) {
                currentCommand = NO_COMMAND;
                synchronized (lock) {
                    try {
                        System.gc();
                        if (pendingCommand == NO_COMMAND) lock.wait();
                    }
                    catch (IllegalMonitorStateException e) {
                        System.out.println("wait(): We don't own this monitor.");
                    }
                    catch (InterruptedException e) {
                        System.out.println("Thread interrupted while sleeping.");
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                }
            }

            // Taking the command and clearing interrupted together under the lock means a lookup
            // posted after this point sets interrupted again and stops the command started here.
            synchronized (lock) {
                interrupted = false;
                currentCommand = pendingCommand;
                pendingCommand = NO_COMMAND;
            }

            switch (currentCommand) {

            case LOOKUP_COMMAND:

                query = screen.searchState.text;

                try {
                    // Emptying the list and resetting the scroll position while holding the list's
                    // monitor makes the two changes appear together to other code that locks the
                    // same list.
                    synchronized (screen.lines) {
                        screen.lines.removeAllElements();
                        screen.scrollPos = 0;
                    }

                    // Zeroing first means an empty lookup leaves a later GET_RESULT_COMMAND with
                    // nothing to continue.
                    offset.value = 0;

                    // An empty query shows the info lines instead of searching; the break leaves
                    // the switch, not the loop.
                    if (query.length() == 0) {
                        screen.buildInfoLines();
                        screen.repaint();
                        break;
                    }

                    if (resetRequested) {
                        entries.removeAllElements();
                        resetRequested = false;
                    }

                    // Uses the query text itself; any interruption during the scan is checked
                    // right after.
                    boolean foundMatch = searchStream(query, indexReader);

                    // if another search was started when this one
                    // was underway, just stop immediately
                    if (interrupted) {
                        break;
                    }

                    // processResults runs with def true, so it keeps adding records until the
                    // screen holds enough lines to scroll.
                    if (foundMatch) {
                        processResults(indexReader, true);
                    }
                    else {
                        MenuItem mi = new MenuItem(Dict.UITexts[18], true);
                        mi.indent = 2;
                        screen.addLine(mi);

                        screen.repaint();
                    }
                }
                catch (java.lang.OutOfMemoryError err) {
                    // Running out of memory discards everything shown for this lookup and replaces
                    // it with one message line; the thread then keeps serving later commands.
                    synchronized (screen.lines) {
                        screen.lines.removeAllElements();
                        screen.scrollPos = 0;
                    }
                    screen.addLine(new MenuItem("Out of memory"));

                    screen.repaint();
                }
                break;

            case GET_RESULT_COMMAND:

                // Continuing needs a nonzero offset; lookups that were empty, or whose scan was
                // interrupted or passed the query's place in the index, leave it at zero, so the
                // request is ignored.
                if (offset.value != 0) {
                    processResults(indexReader, true);
                }
                break;
            }
        }
    }

    /**
     * Triggers a search command.
     *
     * @param command command number to set
     * @see #LOOKUP_COMMAND
     * @see #GET_RESULT_COMMAND
     */
    public final void postCommand(int command) {
        // Only a lookup interrupts running work; a GET_RESULT_COMMAND just queues. Posting twice
        // before run takes the first command overwrites it, so the later command is the one that
        // runs. notify wakes the thread if it waits on lock; if it is busy it finds pendingCommand
        // on its next pass through the loop.
        synchronized (lock) {
            if (command == LOOKUP_COMMAND) {
                interrupted = true;
            }
            pendingCommand = command;

            try {
                lock.notify();
            }
            catch (IllegalMonitorStateException e) {
                System.out.println("notify(): We don't own this monitor.");
            }
        }
    }

    /**
     * Starts from the identity mapping, so every byte stands for the character with the same
     * value, then overrides selected byte values with other Unicode characters; bytes not listed,
     * such as the ASCII letters, keep their own value.
     */
    private void initCharMap()
    {
        charMap = new char[256];

        for (int i = 0; i <= 255; i++) {
            charMap[i] = (char) i;
        }

        charMap[0x01] = 0x0252;
        charMap[0x02] = 0x0259;
        charMap[0x03] = 0x028c;
        charMap[0x04] = 0x0254;
        charMap[0x05] = 0x028a;
        charMap[0x06] = 0x026a;
        charMap[0x07] = 0x0283;
        charMap[0x08] = 0x0292;
        charMap[0x0a] = 0x014b;
        charMap[0x0b] = 0x03b8;
        charMap[0x0e] = 0x011f;
        charMap[0x0f] = 0x0130;
        charMap[0x10] = 0x0131;
        charMap[0x81] = 0x00ff;
        charMap[0x82] = 0x00c0;
        charMap[0x83] = 0x00c3;
        charMap[0x84] = 0x00c5;
        charMap[0x85] = 0x00c6;
        charMap[0x86] = 0x00c8;
        charMap[0x87] = 0x00ca;
        charMap[0x88] = 0x00cc;
        charMap[0x89] = 0x00cf;
        charMap[0x8a] = 0x00d1;
        charMap[0x8b] = 0x00d2;
        charMap[0x8c] = 0x00d5;
        charMap[0x8d] = 0x00d8;
        charMap[0x8e] = 0x00d9;
        charMap[0x8f] = 0x00db;
        charMap[0x90] = 0x00de;
        charMap[0x91] = 0x00e0;
        charMap[0x92] = 0x00e3;
        charMap[0x93] = 0x00e5;
        charMap[0x94] = 0x00e6;
        charMap[0x95] = 0x00e8;
        charMap[0x96] = 0x00ea;
        charMap[0x97] = 0x00ec;
        charMap[0x98] = 0x00ef;
        charMap[0x99] = 0x00f0;
        charMap[0x9a] = 0x00f1;
        charMap[0x9b] = 0x00f2;
        charMap[0x9c] = 0x00f5;
        charMap[0x9d] = 0x00f8;
        charMap[0x9e] = 0x00f9;
        charMap[0x9f] = 0x00fb;
        charMap[0xa0] = 0x00fe;
        charMap[0xa1] = 0x0104;
        charMap[0xa2] = 0x02d8;
        charMap[0xa3] = 0x0141;
        charMap[0xa4] = 0x00a4;
        charMap[0xa5] = 0x013d;
        charMap[0xa6] = 0x015a;
        charMap[0xa7] = 0x00a7;
        charMap[0xa8] = 0x00a8;
        charMap[0xa9] = 0x0160;
        charMap[0xaa] = 0x015e;
        charMap[0xab] = 0x0164;
        charMap[0xac] = 0x0179;
        charMap[0xad] = 0x00ad;
        charMap[0xae] = 0x017d;
        charMap[0xaf] = 0x017b;
        charMap[0xb0] = 0x00b0;
        charMap[0xb1] = 0x0105;
        charMap[0xb2] = 0x02db;
        charMap[0xb3] = 0x0142;
        charMap[0xb4] = 0x00b4;
        charMap[0xb5] = 0x013e;
        charMap[0xb6] = 0x015b;
        charMap[0xb7] = 0x02c7;
        charMap[0xb8] = 0x00b8;
        charMap[0xb9] = 0x0161;
        charMap[0xba] = 0x015f;
        charMap[0xbb] = 0x0165;
        charMap[0xbc] = 0x017a;
        charMap[0xbd] = 0x02dd;
        charMap[0xbe] = 0x017e;
        charMap[0xbf] = 0x017c;
        charMap[0xc0] = 0x0154;
        charMap[0xc1] = 0x00c1;
        charMap[0xc2] = 0x00c2;
        charMap[0xc3] = 0x0102;
        charMap[0xc4] = 0x00c4;
        charMap[0xc5] = 0x0139;
        charMap[0xc6] = 0x0106;
        charMap[0xc7] = 0x00c7;
        charMap[0xc8] = 0x010c;
        charMap[0xc9] = 0x00c9;
        charMap[0xca] = 0x0118;
        charMap[0xcb] = 0x00cb;
        charMap[0xcc] = 0x011a;
        charMap[0xcd] = 0x00cd;
        charMap[0xce] = 0x00ce;
        charMap[0xcf] = 0x010e;
        charMap[0xd0] = 0x0110;
        charMap[0xd1] = 0x0143;
        charMap[0xd2] = 0x0147;
        charMap[0xd3] = 0x00d3;
        charMap[0xd4] = 0x00d4;
        charMap[0xd5] = 0x0150;
        charMap[0xd6] = 0x00d6;
        charMap[0xd7] = 0x00d7;
        charMap[0xd8] = 0x0158;
        charMap[0xd9] = 0x016e;
        charMap[0xda] = 0x00da;
        charMap[0xdb] = 0x0170;
        charMap[0xdc] = 0x00dc;
        charMap[0xdd] = 0x00dd;
        charMap[0xde] = 0x0162;
        charMap[0xdf] = 0x00df;
        charMap[0xe0] = 0x0155;
        charMap[0xe1] = 0x00e1;
        charMap[0xe2] = 0x00e2;
        charMap[0xe3] = 0x0103;
        charMap[0xe4] = 0x00e4;
        charMap[0xe5] = 0x013a;
        charMap[0xe6] = 0x0107;
        charMap[0xe7] = 0x00e7;
        charMap[0xe8] = 0x010d;
        charMap[0xe9] = 0x00e9;
        charMap[0xea] = 0x0119;
        charMap[0xeb] = 0x00eb;
        charMap[0xec] = 0x011b;
        charMap[0xed] = 0x00ed;
        charMap[0xee] = 0x00ee;
        charMap[0xef] = 0x010f;
        charMap[0xf0] = 0x0111;
        charMap[0xf1] = 0x0144;
        charMap[0xf2] = 0x0148;
        charMap[0xf3] = 0x00f3;
        charMap[0xf4] = 0x00f4;
        charMap[0xf5] = 0x0151;
        charMap[0xf6] = 0x00f6;
        charMap[0xf7] = 0x00f7;
        charMap[0xf8] = 0x0159;
        charMap[0xf9] = 0x016f;
        charMap[0xfa] = 0x00fa;
        charMap[0xfb] = 0x0171;
        charMap[0xfc] = 0x00fc;
        charMap[0xfd] = 0x00fd;
        charMap[0xfe] = 0x0163;
        charMap[0xff] = 0x02d9;
    }

    /**
     * Maps the given character to its ultimate representation in a Character form.
     *
     * @param c the required parameter
     * @return the mapped character
     */
    private char mapChar(int c) {
        // Values outside 0 to 255, including the -1 a reader returns at end of data, come back as
        // '#', which normalizeChar then turns into '`'.
        if (c < 0 || c > 255) {
            return '#';
        }

        return charMap[c];
    }

    /**
     * Returns a unicode character normalized as its equivalent in the a-z interval. Uppercase
     * characters are converted to lowercase; anything outside a-z becomes '`'.
     *
     * @param c the character to normalize
     * @return the normalized character
     */

    public static char normalizeChar(char c) {
        // Each listed code point first collapses to a base letter in upper or lower case, and
        // every other character keeps its own value; for example 0x00c9 becomes 'E' and then 'e'
        // after lowercasing.
        char base;

        switch (c) {
        case 0x00c0:
        case 0x00c1:
        case 0x00c2:
        case 0x00c3:
        case 0x00c4:
        case 0x00c5:
        case 0x00c6:
        case 0x0102:
        case 0x0104:
            base = 'A';
            break;
        case 0x00c7:
        case 0x0106:
        case 0x010c:
            base = 'C';
            break;
        case 0x00c8:
        case 0x00c9:
        case 0x00ca:
        case 0x00cb:
        case 0x0118:
        case 0x011a:
            base = 'E';
            break;
        case 0x00cc:
        case 0x00cd:
        case 0x00ce:
        case 0x00cf:
        case 0x0130:
            base = 'I';
            break;
        case 0x00d1:
        case 0x0143:
        case 0x0147:
            base = 'N';
            break;
        case 0x00d2:
        case 0x00d3:
        case 0x00d4:
        case 0x00d5:
        case 0x00d6:
        case 0x00d8:
        case 0x0150:
            base = 'O';
            break;
        case 0x00d9:
        case 0x00da:
        case 0x00db:
        case 0x00dc:
        case 0x016e:
        case 0x0170:
            base = 'U';
            break;
        case 0x00dd:
            base = 'Y';
            break;
        case 0x00de:
        case 0x0162:
        case 0x0164:
            base = 'T';
            break;
        case 0x00df:
        case 0x015b:
        case 0x015f:
        case 0x0161:
            base = 's';
            break;
        case 0x00e0:
        case 0x00e1:
        case 0x00e2:
        case 0x00e3:
        case 0x00e4:
        case 0x00e5:
        case 0x00e6:
        case 0x0103:
        case 0x0105:
            base = 'a';
            break;
        case 0x00e7:
        case 0x0107:
        case 0x010d:
            base = 'c';
            break;
        case 0x00e8:
        case 0x00e9:
        case 0x00ea:
        case 0x00eb:
        case 0x00f0:
        case 0x0119:
        case 0x011b:
            base = 'e';
            break;
        case 0x00ec:
        case 0x00ed:
        case 0x00ee:
        case 0x00ef:
        case 0x0131:
            base = 'i';
            break;
        case 0x00f1:
        case 0x0144:
        case 0x0148:
            base = 'n';
            break;
        case 0x00f2:
        case 0x00f3:
        case 0x00f4:
        case 0x00f5:
        case 0x00f6:
        case 0x00f8:
        case 0x0151:
            base = 'o';
            break;
        case 0x00f9:
        case 0x00fa:
        case 0x00fb:
        case 0x00fc:
        case 0x016f:
        case 0x0171:
            base = 'u';
            break;
        case 0x00fd:
        case 0x00ff:
            base = 'y';
            break;
        case 0x00fe:
        case 0x0163:
        case 0x0165:
            base = 't';
            break;
        case 0x010e:
        case 0x0110:
            base = 'D';
            break;
        case 0x010f:
        case 0x0111:
            base = 'd';
            break;
        case 0x011f:
            base = 'g';
            break;
        case 0x0139:
        case 0x013d:
        case 0x0141:
            base = 'L';
            break;
        case 0x013a:
        case 0x013e:
        case 0x0142:
            base = 'l';
            break;
        case 0x0154:
        case 0x0158:
            base = 'R';
            break;
        case 0x0155:
        case 0x0159:
            base = 'r';
            break;
        case 0x015a:
        case 0x015e:
        case 0x0160:
            base = 'S';
            break;
        case 0x0179:
        case 0x017b:
        case 0x017d:
            base = 'Z';
            break;
        case 0x017a:
        case 0x017c:
        case 0x017e:
            base = 'z';
            break;
        default:
            base = c;
            break;
        }

        char lower = Character.toLowerCase(base);

        // Everything outside '`' through 'z' (96 to 122) becomes '`', so 'Q' gives 'q' but a digit
        // or space gives '`'. Keeping results in this 27-value range is what findIndexOffset
        // relies on when it subtracts 96.
        if (lower < 96 || lower > 122) {
            lower = 96;
        }

        return lower;
    }

    /**
     * Finds the index offset for the given prefix.
     *
     * @param keyword the required parameter
     * @param offset the required parameter
     * @return true if successful
     */
    private boolean findIndexOffset(String keyword, IntHolder offset)
    {
        // Keys shorter than two characters are padded with '`' so two characters always exist; the
        // keyword is expected to be normalized, so each character is a single byte between 96 and
        // 122.
        if (keyword.length() < 2) {
            keyword = keyword + "```";
        }

        final byte []key = keyword.getBytes();
        // Reads the first two characters as base-27 digits, '`' as 0 and 'a' to 'z' as 1 to 26,
        // giving a slot from 0 to 728. For "b", padded to "b```", the slot is 27*2+0 = 54, so the
        // 3-byte entry at byte 162 is read.
        final int second = 27 * (key[0] - 96) + (key[1] - 96);
        DataInputStream index;

        try {
            index =
                new DataInputStream(unnamed.ImageLoader.openResource("/index" +
                                                     dictionary.searchDirection +
                                                     ".bin"));

            // each index record is 3 bytes long
            index.skip(second * 3);
            // The three bytes form a little-endian 24-bit offset: bytes 0x10, 0x02, 0x00 give
            // 0x000210, which is 528.
            offset.value = 0;
            offset.value |= (index.read() & 0xFF);
            offset.value |= (index.read() & 0xFF) << 8;
            offset.value |= (index.read() & 0xFF) << 16;
            index.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // A slot holding 0xFFFFFF yields false, so the search reports no match.
        if (offset.value == 0xFFFFFF) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the given text is a valid key for the dictionary.
     *
     * @param key the word
     * @param config The config object of the loaded dictionary
     * @return <ul>
     * <li>0 not a valid key
     * <li>1 valid key
     * <li>2 valid key whose twelfth character is 'b'
     * </ul>
     */
    public static int classifyWord(String key, DictConfig config) {
        // The key is lowercased and trimmed, and must be exactly WORD_LENGTH characters of a to z
        // or digits. Characters 12 and 13 must equal the first two characters of the dictionary
        // id, and character 14 must not sort below the id's third.
        key = key.toLowerCase().trim();
        int len = key.length();

        if (len != WORD_LENGTH) {
            return 0;
        }

        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);

            if ((c < 'a' || c > 'z') && !Character.isDigit(c)) {
                return 0;
            }
        }

        String id = config.dictId.toLowerCase();

        if (key.charAt(12) != id.charAt(0) || key.charAt(13) != id.charAt(1)) {
            return 0;
        }

        if (key.charAt(14) < id.charAt(2)) {
            return 0;
        }

        // Five sums start at 0, 16, 32, 48 and 64 and take in the bytes of every position except 6
        // to 10: c[0] adds each byte, c[1] subtracts twice it, c[2] adds it times its position,
        // c[3] adds five times it and c[4] three times it.
        byte []k = key.getBytes();
        int []c = new int[5];

        for (int i = 0; i < c.length; i++) {
            c[i] = (i << 4);
        }

        for (int i = 0; i < len; i++) {
            if (i > 5 && i < 11) {
                continue;
            }

            int t = k[i];
            c[0] += t;

            if (t == k[i]) {
                c[1] -= (t << 1);
            }

            for (int w = 1; w <= 1; w++) {
                c[2] += t * i;

                if (w > 0) {
                    c[3] += t * 5;
                }
                else {
                    System.err.println("Display too small!");
                }
                c[4] += t * 3;
            }
        }

        byte []s = new byte[c.length];

        // Each sum becomes the letter 'a' plus its absolute value mod 26; a sum of -30 gives 30
        // mod 26 = 4, which is 'e'. The five letters must equal characters 6 to 10, and a passing
        // key gives 2 when character 11 is 'b' and 1 otherwise.
        for (int i = 0; i < c.length; i++) {
            s[i] = (byte) (97 + Math.abs(c[i]) % 26);
        }

        String s0 = new String(s);

        if (!s0.equals(key.substring(6, 11))) {
            return 0;
        }
        else if (key.charAt(11) == 'b') {
            return 2;
        }
        else {
            return 1;
        }
    }

    /**
     * Looks up the longest cached prefix of the keyword and stores its offset.
     */
    private boolean findCachedPrefix(String keyword, IntHolder offset)
    {
        // Only entries longer than the best match so far are tried, and each is compared with the
        // keyword cut to its own length, so the longest cached prefix wins. With entries "ab" at
        // 100 and "abc" at 150 and keyword "abcd", offset ends as 150. When the keyword is not
        // longer than an entry, the whole keyword is compared, which matches only an entry equal
        // to it. With no match, offset is left untouched and the result is false.
        int size = 0;
        String prefix = new String();

        for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
            final IndexEntry ie = (IndexEntry) e.nextElement();

            if (ie.word.length() > size) {
                try {
                    if (keyword.length() > ie.word.length()
                        && ie.word.length() > 0) {
                        prefix = keyword.substring(0, ie.word.length());
                    }
                    else {
                        prefix = keyword;
                    }
                }
                catch (IndexOutOfBoundsException e2) {}

                if (ie.word.equals(prefix)) {
                    offset.value = ie.offset;
                    size = ie.word.length();
                }
            }
        }

        if (size > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes cached prefixes longer than the given length.
     */
    private void trimCache(int length) {
        // Walks backwards so removing an element does not shift elements not yet visited.
        // searchStream passes the query length minus one, so for "abcd" every entry of four or
        // more characters goes, while "ab" and "abc" stay as starting points.
        for (int i = entries.size() - 1; i >= 0; i--) {
            final IndexEntry e = (IndexEntry) entries.elementAt(i);

            if (e.word.length() > length) {
                entries.removeElementAt(i);
            }
        }
    }

    /**
     * Scans the index data file for the given prefix.
     *
     * @param text the searched text
     * @param reader reader of the index data
     * @return true if a record beginning with the prefix was found; its offset is then
     *         stored in the offset field.
     */
    private boolean searchStream(String text, DataReader reader)
    {
        try {
            final StringBuffer normalized = new StringBuffer();

            for (int i = 0; i < text.length(); i++) {
                normalized.append(normalizeChar(text.charAt(i)));
            }

            final String normalizedText = normalized.toString();

            trimCache(normalizedText.length() - 1);

            if (normalizedText.length() == 0) {
                offset.value = 0;
                return false;
            }

            offset.value = 0;

            // The cache is tried first; findIndexOffset runs only when no cached prefix fits.
            // Either way offset now holds the record where the scan begins.
            if (!findCachedPrefix(normalizedText, offset) &&
                !findIndexOffset(normalizedText, offset)) {
                offset.value = 0;
                return false;
            }

            reader.seek(offset.value);

            // position of the compared character in the text
            int matched = 0;
            // offset of the record being compared
            int recordStart = offset.value;
            // 0: read record length, 1: compare characters, 2: skip to next record
            int state = 0;
            // length of the record being compared
            int recordLength = 0;
            // bytes read from the record being compared
            int recordRead = 0;

            // Recording is on while a record's leading bytes are compared, and it is turned off
            // whenever the scan leaves that record or matches it.
            reader.recording = true;

            while (true) {
                // Checked before every byte, so a new lookup stops the scan within one read;
                // offset is zeroed so a GET_RESULT_COMMAND cannot continue from here.
                if (interrupted) {
                    offset.value = 0;
                    reader.close();
                    return false;
                }

                int ch = reader.read();
                offset.value++;
                recordRead++;

                // A record's first byte is its total length including that byte; recordRead
                // already counts it, which is what lets the skip below land exactly on the next
                // record.
                if (state == 0) {
                    recordLength = ch;
                    state = 1;
                    continue;
                }

                if (state == 1) {
                    char mapped, normalizedChar;
                    mapped = mapChar(ch);
                    normalizedChar = normalizeChar(mapped);

                    // The scan assumes records are sorted by normalized text: a record whose
                    // character sorts below the query's, or whose word ends at a tab first, lies
                    // before any match, so the scan moves on to the next record.
                    if (normalizedText.charAt(matched) > normalizedChar || normalizedChar == '\t') {
                        state = 2;
                        reader.clearPushback();
                        reader.recording = false;
                        continue;
                    }

                    // A record sorting above the query means no later record can match, so the
                    // search ends without a result.
                    if (normalizedText.charAt(matched) < normalizedChar) {
                        offset.value = 0;
                        reader.close();
                        return false;
                    }

                    // Normalized equality is enough for plain lowercase query letters; any other
                    // typed character must equal the decoded record character exactly. Typing 'e'
                    // matches a record holding 0x00e9, since both normalize to 'e', but typing
                    // 0x00e9 does not match a plain 'e'.
                    char typed = text.charAt(matched);

                    if ((typed < 'a' || typed > 'z') && typed != mapped) {
                        state = 2;
                        reader.clearPushback();
                        reader.recording = false;
                        continue;
                    }

                    // All query characters matched, so the record's start becomes the result; only
                    // queries of two or more characters are cached.
                    if (normalizedText.length() == matched + 1) {
                        offset.value = recordStart;

                        if (normalizedText.length() > 1) {
                            entries.addElement(new IndexEntry(
                                                              normalizedText,
                                                              recordStart));
                        }

                        reader.recording = false;
                        return true;
                    }

                    matched++;
                }

                // Reached on the byte read after switching to state 2, so recordRead includes that
                // byte. With length 10 and a mismatch on the third byte (the length byte plus two
                // characters), one more read makes recordRead 4, and the skip covers the remaining
                // 6, leaving reader and offset on the next length byte.
                if (state == 2) {
                    reader.skip(recordLength - recordRead);
                    offset.value += recordLength - recordRead;
                    recordStart = offset.value;
                    matched = 0;
                    recordRead = 0;
                    state = 0;
                    reader.recording = true;
                }

                // End of data ends the scan with no match.
                if (ch == -1) {
                    reader.close();
                    return false;
                }
            }
        }
        catch (Exception e) {
            // Any failure while reading counts as no match, with offset zeroed.
            offset.value = 0;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With def true, decodes consecutive headword records from reader, each with its translations,
     * until the screen has more than ten lines to scroll, the data ends or a lookup interrupts.
     * With def false it handles at most one record, which is how a reference is expanded inline.
     * After a full record the reader sits on the next one, which a later GET_RESULT_COMMAND
     * continues from.
     */
    private void processResults(DataReader reader, boolean def)
    {
        try {
            int offsetBytes = 0;

            // Headword notes follow lang1Notes when searchDirection is 1 and lang2Notes otherwise;
            // translations below use the opposite setting.
            boolean hasNotes =
                dictionary.searchDirection == 1 ? dictionary.config.lang1Notes :
                dictionary.config.lang2Notes;

            // Definition buffer
            SearchBuffer buffer = new SearchBuffer();

            do {
                // when paging, stop once more than ten lines are left to scroll
                if (screen.maxScrollOffset() > 10) {
                    if (def) {
                        break;
                    }
                }

                if (interrupted) {
                    reader.close();
                    return;
                }

                try {
                    // readRecord returns the record's full length, and the loop below consumes the
                    // remaining offset bytes, so adding the length advances offset by exactly the
                    // bytes this record occupies.
                    offset.value += readRecord(reader, hasNotes, buffer);

                    if (interrupted) {
                        reader.close();
                        return;
                    }

                    // Add the line for the current entry
                    screen.addEntry(buffer.text.toString(), buffer.notes.
                                    toString(),
                                    true);

                    // the rest of the record holds 3-byte offsets of the translations
                    offsetBytes = buffer.remaining;

                    MenuItem mi = null;
                    DataReader dataReader = this.dataReader;
                    boolean translationHasNotes =
                        dictionary.searchDirection == 1 ? dictionary.config.
                        lang2Notes : dictionary.config.lang1Notes;
                    SearchBuffer translation = new SearchBuffer();

                    // Each translation is a 3-byte little-endian pointer into the data. For a
                    // record of length 13 whose length byte, text "cat", tab, one-character notes
                    // and tab take 7 bytes, remaining is 6 and two translations are read.
                    for (int index = 0; index < offsetBytes && !interrupted;
                             index += 3) {

                        // Read offset
                        int x = reader.read() & 0xFF;
                        int y = reader.read() & 0xFF;
                        int position = reader.read() & 0xFF;
                        position = x | (y << 8) | (position << 16);

                        // Seeking dataReader rather than reader keeps the index reader on this
                        // record's offset list.
                        dataReader.seek(position);

                        // End of data while reading a translation does not stop the loop; the
                        // switch still runs on what the buffer holds.
                        try {
                            readRecord(dataReader, translationHasNotes, translation);
                        }
                        catch (EOFException e) {}

                        if (interrupted) {
                            break;
                        }

                        switch (translation.kind) {
                        case 0:
                            // plain translation
                            screen.addEntry(
                                            translation.text.toString(),
                                            translation.notes.toString(),
                                            false);

                            break;

                        // A reference adds a hidden text line and an image line, then decodes the
                        // referenced record through a fresh reader with def false. The caller's
                        // index reader keeps its position, and dataReader is seeked again on each
                        // pass anyway.
                        case 1: {
                                // reference to another entry

                                mi = new MenuItem(Dict.UITexts[67]);
                                mi.visible = false;
                                mi.indent = 5;
                                screen.addLine(mi);

                                mi =
                                    new MenuItem(screen.seeAlsoImage);

                                mi.indent = 1;
                                mi.top = 0;
                                screen.addLine(mi);

                                // Sub-record dump
                                DataReader referenceReader;

                                try {
                                    referenceReader =
                                        dictionary.createDataReader();
                                }
                                catch (DictionaryException e) {
                                    // The failure becomes an Error, which the catch for Exception
                                    // at the end of this method does not catch.
                                    throw new Error("No JSR-75");
                                }

                                referenceReader.seek(translation.reference);
                                processResults(referenceReader, false);
                                referenceReader.close();
                            }
                            break;

                        case 2:
                            // phrase, shown in parentheses
                            screen.addEntry("(" +
                                            translation.text.
                                            toString() +
                                            ")",
                                            translation.notes.
                                            toString(),
                                            false);

                            break;
                        default:
                            break;
                        }
                    }

                    screen.repaint();
                }
                catch (EOFException e) {
                    break;
                }
            } while (def);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one record: a length byte counting itself, then text bytes up to a tab (9) or up to a
     * reference marker (17) followed by a 3-byte offset, then, when notes are read, note bytes up
     * to another tab. It returns the length byte's value and leaves in remaining how many bytes of
     * the record, its translation offsets, are still unread. A -1 from the reader at any step
     * raises EOFException.
     */
    private int readRecord(DataReader reader, boolean readNotes,
                           SearchBuffer buffer)
        throws EOFException {
        int length = 0;
        int ch;
        int size = 0;

        try {
            length = reader.read();
            size++;

            if (length == -1) {
                throw new EOFException();
            }

            // Kind starts at 0 for a plain entry, and the text buffer is reused, so it is emptied
            // before new bytes are appended.
            buffer.kind = 0;
            final int len = buffer.text.length();

            if (len > 0) {
                buffer.text.delete(0, len);
            }

            while (true) {
                ch = reader.read();
                size++;

                if (ch == -1) {
                    throw new EOFException();
                }

                if (ch == 9) {
                    break;
                }
                else if (ch == 17) {
                    int x, y, z;
                    x = reader.read() & 0xFF;
                    y = reader.read() & 0xFF;
                    z = reader.read() & 0xFF;
                    size += 3;
                    // The three bytes are little-endian: 0x34, 0x12, 0x00 give 0x1234, which is
                    // 4660.
                    int k = x | (y << 8) | (z << 16);

                    buffer.kind = 1;
                    buffer.reference = k;
                    break;
                }
                else if (ch == 18) {
                    buffer.kind = 2;
                    // Byte 18 can appear anywhere in the text; turning readNotes off and clearing
                    // notes means a phrase record carries no notes.
                    readNotes = false;
                    buffer.notes.delete(0, buffer.notes.length());
                }
                else {
                    buffer.text.append(mapChar(ch));
                }
            }

            if (readNotes) {
                final int l = buffer.notes.length();

                if (l > 0) {
                    buffer.notes.delete(0, l);
                }

                while (true) {
                    ch = reader.read();
                    size++;

                    if (ch == -1) {
                        throw new EOFException();
                    }

                    if (ch == 9) {
                        break;
                    }

                    buffer.notes.append(mapChar(ch));
                }
            }

            // The length byte counts the whole record, so this difference is the number of
            // trailing offset bytes. For example, length 13 with "cat", tab, "n" and tab read
            // gives size 7 and remaining 6, which is two translation offsets.
            buffer.remaining = length - size;

            return length;
        }
        catch (EOFException e) {
            throw e;
        }
        catch (IOException e2) {}
        catch (java.lang.StringIndexOutOfBoundsException sioobe) {}

        return length;
    }
}
