package com.dorlaro.dict;

public final class SearchBuffer {
    public StringBuffer text = new StringBuffer();
    public StringBuffer buffer = new StringBuffer();
    public int offset;
    public int limit = 0;
    public int count;
}
