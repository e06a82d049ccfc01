// Stand-in for the Splunk MINT crash-reporting SDK (com.splunk.mint): no package registry here
// serves it, so this file provides only what the app calls.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

/**
 * Crash-report service stand-in: starting a session only records when it started.
 */
public final class Mint {

    private static final String TAG = "Mint";

    private static long sessionStartMillis;

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        sessionStartMillis = System.currentTimeMillis();
        Log.i(TAG, "Session started for " + context.getPackageName() + " at " + sessionStartMillis);
    }
}
