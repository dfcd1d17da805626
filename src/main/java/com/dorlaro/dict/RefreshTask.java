/*
 * Each run of this timer task toggles the cursor of the given MultiTapInput.
 */
package com.dorlaro.dict;

import java.util.TimerTask;

final class RefreshTask
        extends TimerTask {

    // input whose cursor is toggled
    private MultiTapInput mti;

    public RefreshTask(MultiTapInput mti) {
        this.mti = mti;
    }

    public final void run() {
        mti.toggleCursor();
    }
}
