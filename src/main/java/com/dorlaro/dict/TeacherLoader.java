/*
 * Runs dict.teacher.init on its own thread, passing the display, the canvas and a name built from
 * the dictionary id. It then calls the listener's commandAction with the stored command and a null
 * displayable. An exception from either call is reported through dict.errorMessage; if init
 * throws, the command is not delivered.
 */
package com.dorlaro.dict;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
* Initializes the teacher on a background thread, then fires the given command.
*/
final class TeacherLoader extends Thread
{
    private CommandListener listener;
    private Command command;
    private final Dict dict;

    TeacherLoader(Dict dict, CommandListener listener, Command command) {
        this.dict = dict;
        this.listener = listener;
        this.command = command;
    }

    public final void run() {
        try {
            dict.teacher.init(dict.display, null, dict.canvas, "dict-" + dict.config.dictId);
            listener.commandAction(command, null);
        } catch (Exception e) {
            dict.errorMessage("Teacher init exception: " + e.toString());
            return;
        }
    }
}
