package torvitix.livemotioninphoto.touchmotioneffect.utils;

import android.app.Activity;

import com.google.android.gms.ads.v.c_2;
import com.google.android.gms.ads.v.d_2;

import torvitix.livemotioninphoto.touchmotioneffect.AdPreferences;
import torvitix.livemotioninphoto.touchmotioneffect.AppConstants;

/**
 * Keeps one interstitial for the editor and the export screen; null until one has loaded.
 */
public class AdHelper {
    private static c_2 interstitial;

    public static void init(Activity activity) {
        if (AppConstants.isActive_Flag) {
            loadInterstitial(activity);
        }
    }

    public static c_2 getInterstitial() {
        return interstitial;
    }

    public static void loadInterstitial(Activity activity) {
        c_2.e(activity, AdPreferences.LoadInterstitialString(activity),
                new com.google.android.gms.ads.v.a.a_2().c(), new d_2() {
                    @Override
                    public void onAdLoaded(c_2 interstitialAd) {
                        interstitial = interstitialAd;
                    }
                });
    }
}
