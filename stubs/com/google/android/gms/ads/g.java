// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

/** AdSize. */
public class g {
    /** Anchored adaptive banner size for the given width in dp. */
    public static g a(Context context, int width) {
        return new g();
    }
}
