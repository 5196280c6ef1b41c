package com.app.engine;

import com.app.engine.state.State;
import com.app.engine.state.StateTransition;

import java.util.List;

/**
 * Applied when the web service has started a session: unless a stop came first, the SDK becomes
 * READY with this config and the features that the service pushed are handed to the app.
 */
final class ReadyStateHandler implements StateTransition {
    private final WebserviceConfig config;
    private final List<Feature> pushed;

    ReadyStateHandler(WebserviceConfig config, List<Feature> pushed) {
        this.config = config;
        this.pushed = pushed;
    }

    @Override
    public final State transition(State state) {
        if (state != State.STARTING) {
            return null;
        }
        SdkState.webserviceConfig = config;
        for (Feature feature : pushed) {
            config.stateManager.post(new FeatureResultSupplier(feature));
        }
        return State.READY;
    }
}
