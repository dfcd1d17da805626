/*
 * Pairs a string value with a kind, either KIND_TEXT (0), the default, or KIND_LINK (1).
 */
package com.dorlaro.dict;

public final class TaggedString {
    static int KIND_TEXT = 0;
    static int KIND_LINK = 1;

    public int kind = 0;
    public String value = null;

    public TaggedString(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }
}
