// Stand-in for Google Play services' Maps API: no renderer, keeps state so the app's code runs under Robolectric.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Gives BitmapDescriptorFactory its context; answers ConnectionResult.SUCCESS (0). */
    public static synchronized int initialize(Context context) {
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        return 0;
    }
}
