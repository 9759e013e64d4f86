/*
 * Launcher activity that starts MainActivity and finishes itself; onCreate does this on its own
 * only when any Const flag turns ads off.
 */
package alnoria.common.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher screen. ForOpenAdApplication calls startMainActivity when the app open ad over it ends,
 * or at once when none is ready; with ads off nothing calls back, so it hands on by itself.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Const.SHOW_AD || Const.PAID_FOR_AD || Const.JUST_DB) {
            startMainActivity();
        }
    }

    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }
}
