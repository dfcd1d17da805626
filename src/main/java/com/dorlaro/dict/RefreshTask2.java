package com.dorlaro.dict;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {
	private DictionaryCanvas target;

	public RefreshTask2(DictionaryCanvas target, DictionaryCanvas target2) {
		this.target = target2;
	}

	public final void run() {
		this.target.scrollByDrag();
	}
}
