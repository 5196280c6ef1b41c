package com.app.engine;

/**
 * A feature that a promotion unlocks for the app, such as "PREMIUM_ITEM".
 */
public final class Feature {
    private final String name;
    private final String value;

    public Feature(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
