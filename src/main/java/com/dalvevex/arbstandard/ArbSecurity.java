/*
 * Reads the debuggable flag from the application's info to tell debug builds apart.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ArbSecurity {

    // True on a debuggable build only
    public static boolean isDeveloper(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
