/*
 * Keeps a dialog flag in private SharedPreferences and copies the app's SQLite database file to
 * external storage. mostrarDialogNuevo writes the flag and recordarDialog reads it, both using the
 * same preference file and key from Conexion, and the read returns true until a value has been
 * written.
 */
package zenlavia.com.vivamascerca.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenlavia.database.error.EjecutionDBExcepcion;

import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.net.Conexion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilInf {
	
	public static void mostrarDialogNuevo(Activity activity, boolean mostrar) {
		SharedPreferences searchFiltro = activity.getSharedPreferences(Conexion.NO_MOSTRAR_DIALOG, Context.MODE_PRIVATE);
		SharedPreferences.Editor region = searchFiltro.edit();
		region.putBoolean(Conexion.NO_MOSTRAR, mostrar);
		// commit writes synchronously on the calling thread.
		region.commit();
	}
	
	public static boolean recordarDialog (Activity activity) {
		SharedPreferences datos = activity.getApplicationContext()
				.getSharedPreferences(Conexion.NO_MOSTRAR_DIALOG,
						Context.MODE_PRIVATE);
		return datos.getBoolean(Conexion.NO_MOSTRAR, true);
	}
	
	/**
	 * Opens a CustomerServiceDB connection, streams the database file in 1024-byte chunks into a
	 * new file on external storage, and then closes the streams and the connection; any failure is
	 * only printed.
	 */
	public static void  sacarBackup(Activity activity) {
		CustomerServiceDB data;
		Log.e("Sacando BK", "ok");
		try {
			data= new CustomerServiceDB(activity);
			try {
				data.connect();
				File newFile = new File("/sdcard/db_export_cs_new");
				InputStream input = new FileInputStream("/data/data/com.zenlavia.customerservice/app_database/customerservice.sqlitle");
				OutputStream output = new FileOutputStream(newFile);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				input.close();
				data.close();
			} catch (EjecutionDBExcepcion e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
