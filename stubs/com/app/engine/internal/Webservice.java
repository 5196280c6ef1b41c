// Stand-in for the promotion web service that the SDK's requests reach (stubs/). It starts a
// session for any key and holds no unlocked features unless a test's own call unlocks some; each
// unlocked feature is pushed once, with the next start, and listed on every features request.
package com.app.engine.internal;

import com.app.engine.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Webservice {
    private static final List<Feature> unlocked = new ArrayList<Feature>();
    private static final List<Feature> toPush = new ArrayList<Feature>();
    private static int sessions;

    private Webservice() {
    }

    public static synchronized String start(String key, Map<String, String> settings) {
        if (key == null) {
            throw new IllegalArgumentException("no key");
        }
        return "session-" + (++sessions) + "-" + settings.get("package");
    }

    public static synchronized List<Feature> pushedFeatures(String session) {
        List<Feature> pushed = new ArrayList<Feature>(toPush);
        toPush.clear();
        return pushed;
    }

    public static synchronized List<Feature> features(String session) {
        if (session == null) {
            throw new IllegalStateException("no session");
        }
        return new ArrayList<Feature>(unlocked);
    }

    /** For tests: locks every feature again. */
    public static synchronized void reset() {
        unlocked.clear();
        toPush.clear();
    }

    /** For tests: unlocks a feature for the app. */
    public static synchronized void unlock(Feature feature) {
        unlocked.add(feature);
        toPush.add(feature);
    }
}
