/*
 * Transition for the activity's stop event: a forced stop or a finishing activity detaches the
 * activity, clears the feature consumer and dev mode config and moves to FINISHING.
 */
package com.app.engine;

import android.app.Activity;
import com.app.engine.state.State;
import com.app.engine.state.StateTransition;

final class StopStateHandler implements StateTransition {
    private boolean forceStop;

    StopStateHandler(boolean forceStop) {
        this.forceStop = forceStop;
    }

    // Returns null (no state change) unless a stop is forced or the activity is finishing.
    @Override
    public final State transition(State state) {
        String message = "onStop called with state " + state;
        State s = null;
        // Unless forceStop is set, getActivity must return non-null here, since the check
        // short-circuits only on forceStop.
        if (this.forceStop || SdkState.stateManager.getActivity().isFinishing()) {
            SdkState.stateManager.setActivity((Activity) null);
            SdkState.featureConsumer = null;
            SdkState.devModeConfig = null;
            s = State.FINISHING;
        } else {
            // The state is kept, and the state manager is asked to stop instead.
            SdkState.stateManager.requestStop();
        }
        return s;
    }
}
