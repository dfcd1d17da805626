/*
 * Timer task that clears the multi-tap input's pending state when it fires.
 */
package com.dorlaro.dict;

import java.util.TimerTask;

final class KeyPopupTask extends TimerTask {
	private MultiTapInput target;

	public KeyPopupTask(MultiTapInput target) {
		this.target = target;
	}

	public final void run() {
		this.target.clearPending();
	}
}
