// Stand-in for the +1 button's click listener (stubs/): a(intent) gets the +1 intent.
package com.google.android.gms.plus;

import android.content.Intent;

public interface d {
    void a(Intent intent);
}
