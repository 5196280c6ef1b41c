package com.app.engine.state;

/**
 * Posted by StateManager.addListener: runs the listener with the state current when it runs.
 */
final class ListenerRunnable implements Runnable {
    private final StateManager manager;
    private final StateListener listener;

    ListenerRunnable(StateManager manager, StateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onStateChanged(manager.state);
    }
}
