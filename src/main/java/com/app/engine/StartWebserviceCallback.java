/*
 * State listener that, on any state, sends the start webservice request built from the shared
 * context, dev mode config, start key and settings, then clears the start key.
 */
package com.app.engine;

import com.app.engine.internal.Logger;
import com.app.engine.internal.RequestDispatcher;
import com.app.engine.state.State;
import com.app.engine.state.StateListener;

final class StartWebserviceCallback implements StateListener {
    StartWebserviceCallback() {
    }

    @Override
    public final void onStateChanged(State state) {
        // PendingInitTask is posted only when both the start key and the dev mode config are set.
        if (!(SdkState.startKey == null || SdkState.devModeConfig == null)) {
            SdkState.stateManager.post(new PendingInitTask());
        }
        try {
            RequestDispatcher.get(SdkState.context).send(new StartWebserviceRequest(SdkState.context, new WebserviceConfig(SdkState.stateManager, SdkState.context, SdkState.devModeConfig), SdkState.startKey, SdkState.getSettings()));
        } catch (Exception e2) {
            Logger.error("Error while initializing StartWebservice", e2);
        }
        // Cleared even when sending failed, so a later call of this listener sends a null key.
        SdkState.startKey = null;
    }
}
