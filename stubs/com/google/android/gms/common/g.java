// Stand-in for Google Play services' availability check (stubs/): 0 means available. It answers
// 1, "not available", unless a test sets another status.
package com.google.android.gms.common;

import android.content.Context;

public final class g {
    private static int status = 1;

    public static int a(Context context) {
        return status;
    }

    /** For tests. */
    public static void setStatus(int newStatus) {
        status = newStatus;
    }
}
