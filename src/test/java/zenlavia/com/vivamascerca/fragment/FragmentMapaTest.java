/*
 * Drives the map screen of ActivityCustomerService under Robolectric: the service selector dialog,
 * the markers, circle and count drawn for a chosen service, the info windows that open detail
 * screens, the following of the device location, and the menu and back keys. abrir starts
 * GeoServicio and calls Apoyo.sembrar and Apoyo.permitir before the activity is built, and only
 * then reads the map and the selector, so both come from the finished setup; cerrar stops
 * GeoServicio after every test. Position fixes are given with Apoyo.ubicar, and the map's
 * listeners are called through the getters of the map stub, which never calls them itself.
 */
package zenlavia.com.vivamascerca.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.esperar;
import static zenlavia.com.vivamascerca.Apoyo.textos;
import static zenlavia.com.vivamascerca.Apoyo.ubicar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenlavia.com.vivamascerca.ActivityAyuda;
import zenlavia.com.vivamascerca.ActivityCustomerService;
import zenlavia.com.vivamascerca.ActivityDetalleAgencia;
import zenlavia.com.vivamascerca.ActivityDetalleCompleto;
import zenlavia.com.vivamascerca.Apoyo;
import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.stub.GeoServicio;

@RunWith(RobolectricTestRunner.class)
public class FragmentMapaTest {

    private ActivityCustomerService activity;
    /**
     * Set again by abrir before each test; the first test also reassigns it when a second
     * FragmentMapa replaces the screen, since markers are then drawn on that fragment's map.
     */
    private GoogleMap mapa;
    private Dialog selector;

    @Before
    public void abrir() throws Exception {
        GeoServicio.start();
        Apoyo.sembrar();
        Apoyo.permitir();
        activity = Robolectric.buildActivity(ActivityCustomerService.class).setup().get();
        mapa = ((MapView) activity.findViewById(R.id.map_totalFMT)).getMap();
        // The selector is taken to be the latest dialog shown during setup; the tests read its
        // rows and click them through this reference.
        selector = ShadowDialog.getLatestDialog();
    }

    @After
    public void cerrar() {
        GeoServicio.stop();
    }

    /**
     * Clicks the row at posicion in the selector's list; positions start at 0, as getChildAt
     * counts them, and the first test expects seven rows.
     */
    private void elegir(int posicion) {
        ((LinearLayout) selector.findViewById(R.id.lnlCampoItem)).getChildAt(posicion).performClick();
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts markers by the icon resource id that the BitmapDescriptor stub keeps, so markers with
     * any other icon are left out of the count.
     */
    private int contar(int icono) {
        int cuenta = 0;
        for (Marker marker : mapa.getMarkers()) if (marker.getIcon().getResourceId() == icono) cuenta++;
        return cuenta;
    }

    /**
     * Returns the first marker whose title equals titulo exactly, or fails the test with the
     * missing title as its message.
     */
    private Marker marcador(String titulo) {
        for (Marker marker : mapa.getMarkers()) if (titulo.equals(marker.getTitle())) return marker;
        throw new AssertionError(titulo);
    }

    @Test
    public void muestraLosPuntosDelServicioElegidoConSuDireccionYDetalle() {
        assertTrue(selector.isShowing());
        assertEquals(7, ((LinearLayout) selector.findViewById(R.id.lnlCampoItem)).getChildCount());
        // The fix comes before the choice; after elegir(1) the selector must be closed and three
        // points and one circle drawn around this position.
        ubicar(-16.506, -68.1325);
        elegir(1);
        assertFalse(selector.isShowing());
        assertTrue(textos(activity.getWindow().getDecorView()).contains("Recuperación de Línea Prepago LTE"));
        assertEquals("Puntos Viva alrededor: 3", texto(R.id.txtStoreDisponible));
        assertEquals(3, contar(R.mipmap.a2_recuperacion_linea_prepago_lte));
        assertEquals(1, mapa.getCircles().size());
        // The place label is filled in later than the count, so the test waits for it instead of
        // asserting at once.
        esperar(() -> texto(R.id.txtMyUbication).contains("Sopocachi"));

        Marker tienda = marcador("Punto Autorizado");
        // The adapter is read from the map and called directly, because the stub draws no info
        // windows.
        View ventana = mapa.getInfoWindowAdapter().getInfoWindow(tienda);
        assertTrue(textos(ventana).startsWith("Punto Autorizado | Calle Comercio"));
        assertTrue(((TextView) ventana.findViewById(R.id.txtInfoWindowDistance)).getText().toString().equals("1 Km"));
        // A store's info window opens ActivityDetalleCompleto with the store id under
        // Conexion.str_ID_STORE; the marker with this title carries id 5 in the seeded data.
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(tienda);
        Intent detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetalleCompleto.class.getName(), detalle.getComponent().getClassName());
        assertEquals(5, detalle.getLongExtra(Conexion.str_ID_STORE, 0));

        // Reopening the selector from the search item and choosing position 3 counts seven points,
        // and an agency's info window opens ActivityDetalleAgencia with its id under
        // str_ID_AGENCIA instead.
        shadowOf(activity).clickMenuItem(R.id.action_buscar);
        elegir(3);
        assertEquals("Puntos Viva alrededor: 7", texto(R.id.txtStoreDisponible));
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(marcador("Banco FIE"));
        detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetalleAgencia.class.getName(), detalle.getComponent().getClassName());
        assertEquals(3, detalle.getLongExtra(Conexion.str_ID_AGENCIA, 0));

        // A new screen with a preset service, where the device still is: its first fix draws.
        FragmentMapa otro = FragmentMapa.newInstance(2);
        // commitNow runs the replacement at once, so the new fragment's view exists when getView
        // is read on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, otro).commitNow();
        mapa = ((MapView) otro.getView().findViewById(R.id.map_totalFMT)).getMap();
        ubicar(-16.506, -68.1325);
        // newInstance(2) presets the service, so no selector choice is made; the expected count
        // and icon are those of position 1.
        assertEquals("Puntos Viva alrededor: 3", texto(R.id.txtStoreDisponible));
        assertEquals(3, contar(R.mipmap.a2_recuperacion_linea_prepago_lte));
        assertEquals(1, mapa.getCircles().size());
    }

    @Test
    public void sigueLaUbicacionHastaQueSeEligeOtroLugar() {
        ubicar(-16.506, -68.1325);
        elegir(1);
        // While following is on, a fix far away recounts around it: one point near these
        // coordinates.
        ubicar(-17.7833, -63.1821);
        assertEquals("Puntos Viva alrededor: 1", texto(R.id.txtStoreDisponible));

        // A long click turns following off with a toast and counts around the clicked point; the
        // later fix elsewhere then leaves the count at three.
        mapa.getOnMapLongClickListener().onMapLongClick(new LatLng(-16.506, -68.1325));
        assertEquals(app().getString(R.string.autoseguimiento_desactivado), ShadowToast.getTextOfLatestToast());
        assertEquals("Puntos Viva alrededor: 3", texto(R.id.txtStoreDisponible));
        ubicar(-17.7833, -63.1821);
        assertEquals("Puntos Viva alrededor: 3", texto(R.id.txtStoreDisponible));

        Marker propio = marcador(app().getString(R.string.ubicacion_actual));
        // Ending a drag of the own-location marker searches around where it was dropped; these
        // coordinates have no points, so the empty text and toast are expected.
        propio.setPosition(new LatLng(-17.97, -67.11));
        mapa.getOnMarkerDragListener().onMarkerDragEnd(propio);
        assertEquals(app().getString(R.string.no_existen_puntos_alrededor), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.no_existen_puntos_viva), texto(R.id.txtStoreDisponible));

        // The my-location button turns following back on and must return true; the count goes back
        // to one, the count at the last fix.
        assertTrue(mapa.getOnMyLocationButtonClickListener().onMyLocationButtonClick());
        assertEquals(app().getString(R.string.autoseguimiento_activado), ShadowToast.getTextOfLatestToast());
        assertEquals("Puntos Viva alrededor: 1", texto(R.id.txtStoreDisponible));

        // With no active network the label shows the long-clicked coordinates themselves instead
        // of a place name.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mapa.getOnMapLongClickListener().onMapLongClick(new LatLng(-16.5, -68.1));
        assertEquals("-16.5  -68.1", texto(R.id.txtMyUbication));
    }

    @Test
    public void menuYAtras() {
        // Back before any choice keeps the selector open and toasts a prompt; after a choice,
        // reopening it from the menu and pressing back keeps it open again.
        KeyEvent atras = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        selector.dispatchKeyEvent(atras);
        assertTrue(selector.isShowing());
        assertEquals("Seleccionar tipo de servicio", ShadowToast.getTextOfLatestToast());
        elegir(0);
        shadowOf(activity).clickMenuItem(R.id.action_buscar);
        assertTrue(selector.isShowing());
        selector.dispatchKeyEvent(atras);
        assertTrue(selector.isShowing());
        elegir(0);

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The settings item must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_ayuda);
        Intent ayuda = shadowOf(activity).getNextStartedActivity();
        // The default true makes a missing INTRO extra fail the assertion, so help must be opened
        // with the extra set to false.
        assertFalse(ayuda.getBooleanExtra(Conexion.INTRO, true));
        // recreate() rebuilds the activity, so the pages checked below include fragments restored
        // from saved state.
        ActivityAyuda paginas = Robolectric.buildActivity(ActivityAyuda.class, ayuda).setup().recreate().get();
        // Each page, those restored after the recreation included, shows its own image.
        for (Fragment pagina : paginas.getSupportFragmentManager().getFragments()) {
            ImageView imagen = (ImageView) pagina.getView().findViewById(R.id.imgPortadaFragAyuda);
            // Page 0 must show ayuda_map_uno and every other page ayuda_map_dos, compared by the
            // resource the bitmap was created from.
            assertEquals(pagina.getArguments().getInt(Conexion.POSITION_PANEL) == 0 ? R.mipmap.ayuda_map_uno : R.mipmap.ayuda_map_dos,
                    shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromResId());
        }
        paginas.onBackPressed();
        // Back on help finishes it without starting any other activity.
        assertTrue(paginas.isFinishing());
        assertNull(shadowOf(paginas).getNextStartedActivity());

        // The first back press only toasts a warning; the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Presione otra vez para salir", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
