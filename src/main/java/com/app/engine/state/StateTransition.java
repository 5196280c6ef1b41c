package com.app.engine.state;

/**
 * Returns the state that follows the given one, or null to keep it.
 */
public interface StateTransition {
    State transition(State state);
}
