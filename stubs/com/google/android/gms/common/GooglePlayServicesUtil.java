// Stand-in for Google Play services' Maps API: no renderer, keeps state so the app's code runs under Robolectric.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** Answers as a device with the services does: ConnectionResult.SUCCESS (0). */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
