// Stand-in for the ad service's request (no ad network here): built, never sent.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a failed load reports: no ad could be served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Drops deviceId, which the SDK keeps for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
