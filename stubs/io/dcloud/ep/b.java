package io.dcloud.ep;

import android.content.Context;

/** Stand-in for the runtime's key store, which this project withholds: it holds no key. */
public class b {
    public static String a() {
        return "";
    }

    public static String a(Context context, byte index) {
        return "";
    }
}
