/*
 * Puts the built data file on an emulated card drive, starts the dictionary and checks that it
 * reads words from the card rather than from the JAR. Typing "bo" must list entries ending in the
 * translation of bought; then, after Reverse, typing a Czech prefix must look up the reverse
 * direction.
 */
package com.dorlaro.dict;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import com.dorlaro.Phone;

/**
 * D15: the dictionary data on the memory card. Runs in its own Surefire execution, where the
 * card's config.cfg (dataincluded=false) stands before the JAR's one.
 */
public class CardDataTest
{
    @Test
    public void wordsAreLookedUpInTheDataFile() throws Exception
    {
        Path home = Files.createTempDirectory("card");
        Path drive = Files.createDirectories(home.resolve(".microemulator/filesystem/e:"));
        // The test needs the data file built into target/card beforehand.
        Files.copy(Paths.get("target/card/livedata.lid"), drive.resolve("livedata.lid"));
        System.setProperty("user.home", home.toString());

        Phone phone = new Phone("com.dorlaro.dict.Dict");
        Dict dict = (Dict) phone.midlet;
        phone.screen(DictionaryCanvas.class);
        // Confirms the card's config was read, so lookups below must come from the card file.
        assertFalse(dict.config.dataIncluded);
        phone.keys("bo");
        // Waits until the canvas text contains the word, then checks the whole text from its
        // start.
        String shown = Screen.shows(dict, "koupit");
        assertTrue(shown, shown.startsWith("a book [bʊk] books\n{a book books}kniha \n{kniha}bought [bɔ:t]\n"
            + "{bought}See also following: <icon>\nbuy  bought\n{buy bought}koupit"));
        // Clears the input line before switching the direction of search.
        Screen.clear(dict);
        phone.command("Reverse");
        phone.keys("čer");
        Screen.shows(dict, "černý \n{černý}black [blæk]");
    }
}
