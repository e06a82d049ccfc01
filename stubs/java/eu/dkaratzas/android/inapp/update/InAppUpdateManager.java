// Stand-in for the in-app update library eu.dkaratzas.android.inapp.update (InAppUpdateManager):
// no package registry here serves it, so this file provides only what the app calls.
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;
import android.util.Log;

/**
 * Stands in for the app store's update check. There is no store here, so every check answers
 * "no update available" and the app carries on.
 */
public class InAppUpdateManager {

    private static final String TAG = "InAppUpdateManager";

    private final Activity activity;
    private final int requestCode;
    private boolean resumeUpdates;
    private Constants.UpdateMode mode;

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Asks the store stand-in for an update; it always answers that none is available, so no
     * update flow (and no update in progress to resume) is started.
     */
    public void checkForAppUpdate() {
        Log.i(TAG, "Update check for " + activity.getPackageName() + " (mode " + mode
                + ", request " + requestCode + ", resume " + resumeUpdates + "): no update available");
    }
}
