package com.dorlaro.dict;

import javax.microedition.lcdui.Image;

// Internal class that represents one key of the on-screen keyboard.
final class Key
{
    public String label;
    /**
     * Edges of the key's area on screen; textX and textY position its label.
     */
    public int top, bottom, left, right;
    public int textX, textY;
    public Image image;

}
