package com.app.engine;

import android.content.Context;

import com.app.engine.state.StateManager;

import java.util.List;

/**
 * The session that the web service started: makes the SDK READY and hands the features the
 * service pushed to the app, unless a stop came first.
 */
final class WebserviceConfig {
    final StateManager stateManager;
    final DevModeConfig devModeConfig;

    WebserviceConfig(StateManager stateManager, Context context, DevModeConfig devModeConfig) {
        this.stateManager = stateManager;
        this.devModeConfig = devModeConfig;
    }

    void onStarted(List<Feature> pushed) {
        stateManager.apply(new ReadyStateHandler(this, pushed));
    }
}
