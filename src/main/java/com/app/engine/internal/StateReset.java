package com.app.engine.internal;

import com.app.engine.SdkState;

/**
 * After a stop the state manager holds no activity and no stop request.
 */
public final class StateReset {
    private StateReset() {
    }

    public static void reset() {
        SdkState.stateManager.reset();
    }
}
