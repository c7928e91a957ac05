// Stand-in for Google Mobile Ads, a service that is not here: no ad is ever loaded or shown.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
