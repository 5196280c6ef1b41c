package com.app.engine.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * The senders waiting for a web service answer. A stop clears them, so an answer that comes
 * after it reaches nobody.
 */
public final class ServiceRegistry {
    private static final Set<Object> waiting = new HashSet<Object>();

    private ServiceRegistry() {
    }

    public static synchronized void register(Object sender) {
        waiting.add(sender);
    }

    /** Returns whether the sender was still waiting. */
    public static synchronized boolean unregister(Object sender) {
        return waiting.remove(sender);
    }

    public static synchronized void clear() {
        waiting.clear();
    }
}
