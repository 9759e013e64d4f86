/*
 * Tests that the splash always reaches MainActivity: at once with no ad loaded, by itself with ads
 * off, and after an ad shown over it. Its static helpers are shared with Launch and OpenAdTest.
 */
package alnoria.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @After
    public void adsBackOn() {
        // Const fields are static and outlive a test in the shared class loader, so a test that
        // turns ads off must turn them back on.
        Const.SHOW_AD = true;
    }

    static void idle() {
        // Runs every main-looper task due now, such as the stub's load answers and dismissals,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home: ProcessLifecycleOwner reports the background 700 ms after the last activity stops. */
    static void toBackground(ActivityController<?> activity) {
        activity.pause().stop();
        // Advancing the looper clock rather than sleeping lets the delayed background report run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    static void backgroundAndReturn(ActivityController<?> activity) {
        toBackground(activity);
        activity.restart().resume();
    }

    static void assertHandedOn(Activity splash) {
        // A splash that never called startActivity leaves no intent here, and the check fails.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashHandsOnAtOnceWhenNoAdIsReady() {
        // With ads on but nothing loaded, the application should hand on during setup.
        assertHandedOn(Robolectric.setupActivity(SplashScreen.class));
    }

    @Test
    public void splashHandsOnByItselfWhenAdsAreOff() {
        Const.SHOW_AD = false;
        assertHandedOn(Robolectric.setupActivity(SplashScreen.class));
    }

    @Test
    public void splashHandsOnWhenTheAdOverItEnds() {
        // A started MainActivity with an idled looper lets an ad load; going to the background
        // makes the next start a return to the foreground.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        toBackground(main);

        // A stored show time above 0 proves the ad was shown over this splash rather than skipped.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertTrue(splash.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getLong("Last_OpenAd_Time", 0) > 0);
        assertHandedOn(splash);
    }
}
