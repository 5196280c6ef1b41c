/*
 * State listener that stores its intent in SdkState.intent on any state change, replacing any
 * intent stored earlier.
 */
package com.app.engine;

import android.content.Intent;
import com.app.engine.state.State;
import com.app.engine.state.StateListener;

final class IntentCallback implements StateListener {
    private Intent intent;

    IntentCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onStateChanged(State state) {
        SdkState.intent = this.intent;
    }
}
