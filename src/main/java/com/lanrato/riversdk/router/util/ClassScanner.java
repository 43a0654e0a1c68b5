/*
 * getClassNames always throws UnsupportedOperationException whatever its arguments, so any code
 * that calls it must be ready for that exception.
 */
package com.lanrato.riversdk.router.util;

import android.content.Context;

import java.util.Collection;

/**
 * Scanning the app's classes is not done: the router loads each route class by its name.
 */
public class ClassScanner {

    public static Collection<String> getClassNames(Context context, String packageName) {
        throw new UnsupportedOperationException("route classes are loaded by name");
    }
}
