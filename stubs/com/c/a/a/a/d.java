// Stand-in for a library that no name identifies (only its mangled names are known): the
// configuration that its builder makes from a context.
package com.c.a.a.a;

import android.content.Context;

public class d {
    private final Context context;

    private d(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }

    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public d a() {
            return new d(context);
        }
    }
}
