package com.dorlaro.dict;

import java.util.TimerTask;

final class CallbackTask extends TimerTask {
	private MultiTapInput target;

	public CallbackTask(MultiTapInput target, MultiTapInput target2) {
		this.target = target2;
	}

	public final void run() {
		this.target.clearPending();
	}
}
