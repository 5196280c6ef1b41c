/*
 * Feature callback that, for each feature received, registers a FailedSendRecorder for it with the
 * shared state manager.
 */
package com.app.engine;

final class FailedSendConsumer implements FeatureCallback {
    private FailedSendConsumer() {
    }

    FailedSendConsumer(byte unused) {
        this();
    }

    @Override
    public final synchronized void onFeature(Feature feature) {
        SdkState.stateManager.addListener(new FailedSendRecorder(feature));
    }
}
