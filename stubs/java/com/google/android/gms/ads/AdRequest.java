// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms:play-services-ads,
// pre-v19): an ad request. No ad network is reached here, so its network extras are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
