package com.app.engine.internal;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's web service requests one after another on their own thread, and broadcasts
 * ACTION_EXECUTOR_FINISHED whenever it runs out of work.
 */
public final class RequestDispatcher {
    public static final String ACTION_EXECUTOR_FINISHED = "com.bastionsdk.android.executor.finished";
    private static RequestDispatcher instance;
    final Context context;
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    private RequestDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RequestDispatcher get(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher(context);
        }
        return instance;
    }

    public void send(Runnable request) {
        executor.execute(new RequestRunnable(this, request));
    }

    /** Broadcasts once the requests under way have finished. */
    public void announceFinished() {
        send(new EmptyRequest());
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            instance.executor.shutdown();
            instance = null;
        }
    }
}
