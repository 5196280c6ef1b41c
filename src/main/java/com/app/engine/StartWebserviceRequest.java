package com.app.engine;

import android.content.Context;

import com.app.engine.internal.Webservice;

import java.util.Map;

/**
 * Starts a session at the web service with the app's key and hands the answer to the config.
 */
final class StartWebserviceRequest implements Runnable {
    private final WebserviceConfig config;
    private final String key;
    private final Map<String, String> settings;

    StartWebserviceRequest(Context context, WebserviceConfig config, String key, Map<String, String> settings) {
        this.config = config;
        this.key = key;
        this.settings = settings;
    }

    @Override
    public void run() {
        String session = Webservice.start(key, settings);
        SdkState.sessionData = session;
        config.onStarted(Webservice.pushedFeatures(session));
    }
}
