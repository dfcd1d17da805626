/*
 * Parses config.cfg as key=value records, each ended by a newline, into public fields that other
 * classes read, such as dataFileSize, lang1End, lang2End and the language names. load must run
 * before those fields are used. Every record except one with key "sections" adds a
 * position-weighted sum of its characters to a running checksum. When the "sections" record
 * arrives, its value is compared with the sum reached so far. load throws DictException if no such
 * comparison matched, and reading or opening errors become DictException too.
 */
package com.dorlaro.dict;

import java.io.IOException;
import java.io.InputStream;

/**
Loads the dictionary settings from the config.cfg file.
*/
public final class DictConfig
{
    public int lang1End = 0;
    public int lang2End = 0;

    public String lang1Name = new String();
    public String lang2Name = new String();

    public boolean lang1Notes = false;
    public boolean lang2Notes = false;

    public int wordCount = 0;
    /**
     * Set from the indexcc record; it keeps its default of 0 when that record is absent.
     */
    public long indexCheck;

    public String jarSize = "0";

    public String dictId;
    public int dataFileSize;

    public boolean hasPronunciation = false;
    /**
     * Stays true unless a dataincluded record gives a value other than "true".
     */
    public boolean dataIncluded = true;

    public DictConfig(Dict dict) {
    }

    public final void load() throws DictException {
        InputStream br;
        try {
            br = unnamed.ImageLoader.openResource("/config.cfg");
        }
        catch (IOException e) {
            throw new DictException("Cannot open config.cfg: " + e.getMessage());
        }

        StringBuffer key = new StringBuffer();
        StringBuffer value = new StringBuffer();
        // Characters go into key until the first '=' of a record; later '=' characters become part
        // of the value. A line without '=' has its newline appended to key, so it merges into the
        // next record's key.
        boolean readKey = true;
        boolean rightContentSum = false;

        // Records are key=value pairs separated by newline.

        int ch;
        int contentSum = 0;

        try {
            while ((ch = br.read()) != -1) {
                char c = (char)ch;
                if (readKey) {
                    if (c == '=') {
                        readKey = false;
                        continue;
                    } else {
                        key.append(c);
                    }
                }
                if (!readKey) {
                    if (c == '\n') {
                        readKey = true;

                        if (key.toString().equals("sections")) {
                            // Compare the checksum of the preceding records
                            String strAddedSum = value.toString();
                            // A non-numeric sections value throws NumberFormatException, which is
                            // not caught here and leaves load.
                            long addedSum = Long.parseLong(strAddedSum);
                            if (contentSum == addedSum) {
                                rightContentSum = true;
                            }
                        } else {
                            // Add the record to the checksum
                            for (int i = 0; i < key.toString().length(); i++) {
                                int keyCharCode = key.toString().charAt(i);
                                // The weight of each character is its index, so the first
                                // character never counts: key "ab" adds 0*97 + 1*98 = 98. The sum
                                // is an int and is compared with the parsed long.
                                contentSum += i*keyCharCode;
                            }
                            for (int i = 0; i < value.toString().length(); i++) {
                                int valueCharCode = value.toString().charAt(i);
                                contentSum += i*valueCharCode;
                            }
                        }

                        String orderedKey = key.toString();
                        String orderedValue = value.toString();

                        // Keys are matched exactly and case-sensitively, and unknown keys only
                        // feed the checksum. A malformed number in any numeric record throws
                        // NumberFormatException out of load.
                        if (orderedKey.equals("lang1end")) lang1End = Integer.parseInt(orderedValue);
                        if (orderedKey.equals("lang2end")) lang2End = Integer.parseInt(orderedValue);

                        if (orderedKey.equals("words")) wordCount = Integer.parseInt(orderedValue);
                        if (orderedKey.equals("lang1")) lang1Name = orderedValue;
                        if (orderedKey.equals("lang2")) lang2Name = orderedValue;

                        if (orderedKey.equals("lang1notes")) lang1Notes = orderedValue.equals("true");
                        if (orderedKey.equals("lang2notes")) lang2Notes = orderedValue.equals("true");
                        if (orderedKey.equals("pronun")) hasPronunciation = orderedValue.equals("true");

                        if (orderedKey.equals("indexcc")) indexCheck = Long.parseLong(orderedValue);
                        if (orderedKey.equals("dictid")) dictId = orderedValue;
                        if (orderedKey.equals("jarsize")) jarSize = orderedValue;
                        if (orderedKey.equals("datafilesize")) dataFileSize = Integer.parseInt(orderedValue);

                        if (orderedKey.equals("dataincluded")) dataIncluded = orderedValue.equals("true");

                        // Both buffers are cleared for the next record. Text after the last
                        // newline never completes a record, so it is neither applied nor
                        // checksummed.
                        key.delete(0, key.length());
                        value.delete(0, value.length());
                    } else {
                        value.append(c);
                    }
                }
            }
        } catch (IOException e) {
            throw new DictException("Cannot read config.cfg: " + e.toString());
        } finally {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
        // The check runs only after the stream is closed and every record has been read.
        if (!rightContentSum) {
            throw new DictException("Cannot read config.cfg: csnok");
        }
    }
}
