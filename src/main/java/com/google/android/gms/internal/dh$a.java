/*
 * Value object carrying two ints, two strings and a list, made parcelable by passing itself and
 * the target parcel to the static hc.a. The list is copied in on construction and copied out on
 * read.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class dh$a implements SafeParcelable {
    public static final hc a = new hc();
    private final int b;
    private final String c;
    private final int e;
    private final String f;
    private final List d = new ArrayList();

    dh$a(int b, String c, List list, int e, String f) {
        this.b = b;
        this.c = c;
        // The elements are copied into this object's own list, so later changes to the caller's
        // list do not show here.
        this.d.addAll(list);
        this.e = e;
        this.f = f;
    }

    public final String a() {
        return this.c;
    }

    public final int b() {
        return this.e;
    }

    public final String c() {
        return this.f;
    }

    // Returns a copy so callers cannot modify the internal list
    public final List d() {
        return new ArrayList(this.d);
    }

    @Override
    public final int describeContents() {
        // Zero flags no special contents such as file descriptors.
        return 0;
    }

    public final int e() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        com.google.android.gms.internal.hc.a(this, dest);
    }
}
