// Stand-in for Google Play services' connection callbacks (stubs/): b() connected,
// h_() disconnected.
package com.google.android.gms.common;

public interface c_2 {
    void b();

    void h_();
}
