// Stand-in for Google Play services' connection failed listener (stubs/).
package com.google.android.gms.common;

public interface d {
    void c();
}
