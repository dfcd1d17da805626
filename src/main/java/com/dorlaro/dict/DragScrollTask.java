/*
 * Timer task that calls scrollByDrag on the canvas each time it fires.
 */
package com.dorlaro.dict;

import java.util.TimerTask;

final class DragScrollTask extends TimerTask {
	private DictionaryCanvas target;

	public DragScrollTask(DictionaryCanvas target) {
		this.target = target;
	}

	public final void run() {
		this.target.scrollByDrag();
	}
}
