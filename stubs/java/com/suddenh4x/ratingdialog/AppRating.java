// Stand-in for the rating-dialog library com.suddenh4x.ratingdialog (AppRating): no package
// registry here serves it, so this file provides only what the app calls.
package com.suddenh4x.ratingdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once it has been launched often enough and long enough after
 * the first launch. Launches and dates are counted in SharedPreferences; the question is a plain
 * AlertDialog whose buttons only close it and remember the answer.
 */
public final class AppRating {

    private AppRating() {
    }

    public static class Builder {

        private static final String PREF_NAME = "app_rating";
        private static final String KEY_LAUNCH_TIMES = "launchTimes";
        private static final String KEY_FIRST_LAUNCH = "firstLaunch";
        private static final String KEY_REMIND_LATER_AT = "remindLaterAt";
        private static final String KEY_DO_NOT_SHOW_AGAIN = "doNotShowAgain";

        private final Activity activity;
        private int minimumLaunchTimes;
        private int minimumDays;
        private int minimumLaunchTimesToShowAgain;
        private int minimumDaysToShowAgain;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMinimumLaunchTimes(int launchTimes) {
            minimumLaunchTimes = launchTimes;
            return this;
        }

        public Builder setMinimumDays(int days) {
            minimumDays = days;
            return this;
        }

        public Builder setMinimumLaunchTimesToShowAgain(int launchTimes) {
            minimumLaunchTimesToShowAgain = launchTimes;
            return this;
        }

        public Builder setMinimumDaysToShowAgain(int days) {
            minimumDaysToShowAgain = days;
            return this;
        }

        /**
         * Accepted for the app's call. The threshold decides where a rating is sent (store or
         * feedback); this stand-in sends it nowhere, so it has no effect.
         */
        public Builder setRatingThreshold(RatingThreshold ratingThreshold) {
            return this;
        }

        /**
         * Counts this call as a launch and shows the dialog when the conditions are met: the
         * first time after the minimum launches and days since the first launch, after "Later"
         * after the "show again" launches and days since that answer; never after "Rate now" or
         * "No, thanks".
         */
        public void showIfMeetsConditions() {
            SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            if (!prefs.contains(KEY_FIRST_LAUNCH)) {
                editor.putLong(KEY_FIRST_LAUNCH, now);
            }
            int launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1;
            editor.putInt(KEY_LAUNCH_TIMES, launchTimes).apply();

            if (prefs.getBoolean(KEY_DO_NOT_SHOW_AGAIN, false) || activity.isFinishing()) {
                return;
            }
            long remindLaterAt = prefs.getLong(KEY_REMIND_LATER_AT, 0);
            boolean meetsConditions;
            if (remindLaterAt == 0) {
                meetsConditions = launchTimes >= minimumLaunchTimes
                        && daysSince(prefs.getLong(KEY_FIRST_LAUNCH, now), now) >= minimumDays;
            } else {
                meetsConditions = launchTimes >= minimumLaunchTimesToShowAgain
                        && daysSince(remindLaterAt, now) >= minimumDaysToShowAgain;
            }
            if (meetsConditions) {
                showDialog(prefs);
            }
        }

        private static long daysSince(long since, long now) {
            return TimeUnit.MILLISECONDS.toDays(now - since);
        }

        private void showDialog(SharedPreferences prefs) {
            new AlertDialog.Builder(activity)
                    .setTitle("Rate this app")
                    .setMessage("Enjoying the app? Please take a moment to rate it.")
                    .setPositiveButton("Rate now", (dialog, which) ->
                            prefs.edit().putBoolean(KEY_DO_NOT_SHOW_AGAIN, true).apply())
                    .setNeutralButton("Later", (dialog, which) -> remindLater(prefs))
                    .setNegativeButton("No, thanks", (dialog, which) ->
                            prefs.edit().putBoolean(KEY_DO_NOT_SHOW_AGAIN, true).apply())
                    .setOnCancelListener(dialog -> remindLater(prefs))
                    .show();
        }

        private static void remindLater(SharedPreferences prefs) {
            prefs.edit()
                    .putLong(KEY_REMIND_LATER_AT, System.currentTimeMillis())
                    .putInt(KEY_LAUNCH_TIMES, 0)
                    .apply();
        }
    }
}
