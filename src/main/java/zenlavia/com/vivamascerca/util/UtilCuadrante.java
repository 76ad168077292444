/*
 * Static helpers for a location-based Android app: great-circle distance between two Locations,
 * date text in one shared pattern, reverse geocoding into a Spanish address string, a dialog that
 * sends the user to location settings, and SharedPreferences storage of a user number and a chosen
 * department. Each save method writes a boolean flag alongside its values, and the matching check
 * and get methods read that flag first, so they return false or null until the save has run.
 * geoLocation and its listener share the static strDireccion field.
 */
package zenlavia.com.vivamascerca.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.ParseException;
import android.telephony.TelephonyManager;

import com.zenlavia.geo.GeoLocation;
import com.zenlavia.geo.GeoProvider;
import com.zenlavia.geo.event.ReverceListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilCuadrante {

	/**
	 * Retorna la distancia en metros entre dos ubicaciones, redondeada a dos
	 * decimales.
	 * 
	 * @param destino
	 * @param origen
	 * @return
	 */
	public static float distanceFrom(Location destino, Location origen) {
		// Coordinates are narrowed to float before the math, so results can differ slightly from
		// verificarDistancia, which keeps the doubles.
		float fLat = (float) origen.getLatitude();
		float fLng = (float) origen.getLongitude();
		float tLat = (float) destino.getLatitude();
		float tLng = (float) destino.getLongitude();

		// radio de la tierra en millas
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(tLat - fLat);
		double dLng = Math.toRadians(tLng - fLng);
		// Haversine formula: a is the squared half-chord and c the central angle in radians; for
		// points one degree of latitude apart a ≈ 7.6e-5 and c ≈ 0.017453, giving about 69.09
		// miles.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(fLat)) * Math.cos(Math.toRadians(tLat))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;

		// metros por milla
		int meterConversion = 1609;

		// Miles become meters at 1609 per mile, so the one-degree example gives about 111,170 m.
		Float myDist = new Float(dist * meterConversion);
		// Rounds to two decimals by scaling: 1234.567 m becomes rint(123456.7) = 123457, then
		// 1234.57.
		return (float) (Math.rint(myDist * 100) / 100);

		
	}

	public static String fechaDateTexto(Date date) {
		// Same pattern as connertirTextoDate and FechaHora, so text produced here parses back
		// there, to the second.
		SimpleDateFormat startDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		return startDate.format(date);
	}
	
	public static Date connertirTextoDate(String strFecha){
		Date fecha = null;
		SimpleDateFormat df3 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// Both the Android and the java.text ParseException are caught; on a parse failure the
		// stack trace is printed and null is returned, so callers must check for null.
		try {
			 fecha=df3.parse(strFecha);
			} 
		catch (ParseException ex) {
                     ex.printStackTrace();
				}
		catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return fecha;
	}

	/**
	 * Retorna string de hora y fecha
	 * 
	 * @return
	 */
	public static String FechaHora() {
		// Current device time, formatted in the default time zone.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df3 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String fecha = df3.format(c.getTime());

		return fecha;
	}

	/**
	 * reverse geo location devuelve una direccion en base a una posicion.
	 * 
	 * @param loc
	 * @return
	 */
	private static String strDireccion = "";

	public static String geoLocation(final Activity activity, Location loc) {
		// Reset first, so a null location or a lookup with no result returns an empty string
		// rather than an earlier address.
		strDireccion = "";
		if (loc != null) {
			// Without connectivity the raw coordinates are returned instead, latitude and
			// longitude separated by two spaces.
			if (VerificarInternet.verificaConexion(activity)) {
				GeoLocation geoLocation = new GeoLocation(activity);
				geoLocation.setRunInBackground(true);

				geoLocation.setGeoProvider(GeoProvider.ZENLAVIA);
				// The listener writes its result into the static strDireccion, which this method
				// returns after reverse returns; noResults leaves it empty.
				geoLocation.reverse(loc, new ReverceListener() {

					@Override
					public void found(Address address) {
						String dir = "";

						if (address.getAdminArea() != null)
							dir += "" + address.getAdminArea() + " ";
						if (address.getThoroughfare() != null)
							dir += "" + address.getThoroughfare() + " - ";
						if (address.getAddressLine(0) != null)
							dir += "" + address.getAddressLine(0) + " ";
						if (address.getAddressLine(1) != null && address.getAddressLine(2) != null) {
							dir += "entre " + address.getAddressLine(1) + " y "
									+ address.getAddressLine(2) + " ";
						} else {
							if (address.getAddressLine(1) != null) {
								dir += "" + address.getAddressLine(1) + " ";
							} else if (address.getAddressLine(2) != null) {
								dir += "" + address.getAddressLine(2) + " ";
							}
						}
						strDireccion = dir;

					}

					@Override
					public void noResults() {

					}
				});

			} else {
				strDireccion = loc.getLatitude() + "  " + loc.getLongitude();
			}
		}
		return strDireccion;
	}

	public static void showGPSDisabledAlertToUser(final Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		// Not cancelable, so back presses and outside taps don't dismiss it; the user must pick
		// one of the two buttons.
		alertDialogBuilder
				.setMessage("Habilite el gps.")
				.setTitle("GPS deshabilitado!!")
				.setCancelable(false)
				.setPositiveButton("Abrir configuración",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens the system location source settings from the given
								// activity.
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								activity.startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Almacenar en Preferencias los datos del usuario autenticado.
	 * 
	 * @param activity
	 * @param numero
	 */
	public static void guardarDatosUsuario(Activity activity, String numero) {
		// Writes to the private datos_usuario file; the ingresado flag is what comprobarNumero and
		// obtenerNumero check.
		SharedPreferences searchFiltro = activity.getSharedPreferences("datos_usuario",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = searchFiltro.edit();
		editor.putString("numero_usuario",numero);
		editor.putBoolean("ingresado", true);
		// commit writes synchronously, so the values are readable as soon as this returns.
		editor.commit();
	}

	/**
	 * Comprobar si el usuario esta registrado.
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean comprobarNumero(Activity activity) {
		boolean respuesta = false;
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences("datos_usuario", Context.MODE_PRIVATE);
		// Until guardarDatosUsuario has run, ingresado defaults to false and this returns false.
		if (datos != null) {
			boolean reg = datos.getBoolean("ingresado", false);
			if (reg) {
				respuesta = true;
			}
		}
		return respuesta;
	}

	/**
	 * Obtener numero del usuario registrado.
	 * 
	 * @param activity
	 * @return
	 */
	public static String obtenerNumero(Activity activity) {
		String respuesta = null;
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences("datos_usuario", Context.MODE_PRIVATE);

		if (datos != null) {
			boolean reg = datos.getBoolean("ingresado", false);
			if (reg) {
				// Null when no user was saved or no number was stored under numero_usuario.
				respuesta = datos.getString("numero_usuario", null);
			}
		}

		return respuesta;
	}

	/**
	 * Almacenar en preferencias los datos del departamento elegido.
	 * 
	 * @param activity
	 * @param nombre
	 * @param telefono
	 * @param titulo
	 */
	public static void guardarDatosDepartamento(Activity activity,
			String nombre, String telefono, String titulo) {
		SharedPreferences searchFiltro = activity.getSharedPreferences(
				"datos_departamento", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = searchFiltro.edit();
		editor.putString("nombre", nombre);
		editor.putString("telefono", telefono);
		editor.putString("titulo", titulo);
		// existe marks that a department was chosen; comprobarDep and obtenerDep report nothing
		// without it.
		editor.putBoolean("existe", true);
		editor.commit();
	}

	/**
	 * Comprobar si se ha eligido un departamento.
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean comprobarDep(Activity activity) {
		boolean respuesta = false;
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences("datos_departamento",
						Context.MODE_PRIVATE);
		if (datos != null) {
			boolean reg = datos.getBoolean("existe", false);
			if (reg) {
				respuesta = true;
			}
		}
		return respuesta;
	}

	/**
	 * Obtener datos del departamento seleccionado guardados en preferencias.
	 * 
	 * @param activity
	 * @param tipo
	 *            (1-nombre, 2-telefono, 3-titulo)
	 * @return
	 */
	public static String obtenerDep(Activity activity, int tipo) {
		String respuesta = null;
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences("datos_departamento", Context.MODE_PRIVATE);

		if (datos != null) {
			boolean reg = datos.getBoolean("existe", false);
			if (reg) {
				// tipo selects the field: 1 nombre, 2 telefono, 3 titulo; any other value, or no
				// saved department, yields null.
				switch (tipo) {
				case 1:// obtener nombre
					respuesta = datos.getString("nombre", null);
					break;

				case 2:// obtener numero
					respuesta = datos.getString("telefono", null);
					break;

				case 3:// obtener titulo
					respuesta = datos.getString("titulo", null);
					break;

				default:
					break;
				}
			}
		}

		return respuesta;
	}

	/**
	 * Obtener el numero de linea del telefono.
	 * 
	 * @return
	 */
	private String getPhoneNumber(Activity activity) {
		// Returns the line number that TelephonyManager reports for the device.
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String provedor = tm.getSimSerialNumber();
		String tnumber = tm.getLine1Number();

		return tnumber;

	}

	public void llamarEstacion() {

	}

	/**
	 * Same haversine formula as distanceFrom but on the full double coordinates and without
	 * rounding, so for the same points the decimals can differ.
	 */
	public static float verificarDistancia(Location ubicacionActual,
			Location ubicacionElegida) {

		// radio de la tierra en millas
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(ubicacionElegida.getLatitude()
				- ubicacionActual.getLatitude());
		double dLng = Math.toRadians(ubicacionElegida.getLongitude()
				- ubicacionActual.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(ubicacionActual.getLatitude()))
				* Math.cos(Math.toRadians(ubicacionElegida.getLatitude()))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;

		// metros por milla
		int meterConversion = 1609;

		// Meters, unrounded: points one degree of latitude apart give roughly 111,170.
		return new Float(dist * meterConversion).floatValue();
	}

}
