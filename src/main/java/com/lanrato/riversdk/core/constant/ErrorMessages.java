/*
 * Holds a process-wide table from error code to guidance text. The SparseArray is keyed by int, so
 * looking up a code with no entry returns null.
 */
package com.lanrato.riversdk.core.constant;

import android.util.SparseArray;

/**
 * Guidance shown with an error code, filled by the code that knows it; a code without an entry
 * shows no dialog.
 */
public class ErrorMessages {
    public static final SparseArray<String> MESSAGES = new SparseArray<>();
}
