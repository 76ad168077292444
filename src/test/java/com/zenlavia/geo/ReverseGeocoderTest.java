package com.zenlavia.geo;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import zenlavia.stub.GeoServicio;

/** ReverseGeocoder needs no Android: plain JUnit against the geoservice and Google stand-ins. */
public class ReverseGeocoderTest {

    @After
    public void apagar() {
        GeoServicio.stop();
    }

    /** In Bolivia: the geoservice's nearest place fills every field. */
    @Test
    public void enBoliviaPreguntaAlGeoservicio() throws Exception {
        GeoServicio.start();
        ReverseGeocoder rg = new ReverseGeocoder(-68.1325, -16.506);
        assertEquals("La Paz", rg.getDepto());
        assertEquals("La Paz", rg.getCity());
        assertEquals("Nuestra Señora de La Paz", rg.getMunicipio());
        assertEquals("Sopocachi", rg.getBarrio());
        assertEquals("Av. 6 de Agosto", rg.getCalle());
        assertEquals("Calle Rosendo Gutiérrez", rg.getCalleRef1());
        assertEquals("Calle Pedro Salazar", rg.getCalleRef2());
    }

    /** Outside Bolivia (main's point): Google's components by their first type. */
    @Test
    public void fueraDeBoliviaPreguntaAGoogle() throws Exception {
        GeoServicio.start();
        ReverseGeocoder rg = new ReverseGeocoder(-74.075824, 4.598164);
        assertEquals("Carrera 7", rg.getCalle());
        assertEquals("La Candelaria", rg.getBarrio());
        assertEquals("Bogotá", rg.getCity());
        assertEquals("Bogotá", rg.getMunicipio());
        assertEquals("Bogotá D.C.", rg.getDepto());
        assertEquals("", rg.getCalleRef1());
    }

    /** With the service down the lookup does not throw and leaves the fields empty. */
    @Test
    public void sinServicioQuedaVacio() {
        ReverseGeocoder rg = new ReverseGeocoder(-68.1325, -16.506);
        assertEquals("", rg.getCalle());
        assertEquals("", rg.getBarrio());
    }
}
