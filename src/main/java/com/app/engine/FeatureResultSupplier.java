/*
 * Result supplier wrapping one feature: running it hands the feature to the shared
 * featureConsumer, and getFeature returns the same instance.
 */
package com.app.engine;

import com.app.engine.state.ResultSupplier;

final class FeatureResultSupplier implements ResultSupplier {
    private Feature feature;

    FeatureResultSupplier(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final void run() {
        SdkState.featureConsumer.onFeature(feature);
    }

    @Override
    public final Feature getFeature() {
        return feature;
    }
}
