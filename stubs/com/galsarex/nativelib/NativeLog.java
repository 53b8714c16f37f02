/*
 * Stand-in for the game's native (C++) library, which is not here: the shadows beside this file
 * take the place of the Java `native` methods and log each call under one tag, so that a run shows
 * what the game received.
 */
package com.galsarex.nativelib;

import android.util.Log;

public class NativeLog {
    public static final String TAG = "native";

    /** Logs a call as name(arg, ...), with strings in quotes. */
    static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
        }
        Log.d(TAG, sb.append(')').toString());
    }
}
