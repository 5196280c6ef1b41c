package com.app.engine.internal;

import android.content.Intent;

/**
 * Runs one request on the dispatcher's thread, logging its failure, and broadcasts
 * ACTION_EXECUTOR_FINISHED when no request is left waiting.
 */
final class RequestRunnable implements Runnable {
    private final RequestDispatcher dispatcher;
    private final Runnable request;

    RequestRunnable(RequestDispatcher dispatcher, Runnable request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            request.run();
        } catch (RuntimeException e) {
            Logger.error("Request failed", e);
        }
        if (dispatcher.executor.getQueue().isEmpty()) {
            dispatcher.context.sendBroadcast(new Intent(RequestDispatcher.ACTION_EXECUTOR_FINISHED)
                    .setPackage(dispatcher.context.getPackageName()));
        }
    }
}
