package com.app.engine.state;

/**
 * Posted by StateManager.apply: moves to the state that the transition returns, or keeps the
 * current one when it returns null.
 */
final class TransitionRunnable implements Runnable {
    private final StateManager manager;
    private final StateTransition transition;

    TransitionRunnable(StateManager manager, StateTransition transition) {
        this.manager = manager;
        this.transition = transition;
    }

    @Override
    public final void run() {
        State next = transition.transition(manager.state);
        if (next != null) {
            manager.state = next;
        }
    }
}
