/*
 * Does reverse geocoding synchronously: the (lng, lat) constructor chooses a service URL, fetches
 * and parses the XML on the calling thread, and stores the fields that the getters return.
 * doAction is called only from that constructor, so instances built with the other constructors
 * keep the initial field values. Failures are logged rather than thrown, which leaves the fields
 * at their defaults.
 */
package com.zenlavia.geo;

import android.util.Log;

import com.zenlavia.geo.xml.IOElemento;
import com.zenlavia.geo.xml.IOXml;
import com.zenlavia.geo.xml.IOXmlException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReverseGeocoder
{
	private String GEO_URL = "http://www.geoservice.example:8080/geoservice/ReverseGeocoder?";
	private String GEO_GOOGLE_URL = "http://maps.googleapis.com/maps/api/geocode/xml?";

	//Interseccion de la esquina
	private String corner_id;
	/**
	 * The corner fields are filled only through their setters; doAction never writes them, so they
	 * stay null until set.
	 */
	private String corner_st;
	private String corner_st2;

	//Datos reverse en provincia
	private String city = "";
	/**
	 * These start as empty strings. The Google branch overwrites only those whose type appears in
	 * the response, and the own-service branch overwrites each one it reads.
	 */
	private String depto = "";
	private String cod_ciu = "";
	private String municipio = "";
	private String provincia = "";

	//Datos de Barrios
	private String nbhd = "";

	//Datos de las calles
	private String st_main = "";
	private String st_ref1 = "";
	private String st_ref2 = "";

	private double lat, lng;
	private URL url;

	/**
	 * Only builds the URL; no request is made and every field keeps its initial value.
	 */
	public ReverseGeocoder()
	{
		try
		{
			this.url = new URL(GEO_URL);
		}
		catch (MalformedURLException ex)
		{
			if (GeoLocation.ENABLE_LOGS)
			{
				Log.e(this.getClass().getSimpleName(), "Un error en la URL", ex);
			}
		}
	}

	public ReverseGeocoder(double lng, double lat)
	{
		boolean inter = false;
		try
		{
			try
			{
				// Builds the query on the default service URL. For lng -65.0 and lat -17.5, both
				// values fall inside the checked ranges, so this URL is kept and inter stays
				// false.
				String temp_url = GEO_URL + "&longitude=" + lng + "&latitude=" + lat + "&square=true";
				// Fuera del rango del servicio propio se consulta a Google
				if ((lat > - 9.7152 || lat < - 22.84268) || (lng > - 59.49146 || lng < - 69.62036))
				{
					// Google is used when the latitude or the longitude is outside its range. The
					// points (4.598164, -74.075824) and (-5.0, -65.0) go to Google.
					temp_url = GEO_GOOGLE_URL + "latlng=" + lat + "," + lng + "&sensor=true";
					// inter tells doAction to parse the response with the Google component layout.
					inter = true;
				}
				this.url = new URL(temp_url);
			}
			catch (MalformedURLException ex)
			{
				if (GeoLocation.ENABLE_LOGS)
				{
					Log.e(this.getClass().getSimpleName(), "Un error en la URL", ex);
				}
			}
			// The coordinates are stored before the fetch, so they are kept even when doAction
			// fails.
			this.lng = lng;
			this.lat = lat;
			// Network I/O runs here in the constructor and blocks the caller until the response is
			// parsed or the connect timeout of 10 seconds ends.
			doAction(inter);
		}
		catch (IOException ex)
		{
			if (GeoLocation.ENABLE_LOGS)
			{
				Log.e(this.getClass().getSimpleName(), "Un error en la URL", ex);
			}
		}
	}

	/**
	 * Only sets the URL and coordinates, with no fetch. If the URL is malformed, the exception is
	 * logged through java.util.logging, and lat and lng keep 0.0 because they are assigned after
	 * the URL.
	 */
	public ReverseGeocoder(String url, double lng, double lat)
	{
		try
		{
			this.url = new URL(url);
			this.lat = lat;
			this.lng = lng;
		}
		catch (MalformedURLException ex)
		{
			Logger.getLogger(ReverseGeocoder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public String getCorner_id() {
		return corner_id;
	}

	public void setCorner_id(String corner_id) {
		this.corner_id = corner_id;
	}

	public String getCorner_st() {
		return corner_st;
	}

	public void setCorner_st(String corner_st) {
		this.corner_st = corner_st;
	}

	public String getCorner_st2() {
		return corner_st2;
	}

	public void setCorner_st2(String corner_st2) {
		this.corner_st2 = corner_st2;
	}

	public String getCity() {
		return city;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getBarrio() {
		return nbhd;
	}

	public String getCalle() {
		return st_main;
	}

	public String getCalleRef1() {
		return st_ref1;
	}

	public String getCalleRef2() {
		return st_ref2;
	}

	public URL getUrl() {
		return url;
	}

	public String getCod_ciu() {
		return cod_ciu;
	}

	public String getDepto() {
		return depto;
	}

	public String getMunicipio() {
		return municipio;
	}

	public String getProvincia() {
		return provincia;
	}

	private void doAction(boolean international) throws IOException
	{
		try
		{
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Accept-Charset", "ISO-8859-1;q=0.7,*;q=0.7");
			conn.setRequestProperty("Accept-Language", "es;q=0.5");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			IOXml xml = new IOXml(conn.getInputStream());
			if (GeoLocation.ENABLE_LOGS)
			{
				Log.i(this.getClass().getSimpleName(), xml.toString());
			}
			IOElemento raiz = xml.getElementoRaiz();
			// Only the first result element is read. Among its components, a later one with the
			// same type overwrites an earlier one, and st_ref1 and st_ref2 keep their defaults.
			if (international)
			{
				// Respuesta de Google: componentes del primer resultado según su primer tipo
				IOElemento resultado = raiz.getHijo("result");
				if (resultado != null)
				{
					for (IOElemento componente : resultado.getHijos("address_component"))
					{
						String tipo = componente.getTextoHijo("type");
						String nombre = componente.getTextoHijo("long_name");
						if ("route".equals(tipo)) st_main = nombre;
						else if ("neighborhood".equals(tipo) || "sublocality".equals(tipo)) nbhd = nombre;
						else if ("locality".equals(tipo)) city = nombre;
						else if ("administrative_area_level_3".equals(tipo)) municipio = nombre;
						else if ("administrative_area_level_2".equals(tipo)) provincia = nombre;
						else if ("administrative_area_level_1".equals(tipo)) depto = nombre;
					}
				}
			}
			else
			{
				// The own-service response is flat: each field is read from a direct child of the
				// root element.
				depto = raiz.getTextoHijo("departamento");
				city = raiz.getTextoHijo("ciudad");
				municipio = raiz.getTextoHijo("municipio");
				nbhd = raiz.getTextoHijo("barrio");
				st_main = raiz.getTextoHijo("calle");
				st_ref1 = raiz.getTextoHijo("calle_ref_1");
				st_ref2 = raiz.getTextoHijo("calle_ref_2");
			}
		}
		catch (IOXmlException e)
		{
			if (GeoLocation.ENABLE_LOGS)
			{
				Log.e(this.getClass().getSimpleName(), "Error al parsear el resultado", e);
			}
		}
	}

	/**
	 * Prints the fields filled by the constructor's fetch. The corner values print as null because
	 * nothing sets them.
	 */
	public static void main(String[] args) throws IOException
	{
		ReverseGeocoder rg = new ReverseGeocoder(- 74.075824, 4.598164);

		System.out.println("ciudad:" + rg.getCity());
		System.out.println("municipio:" + rg.getMunicipio());
		System.out.println("barrio:" + rg.getBarrio());
		System.out.println("calle:" + rg.getCalle());
		System.out.println("calle1:" + rg.getCalleRef1());
		System.out.println("esquina_id:" + rg.getCorner_id());
		System.out.println("esquina_st:" + rg.getCorner_st());
		System.out.println("esquina_st2:" + rg.getCorner_st2());
	}
}
