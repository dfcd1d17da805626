package com.dorlaro.dict;

/*
* Holds a single integer variable by reference.
*/
public final class IntHolder
{
    public int value = 0;
    /**
     * Callers that share one instance see each other's writes to value.
     */
    public IntHolder(int newValue) {
        value = newValue;
    }
}
