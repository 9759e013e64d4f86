/*
 * Robolectric starts no activity itself, so this moves the app on by hand. It takes the intent the
 * splash started, builds MainActivity from it and drives both through the order a device uses.
 */
package alnoria.common.code;

import static alnoria.common.code.LaunchTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host here (README): launches it as the launcher does, then sends it to
 * the background and back once, printing the app's log and the activity on top. Not a test.
 */
@RunWith(AppTestRunner.class)
public class Launch {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume; with ads on and none loaded yet, the application is
        // expected to call startMainActivity at once.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        // Runs the posted main-looper work, such as the stub's answer to the ad load.
        idle();
        onTop("launcher", splash.get());

        // The intent the splash passed to startActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        // A device pauses the old activity, brings up the new one and only then stops and destroys
        // the old one; these calls keep that order.
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        idle();
        onTop("splash handed on", main.get());

        // Waits the 700 ms after which ProcessLifecycleOwner reports the background.
        LaunchTest.toBackground(main);
        System.out.println("== Home pressed: the app is in the background");
        // On return the application may show an open ad; idle lets the stub's dismissal run before
        // the print.
        main.restart().resume();
        idle();
        onTop("back to the foreground", main.get());
    }

    /**
     * Marks an activity that has already called finish, such as a splash that handed on.
     */
    private static void onTop(String step, Activity activity) {
        System.out.println("== " + step + ": on top " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
    }
}
