package com.dorlaro.dict;

public final class SearchBuffer {
    public StringBuffer sortindex = new StringBuffer();
    public StringBuffer linehead = new StringBuffer();
    public int offset;
    public int length = 0;
    public int flag;
}
