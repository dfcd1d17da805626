/*
 * Checked exception whose message startApp shows through errorMessage.
 */
package com.dorlaro.dict;

public class DictException extends Exception {
    public DictException() {
        super();
    }

    public DictException(String message) {
        super(message);
    }
}
