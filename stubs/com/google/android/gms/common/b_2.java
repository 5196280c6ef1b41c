// Stand-in for a Google Play services client interface (stubs/): a() connect, b() disconnect.
package com.google.android.gms.common;

public interface b_2 {
    void a();

    void b();
}
