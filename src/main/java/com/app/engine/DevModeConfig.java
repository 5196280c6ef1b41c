package com.app.engine;

/**
 * Handed in by an app that runs the SDK in dev mode, before it starts the SDK.
 */
public final class DevModeConfig {
}
