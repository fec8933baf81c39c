// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.a0;

/** OnInitializationCompleteListener. */
public interface c_2 {
    void onInitializationComplete(b_2 initializationStatus);
}
