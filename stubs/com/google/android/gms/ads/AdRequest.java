// Stand-in for Google Mobile Ads (AdRequest): a request that no ad server will answer here.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
