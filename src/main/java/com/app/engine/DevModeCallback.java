/*
 * State listener that fills a shared dev-mode flag once the state manager reports a state; only
 * READY triggers a run mode lookup through the shared context.
 */
package com.app.engine;

import com.app.engine.internal.Logger;
import com.app.engine.internal.RunModeChecker;
import com.app.engine.state.State;
import com.app.engine.state.StateListener;
import java.util.concurrent.atomic.AtomicBoolean;

final class DevModeCallback implements StateListener {

    private AtomicBoolean devMode;

    DevModeCallback(AtomicBoolean devMode) {
        this.devMode = devMode;
    }

    @Override
    public final void onStateChanged(State state) {
        // Any other state leaves the shared flag untouched and only logs a warning.
        if (state != State.READY) {
            Logger.warn("You must start Bastion before asking isRunningInDevMode, returning default value : false");
            return;
        }
        // A lookup failure is logged and also leaves the flag unchanged instead of propagating.
        try {
            devMode.set(RunModeChecker.get(SdkState.context).isDevMode());
        } catch (Exception e) {
            Logger.warn("An internal Bastion error occured while retreiving run mode, returning default value : false");
            Logger.error("Error while retreiving dev mode", e);
        }
    }
}
