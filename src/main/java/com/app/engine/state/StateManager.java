package com.app.engine.state;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the SDK's state and runs its work on the SDK's thread, the main thread: called there, work
 * runs at once, else it is posted.
 */
public final class StateManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile State state = State.OFF;
    private Activity activity;
    private boolean stopRequested;

    public void post(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            handler.post(work);
        }
    }

    public void addListener(StateListener listener) {
        post(new ListenerRunnable(this, listener));
    }

    public void apply(StateTransition transition) {
        post(new TransitionRunnable(this, transition));
    }

    public State getState() {
        return state;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The stop completes once the request executor has finished its work. */
    public void requestStop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /** Forgets the activity and any stop request. */
    public void reset() {
        activity = null;
        stopRequested = false;
    }
}
