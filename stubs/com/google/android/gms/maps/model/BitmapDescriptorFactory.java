// Stand-in for Google Play services' Maps API: no renderer, keeps state so the app's code runs under Robolectric.
package com.google.android.gms.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Called by MapsInitializer.initialize with the application context. */
    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    /** Throws Resources.NotFoundException when resourceId is not a resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new NullPointerException("IBitmapDescriptorFactory is not initialized");
        }
        context.getResources().getResourceName(resourceId);
        return new BitmapDescriptor(resourceId);
    }
}
