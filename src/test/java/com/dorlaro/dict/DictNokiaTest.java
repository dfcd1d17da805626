package com.dorlaro.dict;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dorlaro.Phone;

/**
 * D5 on a Nokia: with immediate search off, the Search command searches.
 */
public class DictNokiaTest
{
    @Test
    public void searchCommandSearches() throws Exception
    {
        // The nokia.xml profile is what makes dict.isNokia true, as asserted below.
        Phone phone = new Phone("com.dorlaro.dict.Dict", "nokia.xml");
        Dict dict = (Dict) phone.midlet;
        phone.screen(DictionaryCanvas.class);
        assertTrue(dict.isNokia);
        phone.command("Settings");
        phone.fill("Immediate search", 1);
        phone.command("OK");
        Phone.waitFor(() -> phone.display.getCurrent() != dict.settings.form);
        phone.keys("ac");
        Phone.waitFor(() -> Screen.text(dict).startsWith("accept"));
        // a deleted letter is not searched for until the Search command
        phone.key(8);
        phone.command("Search");
        Phone.waitFor(() -> Screen.text(dict).startsWith("about"));
    }
}
