/*
 * Callback receiving a raw List, held by FeatureSendTask for its sender.
 */
package com.app.engine;

import java.util.List;

public interface ListCallback {
    void onList(List list);
}
