package alnoria.common.code;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Application that owns a single app open ad for the whole process, shows it when the process
 * returns to the foreground, and tracks the last started activity to show it on.
 */
public class ForOpenAdApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private static final String TAG = "ForOpenAdApplication";
    private AppOpenAdManager appOpenAdManager;
    /**
     * Null until the first activity starts, so a foreground event before that passes null down to
     * showAdIfAvailable.
     */
    private Activity currentActivity;

    // App Open Ad 관리 클래스
    private class AppOpenAdManager {

        private static final String LOG_TAG = "AppOpenAdManager";

        // 로딩된 앱 오프닝 광고
        private AppOpenAd appOpenAd = null;
        // 로딩 중 여부
        private boolean isLoadingAd = false;
        /**
         * Set only when a load succeeds and cleared when the ad is dismissed or fails to show;
         * unlike appOpenAd it is read from outside through IsReadyToShowOpenAd.
         */
        private boolean isReadyOpenAd = false;
        // 보여주는 중 여부
        private boolean isShowingAd = false;
        /**
         * Set on a load failure and never cleared, so after one failure IsFailLoadingOpenAd stays
         * true even if a later load succeeds.
         */
        private boolean isFailLoadingAd = false;

        // 광고 로딩 시간
        private long loadTime = 0;
        // 마지막으로 광고를 보여준 시간
        private long lastShownTime = 0;

        // 생성자
        public AppOpenAdManager() {
            // Shared preference 에서 마지막으로 광고를 보여준 시점을 읽는다
            SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
            // Read once here, so a gap of at least one minute between ads also holds across app
            // restarts.
            lastShownTime = pref.getLong("Last_OpenAd_Time", 0);
        }

        // 광고를 로딩한다
        private void loadAd(Context context) {

            // 로딩 중이거나 이미 광고가 있으면 리턴
            if (isLoadingAd || isAdAvailable()) {
                // Guards against duplicate requests while one is in flight or while a loaded ad is
                // still showable.
                return;
            }

            // 로딩 중 상태 설정
            isLoadingAd = true;

            AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
            // Completion arrives asynchronously through the callback; isLoadingAd stays true until
            // one of the two methods below runs.
            AppOpenAd.load(
                    context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            isLoadingAd = false;
                            isReadyOpenAd = true;
                            // Stamped on load so checkAdShowTime can expire the ad five minutes
                            // later.
                            loadTime = (new Date()).getTime();

                            Log.d(LOG_TAG, "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Called when an app open ad has failed to load.
                            isLoadingAd = false;
                            isFailLoadingAd = true;
                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    }
            );
        }

        /**
         * True only when the ad was loaded under 300000 ms (5 min) ago and last shown over 60000
         * ms (1 min) ago. Example: loaded 120 s ago and shown 30 s ago gives false.
         */
        private boolean checkAdShowTime() {
            long dateDifference = (new Date()).getTime() - loadTime;
            long lastShownTimeDiff = (new Date()).getTime() - lastShownTime;

            Log.d(LOG_TAG, "Last shown OpenAd:" + (lastShownTimeDiff / 1000) +
                    " seconds, Load difference: " + (dateDifference / 1000));

            // 로딩된 지 5분 이내이고, 마지막으로 보여준 뒤 1분이 지난 광고만 보여준다
            if (dateDifference < 300000L) {
                if (lastShownTimeDiff > 60000L){
                    return true;
                }
                else
                    return false;
            }
            else {
                return false;
            }
        }

        /**
         * Also false for a loaded but stale ad; in that case loadAd returns without a request only
         * while the time checks pass, so a stale ad is replaced by a new load.
         */
        private boolean isAdAvailable() {
            return (appOpenAd != null && isReadyOpenAd && checkAdShowTime());
        }

        // 광고가 끝나면 SplashScreen 인 경우 메인 화면을 시작한다
        private void showAdIfAvailable(Activity currentActivity) {
            // Used on foreground; the completion only continues the splash flow, so other
            // activities simply stay where they are.
            showAdIfAvailable(
                    currentActivity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            if (currentActivity instanceof SplashScreen) {
                                ((SplashScreen) currentActivity).startMainActivity();
                            }
                        }
                    });
        }

        // Activity 는 show Listener 를 통해 호출한 activity 에 다시 전달한다
        private void showAdIfAvailable(
                final Activity activity,
                final OnShowAdCompleteListener onShowAdCompleteListener) {
            // 이미 보여주고 있으면
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // 광고가 준비되어 있지 않으면
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The listener runs before the reload so callers such as the splash screen are
                // never kept waiting on a load.
                onShowAdCompleteListener.onShowAdComplete();
                // 현재 activity 로 광고 로딩을 요청한다
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");

            // 광고시작 callback
            appOpenAd.setFullScreenContentCallback( new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null, so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;
                    isLoadingAd = false;
                    isReadyOpenAd = false;

                    Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");

                    onShowAdCompleteListener.onShowAdComplete();
                    Log.d(LOG_TAG, "Send load Ad Request");
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Set the reference to null, so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;

                    isLoadingAd = false;
                    isReadyOpenAd = false;

                    Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(LOG_TAG, "onAdShowedFullScreenContent.");

                    // Stored at the moment of showing, not dismissal, so the one-minute gap counts
                    // from when the ad appeared.
                    lastShownTime = (new Date()).getTime();
                    SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putLong("Last_OpenAd_Time", lastShownTime);
                    // Synchronous write, so the time is on disk before the ad is closed.
                    ed.commit();
                }
            });
            // Set before show() so onActivityStarted does not repoint currentActivity at the ad's
            // own activity.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

    }

    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // DefaultLifecycleObserver: Called by ProcessLifecycleOwner when it moves to
        // foreground and when it moves to the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Created after the observer is added; the manager must exist before the first onStart
        // callback reaches this object.
        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Ads are skipped entirely when disabled, paid off, or in database-only mode.
        if (Const.SHOW_AD && !Const.PAID_FOR_AD && !Const.JUST_DB) {
            Log.d(TAG, "Application move to Foreground");
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 광고 보여주고 있는 중에 다른 activity 가 start 되면 currentActivity 가 변경 되는걸 막아야 한다
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // Activity 가 직접 AppOpenAd 를 가져가 사용할 수 있도록 함수를 제공한다
    public void loadAd(Activity activity) {
        appOpenAdManager.loadAd(activity);
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        appOpenAdManager.showAdIfAvailable(activity, listener);
    }

    public boolean IsReadyToShowOpenAd() {
        return appOpenAdManager.isReadyOpenAd;
    }

    public boolean IsFailLoadingOpenAd() {
        return appOpenAdManager.isFailLoadingAd;
    }

    public boolean IsShowingOpenAd() {
        return appOpenAdManager.isShowingAd;
    }
}
