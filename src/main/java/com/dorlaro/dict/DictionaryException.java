package com.dorlaro.dict;

/**
 * A DictException subtype, thrown by LiveDataReader when its data file cannot be used.
 */
public final class DictionaryException extends DictException
{
    public DictionaryException() {
    }
    
    public DictionaryException(String s) {
        super(s);
    }
}
