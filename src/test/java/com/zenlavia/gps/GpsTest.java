/*
 * Checks Gps against simulated GPS fixes under Robolectric. fijar delivers a fix with a chosen
 * elapsed time through the shadow LocationManager, and metros gives the expected metres from the
 * platform's own distance formula. The single test compares what the listener receives, the route
 * total and the last location with those values, then checks that stop() cuts off later fixes.
 */
package com.zenlavia.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.permitir;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    /** A GPS fix at the given second of elapsed time (updates closer than 2 s are dropped). */
    private static void fijar(double lat, double lng, int segundo) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The L makes the product a long; in int arithmetic a value such as 3 s times 1e9 would
        // pass 2^31 and wrap negative.
        location.setElapsedRealtimeNanos(segundo * 1_000_000_000L);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper runs the listener callbacks posted there before fijar returns, so
        // the assertions see them at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float metros(double lat1, double lng1, double lat2, double lng2) {
        float[] r = new float[1];
        // distanceBetween writes the distance into r[0] and would only fill bearings into a longer
        // array.
        Location.distanceBetween(lat1, lng1, lat2, lng2, r);
        return r[0];
    }

    /**
     * start() reports the last known position (0 m), each fix comes with its metres from
     * the previous one, getRoute() adds them up, getLastLocation() is the last fix and stop() ends
     * the updates.
     */
    @Test
    public void sigueLaRutaDesdeElInicio() {
        // Permissions and the enabled provider come first; otherwise the fix below and start()
        // have nothing to work with.
        permitir();
        // Sent before the Gps exists, so it becomes the last known position that start() reports
        // with 0 m.
        fijar(-16.5060, -68.1325, 1);
        Gps gps = new Gps(app());
        List<String> recibidas = new ArrayList<>();
        List<Float> distancias = new ArrayList<>();
        gps.addGPSListener((posicion, m) -> {
            recibidas.add(posicion.getLatitude() + "");
            distancias.add(m);
        });
        gps.start();
        // Fixes are 3 s apart, above the 2 s spacing, so none is dropped; 0.001° of latitude is
        // about 111 m.
        fijar(-16.5070, -68.1325, 4);
        fijar(-16.5080, -68.1325, 7);

        assertEquals(List.of("-16.506", "-16.507", "-16.508"), recibidas);
        float m1 = metros(-16.5060, -68.1325, -16.5070, -68.1325);
        float m2 = metros(-16.5070, -68.1325, -16.5080, -68.1325);
        assertEquals(0, distancias.get(0), 0);
        assertEquals(m1, distancias.get(1), 0.5);
        assertEquals(m2, distancias.get(2), 0.5);
        // The tolerance is 1 m because two rounded float distances are summed.
        assertEquals(m1 + m2, gps.getRoute(), 1);
        assertEquals(-16.508, gps.getLastLocation().getLatitude(), 0);

        gps.stop();
        // A fix after stop() must not reach the listener, so the count stays at 3.
        fijar(-16.5090, -68.1325, 10);
        assertEquals(3, recibidas.size());
    }
}
