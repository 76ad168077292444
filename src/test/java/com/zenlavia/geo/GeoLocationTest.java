/*
 * Robolectric tests for GeoLocation's reverse lookups and street searches. They run against the
 * GeoServicio geoservice, which is started before each test, or, with GeoProvider.GOOGLE, against
 * Android's Geocoder, replaced here by GeocoderDePrueba. Listener callbacks store the answer in
 * resultado[0]. The helpers clear it, make the call and wait with esperar until it is set. Static
 * state shared across tests, namely the queued Geocoder addresses and
 * GeoLocation.MAX_SEARCH_RESULT, is reset in iniciar and apagar so that no test sees another
 * test's settings.
 */
package com.zenlavia.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.esperar;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.zenlavia.geo.event.GeocoderListener;
import com.zenlavia.geo.event.GeocoderSelectorListener;
import com.zenlavia.geo.event.ReverceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import zenlavia.stub.GeoServicio;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoLocationTest.GeocoderDePrueba.class)
public class GeoLocationTest {

    /**
     * Android's geocoder backend. Robolectric's ShadowGeocoder keeps its answers per instance, and
     * GeoLocation makes its own Geocoder, so this one keeps them for all instances.
     */
    @Implements(Geocoder.class)
    public static class GeocoderDePrueba {
        /**
         * Static so that every Geocoder instance returns the same queued addresses; tests fill it
         * before a GOOGLE lookup.
         */
        static List<Address> respuesta = new ArrayList<>();
        /**
         * Holds the arguments of the last request, as "lat,lng/max" or "name/max", so tests can
         * check what GeoLocation asked for.
         */
        static String pedido;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            pedido = lat + "," + lng + "/" + max;
            // The list is cut to max entries. For example, with two queued addresses and max 1
            // only the first comes back, and an empty queue gives an empty list.
            return respuesta.subList(0, Math.min(max, respuesta.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String nombre, int max) {
            pedido = nombre + "/" + max;
            return respuesta.subList(0, Math.min(max, respuesta.size()));
        }
    }

    /**
     * A one-element array so the anonymous listeners can write into it. Null means no answer yet,
     * and the strings "noResults" and "canceled" stand for the negative callbacks.
     */
    private final Object[] resultado = new Object[1];
    private GeoLocation geo;

    @Before
    public void iniciar() throws Exception {
        GeoServicio.start();
        geo = new GeoLocation(app());
        // The helpers do not read resultado right after the call; they poll it with esperar until
        // a callback has set it.
        geo.setRunInBackground(true);
        // A fresh list for each test, so addresses queued by an earlier test cannot leak through
        // the static field.
        GeocoderDePrueba.respuesta = new ArrayList<>();
    }

    @After
    public void apagar() {
        GeoServicio.stop();
        // Tests change this static limit, and putting back 10 keeps them from affecting later
        // tests.
        GeoLocation.MAX_SEARCH_RESULT = 10;
    }

    private static Location punto(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static Address direccion(String calle) {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(calle);
        return address;
    }

    private Object reverse(Location location) {
        // Cleared before the call so esperar waits for this call's answer and not a value left by
        // an earlier call.
        resultado[0] = null;
        geo.reverse(location, new ReverceListener() {
            public void found(Address address) { resultado[0] = address; }
            public void noResults() { resultado[0] = "noResults"; }
        });
        esperar(() -> resultado[0] != null);
        return resultado[0];
    }

    private Object geocoder(String departamento, String calle) {
        resultado[0] = null;
        geo.geocoder(departamento, calle, new GeocoderListener() {
            public void founds(List<Address> addresses) { resultado[0] = addresses; }
            public void noResults() { resultado[0] = "noResults"; }
        });
        esperar(() -> resultado[0] != null);
        return resultado[0];
    }

    /** The geoservice's nearest place becomes the Address of the point. */
    @Test
    public void reverseDaElLugarMasCercano() {
        Address a = (Address) reverse(punto(-16.506, -68.1325));
        assertEquals("La Paz", a.getAdminArea());
        assertEquals("Nuestra Señora de La Paz", a.getSubLocality());
        assertEquals("Sopocachi", a.getThoroughfare());
        assertEquals("Av. 6 de Agosto", a.getAddressLine(0));
        assertEquals("Calle Rosendo Gutiérrez", a.getAddressLine(1));
        assertEquals("Calle Pedro Salazar", a.getAddressLine(2));
        // The returned Address carries the queried point's coordinates exactly, with a delta of 0.
        assertEquals(-16.506, a.getLatitude(), 0);
        assertEquals(-68.1325, a.getLongitude(), 0);
    }

    /** With GOOGLE, Android's Geocoder is asked for one address of the point. */
    @Test
    public void reverseConGoogle() {
        geo.setGeoProvider(GeoProvider.GOOGLE);
        GeocoderDePrueba.respuesta.add(direccion("Carrera 7"));
        GeocoderDePrueba.respuesta.add(direccion("Calle 10"));
        assertEquals("Carrera 7", ((Address) reverse(punto(4.598, -74.076))).getThoroughfare());
        // The request shows that a reverse lookup asks for exactly one address, which is why only
        // "Carrera 7" comes back out of the two queued.
        assertEquals("4.598,-74.076/1", GeocoderDePrueba.pedido);

        GeocoderDePrueba.respuesta.clear();
        // With nothing queued the same lookup ends in noResults instead of found.
        assertEquals("noResults", reverse(punto(4.598, -74.076)));
    }

    /**
     * Street search on the geoservice: coordinates from X and Y, the searched departamento as the
     * admin area, at most MAX_SEARCH_RESULT.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void geocoderBuscaCalles() {
        // With the limit set to 3 the search returns exactly three addresses; apagar puts the
        // limit back.
        GeoLocation.MAX_SEARCH_RESULT = 3;
        List<Address> encontradas = (List<Address>) geocoder("La Paz", "av.");
        assertEquals(3, encontradas.size());
        Address primera = encontradas.get(0);
        assertEquals("Av. 6 de Agosto", primera.getAddressLine(0));
        assertEquals("Sopocachi", primera.getThoroughfare());
        assertEquals("La Paz", primera.getSubAdminArea());
        assertEquals("La Paz", primera.getAdminArea());
        assertEquals(-68.1325, primera.getLongitude(), 0);
        assertEquals(-16.506, primera.getLatitude(), 0);
        assertEquals("Av. Ecuador", encontradas.get(2).getAddressLine(0));

        // The same street searched under another departamento finds nothing, so the departamento
        // filters the geoservice results.
        assertEquals("noResults", geocoder("Cochabamba", "Av. 6 de Agosto"));
    }

    /** Empty street: noResults at once; no departamento: refused for the geoservice. */
    @Test
    public void geocoderSinCalleOSinDepartamento() {
        resultado[0] = null;
        geo.geocoder("La Paz", "", new GeocoderListener() {
            public void founds(List<Address> addresses) { resultado[0] = addresses; }
            public void noResults() { resultado[0] = "noResults"; }
        });
        // Checked without esperar because an empty street makes noResults arrive during the
        // geocoder call itself.
        assertEquals("noResults", resultado[0]);
        // An empty departamento with the geoservice provider is expected to throw
        // NullPointerException here.
        assertThrows(NullPointerException.class, () -> geo.geocoder("", "Av. Arce", null));
    }

    /** With GOOGLE the street search is Geocoder.getFromLocationName, limited the same way. */
    @Test
    @SuppressWarnings("unchecked")
    public void geocoderConGoogle() {
        geo.setGeoProvider(GeoProvider.GOOGLE);
        GeoLocation.MAX_SEARCH_RESULT = 2;
        GeocoderDePrueba.respuesta.add(direccion("Av. Arce 1"));
        GeocoderDePrueba.respuesta.add(direccion("Av. Arce 2"));
        GeocoderDePrueba.respuesta.add(direccion("Av. Arce 3"));
        // With GOOGLE a null departamento is accepted. The request "Av. Arce/2" shows that only
        // the street and the limit of 2 reach the Geocoder.
        List<Address> encontradas = (List<Address>) geocoder(null, "Av. Arce");
        assertEquals(2, encontradas.size());
        assertEquals("Av. Arce/2", GeocoderDePrueba.pedido);
    }

    /** The selector form: selected with the address, canceled when the geoservice cannot answer. */
    @Test
    public void reverseConSelector() {
        GeocoderSelectorListener selector = new GeocoderSelectorListener() {
            public void selected(Address address) { resultado[0] = address; }
            public void canceled() { resultado[0] = "canceled"; }
        };
        geo.reverse(punto(-16.5125, -68.1230), selector);
        esperar(() -> resultado[0] != null);
        assertEquals("Av. Arce", ((Address) resultado[0]).getAddressLine(0));

        // With the geoservice stopped, the same reverse call ends in canceled instead of selected.
        GeoServicio.stop();
        resultado[0] = null;
        geo.reverse(punto(-16.5125, -68.1230), selector);
        esperar(() -> resultado[0] != null);
        assertEquals("canceled", resultado[0]);
    }
}
