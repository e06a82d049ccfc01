/*
 * Checks the splash's routing across two launches in one Robolectric app: the first launch goes to
 * onboarding, and once onboarding is finished a later launch goes straight to home.
 */
package com.dalrarex.android;

import com.dalrarex.android.activity.SplashScreen;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.OnboardingActivity;
import com.dalrarex.android.utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the splash opens onboarding on the first launch, home on later ones. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsOnboardingOnceThenHome() {
        Device.boot("http://localhost:9/");
        // A latitude is stored first, and the splash is expected to have cleared it by the time it
        // is built.
        Prefrence.save(Device.app(), Prefrence.KEY_LATITUDE, "6.5");

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("", Prefrence.get(splash, Prefrence.KEY_LATITUDE));
        // 4000 ms of looper time lets the splash's delayed hand-off run.
        Device.pass(4000);
        OnboardingActivity onboarding = Device.follow(splash);
        assertTrue(splash.isFinishing());
        // Three Next clicks finish onboarding, which must then open home.
        for (int i = 0; i < 3; i++) {
            onboarding.findViewById(R.id.btnNext).performClick();
        }
        assertTrue(Device.follow(onboarding) instanceof NewHomeActivity);

        // The same app state persists, so this second launch is expected to skip onboarding.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Device.pass(4000);
        assertTrue(Device.follow(again) instanceof NewHomeActivity);
    }
}
