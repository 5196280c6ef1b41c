/*
 * Broadcast receiver that forwards the executor-finished action to SdkState.onExecutorFinished and
 * ignores every other action.
 */
package com.app.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExecutorFinishedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The constant comes first, so a null action gives false instead of an exception.
        if ("com.bastionsdk.android.executor.finished".equals(intent.getAction())) {
            SdkState.onExecutorFinished();
        }
    }
}
