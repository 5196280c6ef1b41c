/*
 * State listener holding one feature; on a state change it appends the feature to the shared
 * failedSends list, which StopHandler later saves.
 */
package com.app.engine;

import com.app.engine.internal.Logger;
import com.app.engine.state.State;
import com.app.engine.state.StateListener;
import java.util.ArrayList;

final class FailedSendRecorder implements StateListener {
    private Feature feature;

    FailedSendRecorder(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final void onStateChanged(State state) {
        // In OFF the feature is only logged and dropped.
        if (state == State.OFF) {
            Logger.error("Fail send to app while in stop state, unlockables lost");
            return;
        }
        // The list is created lazily, since StopHandler resets it to null.
        if (SdkState.failedSends == null) {
            SdkState.failedSends = new ArrayList();
        }
        SdkState.failedSends.add(this.feature);
    }
}
