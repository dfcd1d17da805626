package com.dorlaro.dict;

import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask {
	private VirtualKeyboard target;

	public KeyRepeatTask(VirtualKeyboard target, VirtualKeyboard target2) {
		this.target = target2;
	}

	public final void run() {
		this.cancel();
		this.target.repeatDelete();
	}
}
