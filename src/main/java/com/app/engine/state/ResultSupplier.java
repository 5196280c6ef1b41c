package com.app.engine.state;

import com.app.engine.Feature;

/**
 * Hands one feature to the app when run.
 */
public interface ResultSupplier extends Runnable {
    Feature getFeature();
}
