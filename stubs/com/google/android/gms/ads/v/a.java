// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.v;

/** AdRequest. */
public class a {
    /** AdRequest.Builder; c() builds. */
    public static class a_2 {
        public a c() {
            return new a();
        }
    }
}
