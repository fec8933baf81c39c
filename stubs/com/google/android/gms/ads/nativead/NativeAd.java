// Stand-in for Google Mobile Ads (not the real library): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAd {
    /** destroy. */
    public abstract void a();

    /** advertiser. */
    public abstract String b();

    /** body. */
    public abstract String c();

    /** call to action. */
    public abstract String d();

    /** headline. */
    public abstract String e();

    /** icon. */
    public abstract Image f();

    /** media content. */
    public abstract MediaContent g();

    /** price. */
    public abstract String h();

    /** star rating. */
    public abstract Double i();

    /** store. */
    public abstract String j();

    public interface Image {
        /** drawable. */
        Drawable a();
    }

    public interface MediaContent {
        VideoController getVideoController();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
