/*
 * Wraps one connection object and forwards each of its two calls to it: a() calls d() on the held
 * iz and b() calls g() on it, with no state of its own.
 */
package com.google.android.gms.plus;

import com.google.android.gms.internal.iz;

public final class a_2 implements com.google.android.gms.common.b_2 {
    final iz a;

    a_2(iz connection) {
        this.a = connection;
    }

    public final void a() {
        this.a.d();
    }

    public final void b() {
        this.a.g();
    }
}
