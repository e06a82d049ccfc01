/*
 * Drives one app launch inside Robolectric as a command-line tool, with its inputs read from
 * system properties. Device prepares the phone side, and DeviceGeocoder receives a single place.
 * The run then moves from screen to screen by following each activity's last started intent,
 * printing the visible texts after every step. Boot must run before the first activity. The
 * location fix is sent only once the post-onboarding screen exists, and login happens only on
 * request.
 */
package com.dalrarex.android;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.dalrarex.android.activity.SplashScreen;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.OnboardingActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in (see the README):
 * does the device's part, starts SplashScreen, lets the splash pass and prints the screen that
 * shows. With start.mobile and start.password it then logs in through the login screen as a user
 * would. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class AppStart {

    @Test
    public void start() {
        // The same coordinates are registered as the place and later reported as the fix, so a
        // reverse lookup lands exactly on start.city.
        double latitude = Double.parseDouble(System.getProperty("start.lat", "6.5244"));
        double longitude = Double.parseDouble(System.getProperty("start.lng", "3.3792"));
        Device.boot(System.getProperty("dalrarex.api.url", "http://localhost:8080/"));
        DeviceGeocoder.addPlace(System.getProperty("start.city", "Lagos Island, Lagos, Nigeria"), latitude, longitude);

        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(screen);
        // Advances the main looper's clock by 4000 ms with no real waiting, so delayed work posted
        // by the splash runs.
        Device.pass(4000);
        screen = Device.follow(screen);
        show(screen);
        if (screen instanceof OnboardingActivity) {
            // Three Next clicks step through onboarding, and the idle after each click runs what
            // that click posted.
            for (int i = 0; i < 3; i++) {
                screen.findViewById(R.id.btnNext).performClick();
                Device.idle();
            }
            screen = Device.follow(screen);
        }
        Device.locate(latitude, longitude);
        // A 3 s real-time wait lets answers from network threads reach the main thread.
        Device.settle(3000);
        show(screen);

        String mobile = System.getProperty("start.mobile", "");
        if (!mobile.isEmpty() && screen instanceof NewHomeActivity) {
            // The login field takes the number without its country code, so a start.mobile that
            // begins with +234 has those four characters dropped before it is typed.
            Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile.replaceFirst("^\\+234", ""));
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("start.password", ""));
            show(login);
            ((Button) login.findViewById(R.id.btnLogin)).performClick();
            Device.waitUntil(login::isFinishing);
            Activity home = Device.follow(login);
            Device.locate(latitude, longitude);
            Device.settle(3000);
            show(home);
        }
    }

    /**
     * Idles first so that posted UI updates are in place before the texts are read.
     */
    private static void show(Activity screen) {
        Device.idle();
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(Device.texts(screen));
    }
}
