// Stand-in for a library that no name identifies (only its mangled names are known): keeps the
// configuration that it is given.
package com.c.a.a.a;

public class f {
    private static d configuration;

    public static void a(d config) {
        configuration = config;
    }

    public static d a() {
        return configuration;
    }
}
