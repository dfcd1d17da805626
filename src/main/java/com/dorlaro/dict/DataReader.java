/*
 * Declares an abstract positioned reader; subclasses implement seeking, skipping, single reads,
 * pushback clearing and closing.
 */
package com.dorlaro.dict;

public abstract class DataReader {

	public boolean recording = false;

	public abstract void seek(int position);

	public abstract void skip(int total);

	public abstract int read();

	public abstract void clearPushback();

	public abstract void close();
}
