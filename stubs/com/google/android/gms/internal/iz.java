// Stand-in for the Google+ client connection (stubs/): d() connects when Play services are
// available and tells the callbacks, else tells the failed listener; g() disconnects.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d;
import com.google.android.gms.common.g;

public final class iz {
    private final Context context;
    private final String account;
    private final c_2 callbacks;
    private final d failedListener;
    private boolean connected;

    public iz(Context context, String account, c_2 callbacks, d failedListener) {
        this.context = context;
        this.account = account;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void d() {
        if (g.a(context) == 0) {
            connected = true;
            callbacks.b();
        } else {
            failedListener.c();
        }
    }

    public void g() {
        if (connected) {
            connected = false;
            callbacks.h_();
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
