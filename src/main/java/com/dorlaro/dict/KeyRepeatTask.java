package com.dorlaro.dict;

import java.util.TimerTask;

/**
 * Timer task that cancels itself on its first run and then sends a repeated delete through
 * repeatDelete.
 */
final class KeyRepeatTask extends TimerTask {
	private VirtualKeyboard target;

	public KeyRepeatTask(VirtualKeyboard target) {
		this.target = target;
	}

	public final void run() {
		this.cancel();
		this.target.repeatDelete();
	}
}
