package com.app.engine;

import com.app.engine.internal.ServiceRegistry;
import com.app.engine.state.StateManager;

import java.util.List;

/**
 * Hands the features that the web service answered to the listener on the SDK's thread, unless a
 * stop dropped this sender in the meantime.
 */
final class FeatureSender {
    private final StateManager stateManager;
    final ListCallback listener;

    FeatureSender(StateManager stateManager, ListCallback listener) {
        this.stateManager = stateManager;
        this.listener = listener;
        ServiceRegistry.register(this);
    }

    void send(List<Feature> features) {
        if (!ServiceRegistry.unregister(this)) {
            return;
        }
        stateManager.post(new FeatureListRunnable(this, features));
    }
}
