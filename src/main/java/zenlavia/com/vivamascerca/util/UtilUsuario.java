/*
 * Stores and reads per-user settings in private SharedPreferences: the last update date as a
 * string and a help flag as a boolean. It also wraps device and app lookups for hiding the soft
 * keyboard, the telephony device id, the version name and space-to-%20 encoding. Each save and
 * read pair uses the same preference file and key from Conexion, so guardarFechaActualizacion
 * feeds ultimUpdate and guardarVerAyuda feeds isVerAyuda.
 */
package zenlavia.com.vivamascerca.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import zenlavia.com.vivamascerca.net.Conexion;

public class UtilUsuario {
	
	public static void guardarFechaActualizacion(Activity activity, String fechaUpdate ){
		SharedPreferences searchFiltro = activity.getSharedPreferences(Conexion.UPDATE_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor region = searchFiltro.edit();
		region.putString(Conexion.UPDATE_USER , fechaUpdate);
		region.commit();
		Log.i("fecha_actulizacion", fechaUpdate);
	}
	
	public static void guardarVerAyuda(Activity activity, boolean ver_ayuda ){
		SharedPreferences searchFiltro = activity.getSharedPreferences(Conexion.DATA_VER_AYUDA, Context.MODE_PRIVATE);
		SharedPreferences.Editor region = searchFiltro.edit();
		region.putBoolean(Conexion.VER_AYUDA , ver_ayuda);
		region.commit();
	}
	
	public static boolean isVerAyuda(Activity activity){
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences(Conexion.DATA_VER_AYUDA,
						Context.MODE_PRIVATE);
		// Reports true until guardarVerAyuda has stored a value.
		return datos.getBoolean(Conexion.VER_AYUDA, true);
	}
	
	public static String ultimUpdate(Activity activity){
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences(Conexion.UPDATE_USER,
						Context.MODE_PRIVATE);
		
			// Returns an empty string while no update date has been saved.
			return datos.getString(Conexion.UPDATE_USER, "");
		
	}
	public static void ocultarTeclado(Activity activity){
		// Sets the window's soft input mode so the keyboard is hidden whenever this window
		// receives focus.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static String getIMEI(Context context) {

		TelephonyManager mngr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on a
		// device without telephony.
		String imei = mngr.getDeviceId();

		return imei;

	}

	public static String obtenerVersion(Activity activity) {
		String version = "";
		try {
			PackageInfo pInfo = activity.getApplicationContext()
					.getPackageManager().getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			// Takes versionName from the installed package; if the lookup fails, the empty string
			// is returned instead.
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Same space-to-%20 encoding as UtilFecha.reemplazarSpace.
	 */
	public static String reemplazarSpace(String text) {
		String cadena_original = text;
		String cadena_nueva = "";
		int limite_cadena = cadena_original.length();
		for (int i = 0; i < limite_cadena; i++) {
			if (cadena_original.charAt(i) == ' ')
				cadena_nueva += "%20";
			else
				cadena_nueva += cadena_original.charAt(i);
		}

		return cadena_nueva;
	}
	


}
