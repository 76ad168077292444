/*
 * Checks the store and agency detail screens against the bundled database. Each test builds an
 * activity from an intent carrying a record id and reads its TextViews. For the maps, the test
 * follows the intent that the location icon starts into ActivityDetalleMap, then queries that
 * screen's GoogleMap for markers, camera and map type. Ids 1 and 4 resolve to the records asserted
 * below.
 */
package zenlavia.com.vivamascerca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlavia.com.vivamascerca.Apoyo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zenlavia.com.vivamascerca.net.Conexion;

/** Store and agency detail, and the detail map they open. */
@RunWith(RobolectricTestRunner.class)
public class DetalleTest {

    /**
     * Runs before each test, so every test reads the same imported records by id with location
     * granted.
     */
    @Before
    public void datos() {
        Apoyo.sembrar();
        Apoyo.permitir();
    }

    /** As FragmentMapa opens a store's detail from its info window. */
    private static ActivityDetalleCompleto tienda(long id) {
        // setup() drives the activity through create, start and resume, so its views are filled
        // before get() returns.
        return Robolectric.buildActivity(ActivityDetalleCompleto.class,
                new Intent(app(), ActivityDetalleCompleto.class).putExtra(Conexion.str_ID_STORE, id)).setup().get();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static GoogleMap mapa(Activity activity) {
        // The screen draws on this GoogleMap, and the test reads markers, camera and type from it.
        return ((MapView) activity.findViewById(R.id.map_div_fragment)).getMap();
    }

    /** Clicks the detail's location icon and opens the map it asks for. */
    private static Activity detalleMapa(Activity detalle, int icono, long id, boolean tienda) {
        // performClick runs the listener synchronously, so any activity it starts is already
        // queued when the next line pops it.
        detalle.findViewById(icono).performClick();
        // getNextStartedActivity removes the intent it returns and gives null if nothing was
        // started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityDetalleMap.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra(Conexion.str_ID_STORE, -1));
        // The default is the opposite of the expected value, so a missing extra fails whichever
        // kind is expected.
        assertEquals(tienda, intent.getBooleanExtra(Conexion.STORE_VIVA, !tienda));
        // Builds the map from the very intent the detail started, as Android would.
        return Robolectric.buildActivity(ActivityDetalleMap.class, intent).setup().get();
    }

    @Test
    public void tiendaMuestraDireccionHorariosCanalYServiciosConSuIcono() {
        ActivityDetalleCompleto a = tienda(4);
        assertEquals("Av. Saavedra Nro. 1650, Miraflores", texto(a, R.id.txtDireccionActDetCom));
        assertEquals("09:00 - 20:00", texto(a, R.id.txtHorarioLunesViernesActDetCom));
        assertEquals("09:00 - 18:00", texto(a, R.id.txtHorarioSabadoActDetCom));
        assertEquals("10:00 - 14:00", texto(a, R.id.txtDomingoActDetCom));
        assertEquals("Cerrado", texto(a, R.id.txtFeriadoActDetCom));
        assertEquals("Punto Autorizado", texto(a, R.id.txtNombreTiendaActDetCom));
        // The rows follow the store's services in order, one row per service.
        ViewGroup filas = (ViewGroup) a.findViewById(R.id.lnlCampoItemServiceActDetCom);
        String[] servicios = {"Pago de Facturas y Recarga Electrónica", "Registro de Propiedad de Teléfono Celular"};
        int[] iconos = {R.mipmap.d4_pago_facturas_recarga_electronica, R.mipmap.d6_registro_propiedad_telefono_celular};
        assertEquals(2, filas.getChildCount());
        for (int i = 0; i < 2; i++) {
            // textos separates texts with " | ", so removing the separator leaves the row's plain
            // label.
            assertEquals(servicios[i], Apoyo.textos(filas.getChildAt(i)).replace(" | ", ""));
            ImageView icono = (ImageView) filas.getChildAt(i).findViewById(R.id.imgIconIS);
            // The icon is compared by bitmap content, because the drawable does not expose the
            // resource id it came from.
            assertTrue(BitmapFactory.decodeResource(a.getResources(), iconos[i])
                    .sameAs(((BitmapDrawable) icono.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void comoLlegarNavegaConMapsLlevaALaTiendaSinElYAvisaSinInternet() {
        ActivityDetalleCompleto a = tienda(1);
        // Without the Maps package installed, the click sends the user to that package's market
        // page.
        a.findViewById(R.id.lnlBtnComoLlegarICLL).performClick();
        assertEquals("market://details?id=com.google.android.apps.maps",
                shadowOf(app()).getNextStartedActivity().getDataString());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Registering a package with this name makes the package manager report Maps as installed,
        // so the next click navigates.
        shadowOf(app().getPackageManager()).installPackage(maps);
        a.findViewById(R.id.lnlBtnComoLlegarICLL).performClick();
        Intent navegar = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegar.getAction());
        // The destination is store 1's own coordinates, the same ones its map marker uses below.
        assertEquals("google.navigation:q=-16.5096,-68.1262", navegar.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", navegar.getComponent().getClassName());

        // A null active network means no connection; the click then starts nothing and shows a
        // toast instead.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.lnlBtnComoLlegarICLL).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.sin_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapaDeLaTiendaUnMarcadorConLaCamaraYTiposQueRotan() {
        Activity activity = detalleMapa(tienda(1), R.id.imgLocationActDetCom, 1, true);
        GoogleMap mapa = mapa(activity);
        assertEquals(1, mapa.getMarkers().size());
        Marker marker = mapa.getMarkers().get(0);
        assertEquals(new LatLng(-16.5096, -68.1262), marker.getPosition());
        assertEquals("Tienda Propia", marker.getTitle());
        assertEquals(R.mipmap.ic_location_tienda, marker.getIcon().getResourceId());
        // The camera centres on the single marker at zoom 17.
        assertEquals(new LatLng(-16.5096, -68.1262), mapa.getCameraPosition().target);
        assertEquals(17f, mapa.getCameraPosition().zoom, 0f);

        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
        // Each click moves to the next type: normal goes to satellite, hybrid, terrain and normal,
        // then satellite again, which shows the cycle wraps after four types.
        for (int tipo : new int[] {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID,
                GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE}) {
            activity.findViewById(R.id.btnMapType).performClick();
            assertEquals(tipo, mapa.getMapType());
        }
    }

    @Test
    public void agenciaMuestraSusDatosYSuMapa() {
        ActivityDetalleAgencia a = Robolectric.buildActivity(ActivityDetalleAgencia.class,
                new Intent(app(), ActivityDetalleAgencia.class).putExtra(Conexion.str_ID_AGENCIA, 1L)).setup().get();
        assertEquals("Agencia Camacho", texto(a, R.id.txtNombreAgenciaActDetPC));
        assertEquals("Banco Unión", texto(a, R.id.txtEntidadActDetPC));
        assertEquals("Agencia", texto(a, R.id.txtTipoAgenciaActDetPC));
        assertEquals("Av. Camacho Nro. 1372 esq. Loayza", texto(a, R.id.txtDireccionActDetPC));
        assertEquals("08:30 - 16:00", texto(a, R.id.txtHorarioLunesViernesActDetPC));
        assertEquals("09:00 - 13:00", texto(a, R.id.txtHorarioSabadoActDetPC));
        assertEquals("Cerrado", texto(a, R.id.txtDomingoActDetPC));

        // Passing false checks that the agency's map intent carries STORE_VIVA as false.
        GoogleMap mapa = mapa(detalleMapa(a, R.id.imgLocationActDetPC, 1, false));
        assertEquals(1, mapa.getMarkers().size());
        assertEquals(new LatLng(-16.4985, -68.1318), mapa.getMarkers().get(0).getPosition());
        // The agency marker is titled with the entity, not the agency name shown on the detail.
        assertEquals("Banco Unión", mapa.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(-16.4985, -68.1318), mapa.getCameraPosition().target);
    }
}
