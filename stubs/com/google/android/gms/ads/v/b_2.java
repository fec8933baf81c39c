// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.v;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.g;

/** Banner AdView: an empty view whose load never fills. */
public class b_2 extends FrameLayout {
    public b_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g adSize) {
    }

    /** loadAd: no fill. */
    public void e(a request) {
    }

    /** destroy. */
    public void a() {
    }

    /** pause. */
    public void c() {
    }

    /** resume. */
    public void d() {
    }
}
