package com.app.engine.state;

/**
 * Run once, on the SDK's thread, with the state current at that time.
 */
public interface StateListener {
    void onStateChanged(State state);
}
