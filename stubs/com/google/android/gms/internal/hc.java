// Stand-in for the Parcel creator of dh$a (stubs/): a(item, parcel) writes its fields in order,
// createFromParcel reads them back.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class hc implements Parcelable.Creator<dh$a> {
    public static void a(dh$a item, Parcel dest) {
        dest.writeInt(item.e());
        dest.writeString(item.a());
        dest.writeList(item.d());
        dest.writeInt(item.b());
        dest.writeString(item.c());
    }

    @Override
    public dh$a createFromParcel(Parcel source) {
        int b = source.readInt();
        String c = source.readString();
        List list = new ArrayList();
        source.readList(list, getClass().getClassLoader());
        return new dh$a(b, c, list, source.readInt(), source.readString());
    }

    @Override
    public dh$a[] newArray(int size) {
        return new dh$a[size];
    }
}
