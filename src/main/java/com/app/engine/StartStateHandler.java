package com.app.engine;

import com.app.engine.state.State;
import com.app.engine.state.StateTransition;

/**
 * Applied by SdkState.start: the SDK is STARTING until the web service has started a session.
 */
final class StartStateHandler implements StateTransition {
    StartStateHandler() {
    }

    @Override
    public final State transition(State state) {
        return State.STARTING;
    }
}
