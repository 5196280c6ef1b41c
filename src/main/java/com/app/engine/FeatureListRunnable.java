package com.app.engine;

import java.util.List;

/**
 * Posted by FeatureSender: hands the features that the web service answered to its listener on
 * the SDK's thread.
 */
final class FeatureListRunnable implements Runnable {
    private final FeatureSender sender;
    private final List<Feature> features;

    FeatureListRunnable(FeatureSender sender, List<Feature> features) {
        this.sender = sender;
        this.features = features;
    }

    @Override
    public final void run() {
        sender.listener.onList(features);
    }
}
