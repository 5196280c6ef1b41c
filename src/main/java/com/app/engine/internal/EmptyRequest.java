package com.app.engine.internal;

/**
 * A request that does nothing: queued behind the requests under way, it makes the dispatcher
 * broadcast once they have finished.
 */
final class EmptyRequest implements Runnable {
    EmptyRequest() {
    }

    @Override
    public final void run() {
    }
}
