// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier). There is
// no ad service here, so it answers as the real client does on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    /** The advertising id of the device. */
    public static class Info {
        private final String id;

        /**
         * This stub's Info has only the id, unlike Play services' Info, which also carries
         * isLimitAdTrackingEnabled.
         */
        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** Play services are not available here: always throws GooglePlayServicesNotAvailableException. */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException();
    }
}
