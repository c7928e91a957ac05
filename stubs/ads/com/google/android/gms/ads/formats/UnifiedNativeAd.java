// Stand-in for Google Mobile Ads, a service that is not here: no ad is ever loaded or shown.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/** No instance is ever delivered here. */
public abstract class UnifiedNativeAd {
    /** destroy */
    public abstract void a();

    /** advertiser */
    public abstract String b();

    /** body */
    public abstract String c();

    /** call to action */
    public abstract String d();

    /** headline */
    public abstract String e();

    /** icon */
    public abstract Image f();

    /** star rating */
    public abstract Double i();

    public abstract VideoController k();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static abstract class Image {
        public abstract Drawable a();
    }
}
