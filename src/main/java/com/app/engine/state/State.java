package com.app.engine.state;

/**
 * The SDK's life cycle: OFF until started, STARTING until the web service answers, READY, and
 * FINISHING once its activity finishes, until the stop completes.
 */
public enum State {
    OFF, STARTING, READY, FINISHING
}
