// Stand-in for the Google+ client's settings (stubs/): a() takes the default account, b() gives it.
package com.google.android.gms.internal;

import android.content.Context;

public final class jc {
    private final Context context;
    private String account;

    public jc(Context context) {
        this.context = context;
    }

    public void a() {
        account = "<<default account>>";
    }

    public String b() {
        return account;
    }
}
