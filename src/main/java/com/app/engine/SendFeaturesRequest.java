package com.app.engine;

import android.content.Context;

import com.app.engine.internal.Webservice;

/**
 * Asks the web service for the features unlocked for this session.
 */
final class SendFeaturesRequest implements Runnable {
    private final FeatureSender sender;

    SendFeaturesRequest(Context context, FeatureSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.send(Webservice.features((String) SdkState.sessionData));
    }
}
