package com.dorlaro.dict;

public abstract class KeyHandler {

	public boolean enabled = false;

	public abstract void keyPressed(int keyCode);

	public abstract void keyReleased(int keyCode);

	public abstract int getKeyState();

	public abstract void start();

	public abstract void stop();
}
