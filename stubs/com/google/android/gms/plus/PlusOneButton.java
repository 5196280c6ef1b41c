// Stand-in for Google+'s +1 button (stubs/): a "+1" button whose tag holds the +1 intent for the
// URL given to a(url, size); a click goes through c_2, which starts it with request code e.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public final class PlusOneButton extends FrameLayout {
    public final View a;
    public int e = 0;

    public PlusOneButton(Context context) {
        super(context);
        Button button = new Button(context);
        button.setText("+1");
        a = button;
        addView(a);
    }

    public void a(String url, int size) {
        a.setTag(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.google.android.apps.plus"));
        a.setOnClickListener(new c_2(this, null));
    }
}
