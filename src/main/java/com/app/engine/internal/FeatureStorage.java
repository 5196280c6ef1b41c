/*
 * Persists lists of Feature objects in one private SharedPreferences file through a lazily
 * created, process-wide instance. save encodes each feature as a two-element JSON array, name then
 * value, and commits the list under a key. take decodes that list and removes the key, so a stored
 * list is handed out once. clear drops the instance, so the next get builds a new one from the
 * context it is given.
 */
package com.app.engine.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.engine.Feature;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of features across restarts, in the SDK's own preferences file.
 */
public final class FeatureStorage {
    private static FeatureStorage instance;
    private final SharedPreferences preferences;

    private FeatureStorage(Context context) {
        preferences = context.getSharedPreferences("com.app.engine.features", Context.MODE_PRIVATE);
    }

    /**
     * The context given to the first call binds the instance, and later contexts are ignored until
     * clear.
     */
    public static synchronized FeatureStorage get(Context context) {
        if (instance == null) {
            instance = new FeatureStorage(context);
        }
        return instance;
    }

    /**
     * Overwrites any list already under the key. Every element must be a Feature or the cast
     * throws. The result is what commit reports.
     */
    public boolean save(String key, List features) {
        JSONArray array = new JSONArray();
        for (Object item : features) {
            Feature feature = (Feature) item;
            array.put(new JSONArray().put(feature.getName()).put(feature.getValue()));
        }
        return preferences.edit().putString(key, array.toString()).commit();
    }

    /** Returns the stored list and removes it. */
    public List<Feature> take(String key) {
        List<Feature> features = new ArrayList<Feature>();
        try {
            // A missing key reads as an empty array, so take returns an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                features.add(new Feature(item.getString(0), item.optString(1, null)));
            }
        } catch (JSONException e) {
            // Features decoded before the failure are still returned, and the key is still removed
            // below.
            Logger.error("Stored features unreadable", e);
        }
        // Removal also runs after a parse error, so unreadable data is dropped rather than read
        // again.
        preferences.edit().remove(key).commit();
        return features;
    }

    public static synchronized void clear() {
        instance = null;
    }
}
