/*
 * Checks that Exit on the dictionary canvas ends the MIDlet, by waiting until the emulator's
 * current MIDlet is no longer it.
 */
package com.dorlaro.dict;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dorlaro.Phone;

/**
 * D14: Exit ends the dictionary.
 */
public class DictExitTest
{
    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Phone phone = new Phone("com.dorlaro.dict.Dict");
        phone.screen(DictionaryCanvas.class);
        phone.command("Exit");
        // waitFor fails after 100 polls of 50 ms, about five seconds.
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
