// Stand-in for Google Mobile Ads (old formats.NativeAd): the image type of native ads, which never load here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
