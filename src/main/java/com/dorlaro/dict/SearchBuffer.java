/*
 * Public mutable holder of text and notes buffers, plus remaining, kind and reference integers.
 */
package com.dorlaro.dict;

public final class SearchBuffer {
    public StringBuffer text = new StringBuffer();
    public StringBuffer notes = new StringBuffer();
    public int remaining;
    public int kind = 0;
    public int reference;
}
