/*
 * Callback receiving one Feature, as FailedSendConsumer implements it.
 */
package com.app.engine;

public interface FeatureCallback {
    void onFeature(Feature feature);
}
