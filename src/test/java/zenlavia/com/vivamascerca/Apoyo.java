package zenlavia.com.vivamascerca;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zenlavia.com.vivamascerca.util.FileDB;

/** What the tests share: the device's part (waiting, location fixes, seeding, texts on screen). */
public class Apoyo {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("no llegó a tiempo");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity the app starts. */
    public static Intent siguienteActividad() {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The bundled database, imported as the first run does. */
    public static void sembrar() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FileDB.exportDB_RAW(activity);
        FileDB.importDB_SD();
        FileDB.borrarFileDB();
    }

    /** Grants the manifest's permissions and turns the GPS on. */
    public static void permitir() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix from the device. */
    public static void ubicar(double latitud, double longitud) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, one after the other. */
    public static String textos(View view) {
        StringBuilder builder = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(textos(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
