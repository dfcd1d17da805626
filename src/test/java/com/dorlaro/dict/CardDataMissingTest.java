/*
 * Starts the dictionary with an empty emulated card drive under a temporary home, then checks that
 * the first alert names the missing file's path.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import com.dorlaro.Phone;

/**
 * D15 without the data file on the memory card. Runs in the card's Surefire execution.
 */
public class CardDataMissingTest
{
    @Test
    public void missingDataFileIsReportedAtStart() throws Exception
    {
        Path home = Files.createTempDirectory("card");
        // The drive directory exists but holds no data file, so only the file is missing.
        Files.createDirectories(home.resolve(".microemulator/filesystem/e:"));
        // Set before the phone starts, so the emulated file system is rooted in the temporary
        // home.
        System.setProperty("user.home", home.toString());

        Phone phone = new Phone("com.dorlaro.dict.Dict");
        String error = phone.screen(javax.microedition.lcdui.Alert.class).getString();
        assertTrue(error, error.startsWith("Cannot read data file from file:///e:/livedata.lid"));
    }
}
