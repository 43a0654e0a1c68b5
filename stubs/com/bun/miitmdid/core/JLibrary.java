// Stand-in for the MSA OAID SDK's entry class (a vendor AAR, not served here). The SDK loads it by
// name when the config turns "miit" on; the stand-in loads no native library and does nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
