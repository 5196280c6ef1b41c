/*
 * Stop transition that persists pending failed sends, then tears down the shared SdkState fields
 * and the internal singletons and returns OFF. SdkState.context and executorReceiver must still be
 * set on entry, since the receiver is unregistered through that context before the context is
 * nulled.
 */
package com.app.engine;

import com.app.engine.internal.FeatureStorage;
import com.app.engine.internal.Logger;
import com.app.engine.internal.RequestDispatcher;
import com.app.engine.internal.RunModeChecker;
import com.app.engine.internal.ServiceRegistry;
import com.app.engine.internal.StateReset;
import com.app.engine.state.State;
import com.app.engine.state.StateTransition;

final class StopHandler implements StateTransition {

    @Override
    public final State transition(State state) {
        String message = "doStop, called with state " + state;
        // Features are saved under the failedSend key only when the list is non-empty; if the save
        // fails, the loss is logged and the list is dropped anyway below.
        if (SdkState.failedSends != null && SdkState.failedSends.size() > 0) {
            String saveMessage = "doStop, failed send : " + SdkState.failedSends.size() + " to save";
            if (!FeatureStorage.get(SdkState.context).save("failedSend", SdkState.failedSends)) {
                Logger.error("Error while saving failedSend features, " + SdkState.failedSends.size() + " features lost");
            }
        }
        SdkState.context.unregisterReceiver(SdkState.executorReceiver);
        SdkState.context = null;
        SdkState.sessionData = null;
        SdkState.webserviceConfig = null;
        SdkState.startCallback = null;
        SdkState.stopHandler = null;
        SdkState.executorReceiver = null;
        SdkState.failedSends = null;
        RunModeChecker.reset();
        ServiceRegistry.clear();
        RequestDispatcher.shutdown();
        StateReset.reset();
        FeatureStorage.clear();
        return State.OFF;
    }
}
