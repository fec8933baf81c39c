/*
 * Registers itself for every activity's lifecycle events and asks the Google Mobile Ads SDK for
 * one app-open ad, both only when AppConstants.isActive_Flag is set. The load callback stores the
 * ad in appOpenAd, and onActivityStarted reads and then clears that field, so this field is the
 * only state the two share. The remaining callbacks do nothing.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad helper: when ads are on it loads one app-open ad and shows it when the next activity
 * starts.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application, Context context) {
        // With the flag off, nothing is registered or loaded, so onActivityStarted never runs.
        if (AppConstants.isActive_Flag) {
            application.registerActivityLifecycleCallbacks(this);
            AppOpenAd.load(context, AdPreferences.LoadAppOpenString(context),
                    new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                        }
                    });
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Shown at most once.
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            // No new load follows, so later activity starts find null and show nothing.
            appOpenAd = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
