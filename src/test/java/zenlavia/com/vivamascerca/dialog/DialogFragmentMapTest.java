/*
 * Hosts DialogFragmentMap in a small FragmentActivity, Anfitrion, that registers itself as the
 * dialog's listener and records what it receives. Before each test, GeoServicio is started,
 * location is granted and the host is built. The test then waits until the fragment is attached
 * and keeps its root view. Fixes come from ubicar, and picked points come from calling the map's
 * long-click and marker-drag listeners directly. Addresses are read from the dialog's text once
 * GeoServicio has answered.
 */
package zenlavia.com.vivamascerca.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.esperar;
import static zenlavia.com.vivamascerca.Apoyo.permitir;
import static zenlavia.com.vivamascerca.Apoyo.ubicar;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.listener.OnListenerMiUbicacion;
import zenlavia.stub.GeoServicio;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentMapTest {

    /** A caller of the dialog, as the app's screens would be. */
    public static class Anfitrion extends FragmentActivity implements OnListenerMiUbicacion {
        Location location;
        String valor;
        boolean cancelado;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it applies to the window the activity
            // creates.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // Registered on the class before show(), so the dialog finds its caller when it
            // delivers.
            DialogFragmentMap.setListenerUbicacion(this);
            // show() commits the fragment asynchronously, which is why abrir waits for it by tag.
            new DialogFragmentMap().show(getSupportFragmentManager(), "mapa");
        }

        public void onMiUbicacion(Location location, String valor) {
            this.location = location;
            this.valor = valor;
        }

        public void onCancel() {
            cancelado = true;
        }
    }

    private Anfitrion anfitrion;
    private View vista;

    @Before
    public void abrir() throws Exception {
        GeoServicio.start();
        permitir();
        anfitrion = Robolectric.buildActivity(Anfitrion.class).setup().get();
        esperar(() -> anfitrion.getSupportFragmentManager().findFragmentByTag("mapa") != null);
        vista = ((DialogFragmentMap) anfitrion.getSupportFragmentManager().findFragmentByTag("mapa")).getView();
        assertNotNull(vista);
    }

    @After
    public void apagar() {
        GeoServicio.stop();
    }

    private String texto() {
        return ((TextView) vista.findViewById(R.id.txtMiUbicacionDFM)).getText().toString();
    }

    /**
     * The device fix and its address go to the caller; a long press, then a drag, pick
     * another point, which later fixes no longer replace.
     */
    @Test
    public void entregaLaUbicacionYElPuntoElegido() {
        ubicar(-16.506, -68.1325);
        // The address text arrives asynchronously from GeoServicio, so the test waits for it.
        esperar(() -> texto().startsWith("La Paz"));
        assertEquals("La Paz Sopocachi - Av. 6 de Agosto entre Calle Rosendo Gutiérrez y Calle Pedro Salazar ", texto());
        vista.findViewById(R.id.btnMiubicacionDFM).performClick();
        assertEquals(-16.506, anfitrion.location.getLatitude(), 0);
        assertEquals(-68.1325, anfitrion.location.getLongitude(), 0);
        assertEquals(texto(), anfitrion.valor);

        GoogleMap mapa = ((MapView) vista.findViewById(R.id.mapDFM)).getMap();
        // Calls the listener directly, as a long press on the map would.
        mapa.getOnMapLongClickListener().onMapLongClick(new LatLng(-16.5125, -68.1230));
        esperar(() -> texto().contains("Av. Arce"));
        // A later fix must not replace the chosen point, so the latitude stays -16.5125.
        ubicar(-16.4990, -68.1335);
        vista.findViewById(R.id.btnMiubicacionDFM).performClick();
        assertEquals(-16.5125, anfitrion.location.getLatitude(), 0);
        assertEquals("La Paz San Jorge - Av. Arce entre Calle Campos y Calle Pinilla ", anfitrion.valor);

        Marker marcador = mapa.getMarkers().get(0);
        marcador.setPosition(new LatLng(-16.4975, -68.1220));
        // Moves the marker and then reports the end of the drag, as a finished drag would.
        mapa.getOnMarkerDragListener().onMarkerDragEnd(marcador);
        esperar(() -> texto().contains("Av. Busch"));
        vista.findViewById(R.id.btnMiubicacionDFM).performClick();
        assertEquals(-68.1220, anfitrion.location.getLongitude(), 0);
        assertTrue(anfitrion.valor.contains("Miraflores - Av. Busch"));

        // A point the geoservice knows nothing of (outside Bolivia) gets no address of its own.
        mapa.getOnMapLongClickListener().onMapLongClick(new LatLng(-12.05, -77.04));
        // Clicked without waiting, since no address text is expected for this point.
        vista.findViewById(R.id.btnMiubicacionDFM).performClick();
        assertEquals(-77.04, anfitrion.location.getLongitude(), 0);
        assertEquals("", anfitrion.valor);
    }

    /** No location yet: a toast and nothing for the caller; the back image cancels. */
    @Test
    public void sinUbicacionAvisaYAtrasCancela() {
        vista.findViewById(R.id.btnMiubicacionDFM).performClick();
        // With no fix yet, the click shows a toast and never calls onMiUbicacion, so location
        // stays null.
        assertEquals(app().getString(R.string.posicion_no_encontrada), ShadowToast.getTextOfLatestToast());
        assertNull(anfitrion.location);

        vista.findViewById(R.id.imgBackDFM).performClick();
        // The back image calls the listener's onCancel.
        assertTrue(anfitrion.cancelado);
    }
}
