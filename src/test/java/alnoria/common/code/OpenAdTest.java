/*
 * Tests ForOpenAdApplication's open-ad flow against the AppOpenAd stub. An ad loads once an
 * activity is up, shows when the app returns to the foreground, and the next is requested after it
 * closes. Showings are at least a minute apart, with the last time kept in the MainActivity
 * preferences across a restart; Const flags stop everything, and failed loads and shows are
 * covered. When the stub's answers and dismissals arrive depends on idle calls.
 */
package alnoria.common.code;

import static alnoria.common.code.LaunchTest.backgroundAndReturn;
import static alnoria.common.code.LaunchTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class OpenAdTest {
    /**
     * Robolectric creates the application class named in the manifest, hence the cast.
     */
    private final ForOpenAdApplication app = (ForOpenAdApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    /**
     * An array so the lambdas can count listener calls.
     */
    private final int[] completed = {0};

    @After
    public void restore() {
        Const.SHOW_AD = true;
        Const.PAID_FOR_AD = false;
        Const.JUST_DB = false;
        AppOpenAd.noFill = false;
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // idle lets the stub answer the load, so an ad is ready once this returns.
        idle();
        return main;
    }

    private MainActivity createdOnly() {
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @Test
    public void adShowsOnReturnToForegroundAndTheNextIsRequested() {
        ActivityController<MainActivity> main = startMain();
        assertTrue(app.IsReadyToShowOpenAd());
        // Taken before the return, so the stored show time can be compared with it.
        long before = System.currentTimeMillis();

        backgroundAndReturn(main);
        // Still showing, because the stub posts the dismissal; only the next idle closes the ad.
        assertTrue(app.IsShowingOpenAd());
        assertTrue(pref.getLong("Last_OpenAd_Time", 0) >= before);
        idle();
        assertFalse(app.IsShowingOpenAd());
        // That idle ran the dismissal, the new load it requested and the stub's answer, so a fresh
        // ad is ready.
        assertTrue(app.IsReadyToShowOpenAd());
    }

    @Test
    public void noAdWithinAMinuteOfTheLastShowing() {
        ActivityController<MainActivity> main = startMain();
        // The second return comes well within a minute of the first showing, so the ready ad is
        // held back.
        backgroundAndReturn(main);
        idle();
        assertTrue(app.IsReadyToShowOpenAd());

        backgroundAndReturn(main);
        assertFalse(app.IsShowingOpenAd());
    }

    @Test
    public void storedShowingTimeHoldsAfterARestart() {
        // A showing 30 s ago is inside the one-minute gap; commit writes at once, so onCreate
        // reads this value as a restarted app would.
        pref.edit().putLong("Last_OpenAd_Time", System.currentTimeMillis() - 30000).commit();
        app.onCreate();
        ActivityController<MainActivity> main = startMain();
        assertTrue(app.IsReadyToShowOpenAd());

        backgroundAndReturn(main);
        assertFalse(app.IsShowingOpenAd());
    }

    @Test
    public void nothingWhenConstSaysAdsAreOff() {
        // With SHOW_AD off no load is ever requested.
        Const.SHOW_AD = false;
        ActivityController<MainActivity> main = startMain();
        assertFalse(app.IsReadyToShowOpenAd());
        // Each flag is tried alone, with the others at their defaults, across a full return to the
        // foreground.
        Const.SHOW_AD = true;
        Const.PAID_FOR_AD = true;
        backgroundAndReturn(main);
        idle();
        assertFalse(app.IsReadyToShowOpenAd());
        Const.PAID_FOR_AD = false;
        Const.JUST_DB = true;
        backgroundAndReturn(main);
        idle();
        assertFalse(app.IsReadyToShowOpenAd());
    }

    @Test
    public void activityRequestsAndShowsAnAd() {
        // Not started, so the application has no current activity: the load must use this one.
        MainActivity activity = createdOnly();
        // No ad ready: the listener runs at once and a load is requested with this activity.
        app.showAdIfAvailable(activity, () -> completed[0]++);
        assertEquals(1, completed[0]);
        assertFalse(app.IsReadyToShowOpenAd());
        idle();
        assertTrue(app.IsReadyToShowOpenAd());

        app.showAdIfAvailable(activity, () -> completed[0]++);
        // Now an ad is ready, so it shows and the listener waits for the dismissal.
        assertTrue(app.IsShowingOpenAd());
        assertEquals(1, completed[0]);
        idle();
        assertFalse(app.IsShowingOpenAd());
        // The stub's dismissal on idle calls the listener a second time.
        assertEquals(2, completed[0]);
    }

    @Test
    public void failedLoadIsReported() {
        AppOpenAd.noFill = true;
        // noFill makes the stub answer with a LoadAdError.
        app.loadAd(createdOnly());
        idle();
        assertTrue(app.IsFailLoadingOpenAd());
        assertFalse(app.IsReadyToShowOpenAd());
    }

    @Test
    public void failedShowCallsTheListenerAndRequestsALoad() {
        MainActivity activity = createdOnly();
        app.loadAd(activity);
        idle();
        assertTrue(app.IsReadyToShowOpenAd());
        // A finishing activity makes the stub's show fail.
        activity.finish();

        app.showAdIfAvailable(activity, () -> completed[0]++);
        // The failure still calls the listener once and drops the loaded ad; idle then answers the
        // new load.
        assertEquals(1, completed[0]);
        assertFalse(app.IsShowingOpenAd());
        assertFalse(app.IsReadyToShowOpenAd());
        idle();
        assertTrue(app.IsReadyToShowOpenAd());
    }
}
