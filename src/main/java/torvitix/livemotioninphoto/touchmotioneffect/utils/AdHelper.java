/*
 * Loads a Google Mobile Ads interstitial when AppConstants.isActive_Flag is set, and keeps the
 * most recently loaded one in a static field that every activity reads through getInterstitial.
 */
package torvitix.livemotioninphoto.touchmotioneffect.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import torvitix.livemotioninphoto.touchmotioneffect.AdPreferences;
import torvitix.livemotioninphoto.touchmotioneffect.AppConstants;

/**
 * Keeps one interstitial for the editor and the export screen; null until one has loaded.
 */
public class AdHelper {
    /**
     * Each successful load replaces it; a failed load leaves the previous value, which is null
     * until the first success.
     */
    private static InterstitialAd interstitial;

    public static void init(Activity activity) {
        if (AppConstants.isActive_Flag) {
            loadInterstitial(activity);
        }
    }

    public static InterstitialAd getInterstitial() {
        return interstitial;
    }

    public static void loadInterstitial(Activity activity) {
        // Only onAdLoaded is overridden, so a failed load changes nothing, and callers must handle
        // getInterstitial returning null.
        InterstitialAd.load(activity, AdPreferences.LoadInterstitialString(activity),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }
                });
    }
}
