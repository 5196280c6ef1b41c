/*
 * State listener that sets the shared boolean to true on any state change, whatever that state is,
 * so the flag marks that a notification arrived.
 */
package com.app.engine;

import com.app.engine.state.State;
import com.app.engine.state.StateListener;
import java.util.concurrent.atomic.AtomicBoolean;

final class FlagSetCallback implements StateListener {
    private AtomicBoolean flag;

    FlagSetCallback(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public final void onStateChanged(State state) {
        flag.set(true);
    }
}
