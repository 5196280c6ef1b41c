/*
 * Runnable posted before the start request; when a dev mode config exists it reads that config and
 * the start key.
 */
package com.app.engine;

final class PendingInitTask implements Runnable {
    PendingInitTask() {
    }

    @Override
    public final void run() {
        if (SdkState.devModeConfig != null) {
            DevModeConfig config = SdkState.devModeConfig;
            String key = SdkState.startKey;
        }
    }
}
