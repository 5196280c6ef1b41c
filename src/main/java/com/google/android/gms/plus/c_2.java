/*
 * Handles clicks on a PlusOneButton by reading an Intent stored as a view tag. If a listener was
 * given, the Intent goes to it. Otherwise this object's own a(Intent) starts the Intent for a
 * result, using the button's request code field e.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class c_2 implements View.OnClickListener, d {
    final PlusOneButton a;
    private final d b;

    public c_2(PlusOneButton button, d listener) {
        this.a = button;
        this.b = listener;
    }

    @Override
    public final void a(Intent intent) {
        // The result can only be requested from an Activity, so a button in any other context, or
        // a null Intent, does nothing.
        Context context = this.a.getContext();
        if (context instanceof Activity && intent != null) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, this.a.e);
        }
    }

    @Override
    public final void onClick(View view) {
        // The tag must hold an Intent or null, because a tag of any other type makes this cast
        // throw ClassCastException.
        Intent intent = (Intent) this.a.a.getTag();
        if (this.b != null) {
            this.b.a(intent);
        } else {
            this.a(intent);
        }
    }
}
