package com.app.engine;

import android.content.Context;

import com.app.engine.state.State;
import com.app.engine.state.StateManager;
import com.app.engine.state.StateTransition;

import java.util.List;

/**
 * The session that the web service started: makes the SDK READY and hands the features the
 * service pushed to the app, unless a stop came first.
 */
final class WebserviceConfig {
    private final StateManager stateManager;
    final DevModeConfig devModeConfig;

    WebserviceConfig(StateManager stateManager, Context context, DevModeConfig devModeConfig) {
        this.stateManager = stateManager;
        this.devModeConfig = devModeConfig;
    }

    void onStarted(final List<Feature> pushed) {
        stateManager.apply(new StateTransition() {
            @Override
            public State transition(State state) {
                if (state != State.STARTING) {
                    return null;
                }
                SdkState.webserviceConfig = WebserviceConfig.this;
                for (Feature feature : pushed) {
                    stateManager.post(new FeatureResultSupplier(feature));
                }
                return State.READY;
            }
        });
    }
}
