// Stand-in for the in-app update library eu.dkaratzas.android.inapp.update (InAppUpdateManager):
// no package registry here serves it, so this file provides only what the app calls.
package eu.dkaratzas.android.inapp.update;

public class Constants {

    /**
     * How an available update would be offered: IMMEDIATE blocks the app until it is installed.
     */
    public enum UpdateMode {
        IMMEDIATE
    }
}
