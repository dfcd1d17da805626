package com.dorlaro.dict;

// Internal class that represents one word index entry: the word and its offset.
final class IndexEntry
{
    public String word;
    public int offset;

    /**
     * Stores both values as given, without checks; both fields stay mutable.
     */
    public IndexEntry(String word, int offset) {
        this.word = word;
        this.offset = offset;
    }
}
