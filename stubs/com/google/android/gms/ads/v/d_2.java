// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.v;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.m;

/** InterstitialAdLoadCallback. */
public abstract class d_2 {
    public abstract void onAdLoaded(c_2 interstitialAd);

    public void onAdFailedToLoad(m loadAdError) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        onAdFailedToLoad((m) loadAdError);
    }
}
