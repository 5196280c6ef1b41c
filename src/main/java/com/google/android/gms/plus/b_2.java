/*
 * Collects a context, callbacks and a failure listener, and uses them to build an a_2. The
 * constructor creates one jc from the context, a() acts on that same jc and returns this so calls
 * can be chained, and b() passes the jc's b() result, with the stored callbacks and listener, into
 * a new iz wrapped in a new a_2. Any a() calls must come before b() to affect the jc whose result
 * b() reads.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.internal.iz;
import com.google.android.gms.internal.jc;

public final class b_2 {
    private final Context a;
    private final com.google.android.gms.common.c_2 b;
    private final com.google.android.gms.common.d c;
    private final jc d;

    public b_2(Context context, com.google.android.gms.common.c_2 callbacks, com.google.android.gms.common.d failedListener) {
        this.a = context;
        this.b = callbacks;
        this.c = failedListener;
        this.d = new jc(this.a);
    }

    public final b_2 a() {
        this.d.a();
        return this;
    }

    public final a_2 b() {
        return new a_2(new iz(this.a, this.d.b(), this.b, this.c));
    }
}
