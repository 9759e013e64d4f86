/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what ForOpenAdApplication calls. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * Answers a load later on the main looper with a new ad, or with a LoadAdError while noFill is
 * set (only a test sets it) or when no context is given. Its viewer closes a shown ad at once.
 */
public class AppOpenAd {
    public static boolean noFill = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AppOpenAdLoadCallback loadCallback) {
        // No network fetch, request ignored: the answer comes when the main looper next runs.
        MAIN.post(() -> {
            if (context == null) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No context to load " + adUnitId));
            } else if (noFill) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No fill for " + adUnitId));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad on"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        // The SDK waits for the user to close the ad; here it closes on the next looper turn.
        MAIN.post(callback::onAdDismissedFullScreenContent);
    }
}
