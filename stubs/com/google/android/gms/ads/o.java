// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.a0.c_2;

/** MobileAds. */
public class o {
    public static void a(Context context, c_2 listener) {
        listener.onInitializationComplete(new b_2());
    }
}
