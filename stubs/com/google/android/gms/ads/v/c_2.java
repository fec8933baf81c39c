// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.v;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.l;

/** InterstitialAd. */
public abstract class c_2 {
    /** load: always reports failure. */
    public static void e(Context context, String adUnitId, a request, d_2 callback) {
        callback.onAdFailedToLoad(new LoadAdError());
    }

    /** setFullScreenContentCallback. */
    public abstract void b(l callback);

    /** show. */
    public abstract void d(Activity activity);
}
