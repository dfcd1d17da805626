package com.dorlaro.dict;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class MultiTapInput
{
    private Dict dict;
    
    private boolean cursorVisible = true;
    private Timer timer;
    /**
     * -1 means no multi-tap cycle is in progress; otherwise it is the index in multiTapChars of
     * the key group last pressed.
     */
    private int keyIndex = -1;
    /**
     * Position within the current group of the letter last appended to text.
     */
    private int charIndex;
    
    /**
     * Static, so every instance shares the table that loadLanguage last loaded.
     */
    private static String[] multiTapChars;
    private DictionaryCanvas canvas;
    public String text;

    private int margin = 1;
    private int padding = 3;
    
    public MultiTapInput(Dict dict, DictionaryCanvas canvas) {
        this.dict = dict;
        this.canvas = canvas;
        text = "";
        
        loadLanguage();
        
        Timer timer = new Timer();
        timer.schedule(new RefreshTask(this), 0, 800);
    }
    /** Returns the height of the input field. */
    public final int getHeight() {
        // Field height is the bold font height plus padding and margin on both sides; a 12-pixel
        // font gives 2*3 + 2*1 + 12 = 20.
        return 2*padding + 2*margin + canvas.boldFont.getHeight();
    }
    
    /**
    * Draws key popup to the input line.
    */
    private void drawKeyPopup(Graphics g) {
        int ki = keyIndex;
        int ci = charIndex;
        
        g.setFont(canvas.boldFont);
        
        if (ki >= 0) {
            g.setColor(canvas.selectionColor);
            g.setColor(canvas.backgroundColor);
            int keyWidth = canvas.boldFont.stringWidth(multiTapChars[ki]);
            // The popup is right-aligned 5 pixels in from the field's right edge, and its top sits
            // at half the field height, so it covers the lower part of the field.
            int keyLeftX = canvas.width - 1 - (padding<<1) - margin - 5 - keyWidth;
            int keyY = (getHeight()>>1);
            g.fillRect(keyLeftX, keyY, keyWidth + (padding<<1), g.getFont().getHeight()+ (padding<<1));
            g.setColor(canvas.frameColor);
            g.drawRect(keyLeftX, keyY, keyWidth + (padding<<1), g.getFont().getHeight()+ (padding<<1));
            
            g.setColor(0x000000); // black
            int x = canvas.width - padding - margin - 5 - keyWidth;
            int y = keyY + padding;
            for (int i = 0; i < (multiTapChars[ki].length()); i++) {
                char c = multiTapChars[ki].charAt(i);
                // The letter that the next press would replace is drawn highlighted in the large
                // font. x still advances by the bold font width, so the letters keep their
                // spacing.
                if (i == ci) {
                    g.setColor(canvas.highlightColor);
                    g.setFont(canvas.largeFont);
                }
                else {
                    g.setColor(0x000000); // black
                    g.setFont(canvas.boldFont);
                }
                g.drawChar(c, x, y, Graphics.LEFT|Graphics.TOP);
                x += canvas.boldFont.charWidth(c);
            }
        }
    }
    
    public final void paint(Graphics g) {
        g.setFont(canvas.boldFont);
        g.setColor(canvas.selectionColor);
        g.fillRect(margin, margin, canvas.width - 1 - (margin<<1), g.getFont().getHeight()+ (padding<<1));
        g.setColor(canvas.frameColor);
        g.drawRect(margin, margin, canvas.width - 1 - (margin<<1), g.getFont().getHeight()+ (padding<<1));
        
        g.setColor(0x000000); // black
        
        String text = this.text;
        // Leading characters are dropped until the text fits, so the end where typing happens
        // stays visible.
        if (canvas.boldFont.stringWidth(this.text) > (canvas.width - (padding<<1) - (margin<<1))) {
            StringBuffer buffer = new StringBuffer(this.text);
            while (canvas.boldFont.stringWidth(buffer.toString()) > (canvas.width - (padding<<1) - (margin<<1))) {
                buffer.deleteCharAt(0);
            }
            text = new String(buffer.toString());
        }
        g.drawString(text, padding + margin, padding + margin, Graphics.LEFT|Graphics.TOP);
        
        if (cursorVisible) {
            // The cursor is drawn just after the last visible character.
            int cursorX = g.getFont().stringWidth(text) + padding + margin;
            g.drawLine(cursorX, padding + margin, cursorX, padding + margin + g.getFont().getHeight());
        }
        
        drawKeyPopup(g);
    }
    
    private void loadKeyTable(String language) {
        if (dict.isRimWireless) {
            multiTapChars = new String[] {
                " -+",  "er", "ty", "ui", "df",
                "gh",  "jk", "cv",  "bn", "m",
                " *", " #", "qw"   , "as", "zx",  "op", "l"
            };
            return;
            
        }
        // Language names are compared exactly; any name not listed falls through to the default
        // table at the end.
        if (language.equals("CZ") || language.equals("SK") || language.equals("HR") || language.equals("GA")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcáčćä", "defďéěđ", "ghií", "jklľ", "mnoňó",
                "pqrsřš", "tuvťúů", "wxyzýž",
                " *", " #",
                "ěščřžýáíéůúň"
            };
            return;
        }
        if (language.equals("DE")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcä", "def", "ghi", "jkl", "mnoö",
                "pqrsß", "tuvü", "wxyz",
                " *", " #",
                "äöüß"
            };
            return;
        }
        if (language.equals("ES") || language.equals("PT")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcáâãç", "deféêè", "ghií", "jkl", "mnoñóôõ",
                "pqrs", "tuvúü", "wxyz",
                " *", " #",
                "áâãçéêèíñóôõúü"
            };
            return;
        }
        if (language.equals("FR") || language.equals("IT") || language.equals("NL") || language.equals("AF") || language.equals("HU")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcàâäçá", "defèëéê", "ghiîïìí", "jkl", "mnoôòóö",
                "pqrs", "tuvùûúü", "wxyz",
                " *", " #",
                "àâäçáèëéêîïìíôòóöùûúü"
            };
            return;
        }
        if (language.equals("SV") || language.equals("NO") || language.equals("FI") || language.equals("DA")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcàäåæ", "deféè", "ghi", "jkl", "mnoöôø",
                "pqrs", "tuvü", "wxyz",
                " *", " #",
                "àäåæéèöôøü"
            };
            return;
        }
        if (language.equals("PL")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcáąć", "defę", "ghií", "jklł", "mnońó",
                "pqrsśš", "tuv", "wxyzýźżž", " *", " #", "áąćęíłńóśšýźżž"
            };
            return;
        }
        if (language.equals("TR")) {
            multiTapChars = new String[] {
                " 0+",
                " 1.-",
                "abcàâç", "def", "ghiğîı", "jkl", "mnoö",
                "pqrsş", "tuvûü", "wxyz", " *", " #", "àâçğîıöşûü"
            };
            return;
        }
        multiTapChars = new String[] {
            " 0+",
            " 1.-",
            "abc",
            "def",
            "ghi",
            "jkl",
            "mno",
            "pqrs",
            "tuv",
            "wxyz",
            " *",
            " #",
            "é"
        };
        return;
    }
    
    
    public final void loadLanguage() {
        // A searchDirection of 1 selects lang1Name, any other value lang2Name, so this must be
        // called again when the search direction changes.
        if (dict.searchDirection == 1) {
            loadKeyTable(dict.config.lang1Name);
        } else {
            loadKeyTable(dict.config.lang2Name);
        }
    }
    
    public final synchronized void keyPressed(char key) {
        canvas.addPending = false;
        boolean isNarrowLayout = dict.settings.isNarrowLayout();
        if (key < '\uff00' && !isNarrowLayout) {
            // Plain character typed on a full keyboard
            if (dict.settings.isSwitchYZ()) {
                if (key == 'y') {
                    key = 'z';
                } else if (key == 'z') {
                    key = 'y';
                }
            }
            text = text + key;
            if (checkAnswer(text)) return;
            // Unless activationLevel is positive, text whose first character normalizes to 'f' or
            // later is not looked up. The result lines are replaced by message UITexts[19] and any
            // pending search is cancelled.
            if (DictionaryCanvas.activationLevel <= 0 && text.length() > 0 && LookupThread.normalizeChar(text.charAt(0)) >= 'f') {
                canvas.lines.removeAllElements();
                canvas.scrollPos = 0;
                MenuItem mi = new MenuItem(Dict.UITexts[19], false);
                
                mi.indent = 3;
                mi.left = 3;
                canvas.addLine(mi);
                canvas.searchPending = false; // cancel any search
                canvas.repaint();
                return;
            }
            canvas.searchPending = true;
            dict.searcher.postCommand(LookupThread.LOOKUP_COMMAND);
            return;
        }
            
        // Cancels the timer from the previous multi-tap press before a new one is scheduled.
        if (timer != null) {
            timer.cancel();
        }

        // Keys from 0xff00 up carry the index of a multi-tap key group
        int index = key - '\uff00';
        if (index > 12) { index = -1; }

        // On a narrow layout these letters select the groups at indices 12 to 16, replacing the
        // index computed above.
        if (isNarrowLayout) {
            // Additional mapping for q,a,y,z,o,l keys
            switch(key) {
                case 'a':
                    index = 13;
                    break;
                case 'y':
                case 'z':
                    index = 14;
                    break;
                case 'o':
                    index = 15;
                    break;
                case 'l':
                    index = 16;
                    break;
                case 'q':
                    index = 12;
                    break;
            }
        }

        if (index >= 0 && index < multiTapChars.length) {
            if (index != keyIndex) {
                charIndex = 0;
                keyIndex = index;
            } else {
                charIndex++;
                if (charIndex >= multiTapChars[keyIndex].length()) {
                    charIndex = 0;
                }
                
                text = text.substring(0, text.length() - 1);
                
            }
            text = text + multiTapChars[keyIndex].charAt(charIndex);
            timer = new java.util.Timer();
            timer.schedule(new KeyPopupTask(this), 900);
        }
        else {
            // Any key outside the table ends the cycle, so the next press of the same group
            // appends a new letter instead of replacing one.
            keyIndex = -1;
        }
        
        // Delete last character
        if (key == '\uff14' && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        
        // Delete whole line
        if (key == '\uff15') {
            text = "";
        }
        
        // Start search
        if (key == '\uff13' && (DictionaryCanvas.activationLevel > 0 || (text.length() > 0 && LookupThread.normalizeChar(text.charAt(0)) < 'f') || (text.length() == 0))) {
            canvas.searchPending = true;
            dict.searcher.postCommand(LookupThread.LOOKUP_COMMAND);
        }
        
        canvas.repaint();
        
        // The same first-letter restriction is applied again after the edit. Otherwise, with
        // immediate search on, every key posts a lookup; with it off, message UITexts[39] is shown
        // unless a search is already pending.
        if (DictionaryCanvas.activationLevel <= 0 && text.length() > 0 && LookupThread.normalizeChar(text.charAt(0)) >= 'f') {
            canvas.lines.removeAllElements();
            canvas.scrollPos = 0;
            MenuItem mi = new MenuItem(Dict.UITexts[19], false);
            
            mi.indent = 3;
            mi.left = 3;
            canvas.addLine(mi);
            canvas.searchPending = false; // cancel any search
        } else if (dict.settings.isImmediateSearch()) {
            canvas.searchPending = true;
            dict.searcher.postCommand(LookupThread.LOOKUP_COMMAND);
        } else {
            if (!canvas.searchPending) {
                canvas.lines.removeAllElements();
                canvas.scrollPos = 0;
                canvas.addLine(new MenuItem(Dict.UITexts[39]));
            }
        }
        if (checkAnswer(text)) return;
    }
    
    final synchronized void clearPending() {
        if (keyIndex != -1) {
            keyIndex = -1;
            canvas.repaint();
        }
    }

    /*
    Returns true if the text was accepted as a registration code.
     */
    private boolean checkAnswer(String text) {
        // Only runs while activationLevel is exactly 0 and the text has WORD_LENGTH characters. A
        // positive result saves the text in the settings and shows "Success". A negative result
        // stops any further checks, since the level is then no longer 0.
        if (DictionaryCanvas.activationLevel == 0 && (text.length() == LookupThread.WORD_LENGTH)) {
            DictionaryCanvas.activationLevel = LookupThread.classifyWord(text, dict.config);
            if (DictionaryCanvas.activationLevel > 0) {
                dict.settings.registrationNumber = text;
                dict.settings.saveSettings();
                canvas.lines.removeAllElements();
                MenuItem mi = new MenuItem("Success " + text, false);
                mi.indent = 3;
                mi.left = 3;
                canvas.addLine(mi);
                canvas.searchPending = false; // cancel any search
                return true;
            }
        }
        return false;
    }

    final synchronized void toggleCursor() {
        cursorVisible = !cursorVisible;
        canvas.repaint();
    }
}
