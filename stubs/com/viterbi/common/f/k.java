// Stand-in for the outside base library com.viterbi.common (served by no registry): toasts.
package com.viterbi.common.f;

import android.content.Context;
import android.widget.Toast;

public class k {
    private static Context context;

    /** Called by BaseActivity, so that c has a context to show its toast in. */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static void c(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
