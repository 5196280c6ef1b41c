/*
 * Runnable that sends a features request through the request dispatcher, with a FeatureSender
 * bound to the state manager and this task's list listener.
 */
package com.app.engine;

import com.app.engine.internal.RequestDispatcher;

final class FeatureSendTask implements Runnable {
    final ListCallback listener;

    FeatureSendTask(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            RequestDispatcher.get(SdkState.context).send(new SendFeaturesRequest(SdkState.context, new FeatureSender(SdkState.stateManager, listener)));
        } catch (Exception e1) {
            SdkState.stateManager.post(new ErrorReportTask(this));
        }
    }
}
