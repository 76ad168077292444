package zenlavia.com.vivamascerca.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.model.CustomerServiceDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copia la base de datos incluida en la app (R.raw.vivamascerca) al archivo que abre
 * CustomerServiceDB, pasando por un archivo temporal en el almacenamiento externo.
 * Los errores solo se registran en el log.
 */
public class FileDB {

	/** Nombre del archivo temporal en el almacenamiento externo. */
	private static final String NOMBRE_EXPORT = "vivamascerca_export.db";

	/**
	 * Archivo de la base de datos de la app, el que abre CustomerServiceDB, cuyo directorio
	 * crea. Lo fija exportDB_RAW, ya que importDB_SD no recibe el contexto.
	 */
	private static String rutaDestino;

	/**
	 * Escribe la base de datos de R.raw.vivamascerca en el almacenamiento externo y recuerda
	 * la ruta destino para importDB_SD.
	 */
	public static void exportDB_RAW(Activity activity) {
		rutaDestino = new CustomerServiceDB(activity).getConfiguration().getPath();
		try {
			File export = getFileExport();
			File dir = export.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			copiar(activity.getResources().openRawResource(R.raw.vivamascerca), new FileOutputStream(export));
		} catch (Exception e) {
			Log.e("FileDB", "No se pudo exportar la base de datos", e);
		}
	}

	/**
	 * Reemplaza la base de datos de la app con el archivo exportado. La conexion a la base de
	 * datos debe estar cerrada.
	 */
	public static void importDB_SD() {
		if (rutaDestino == null) {
			Log.e("FileDB", "Falta exportDB_RAW antes de importDB_SD");
			return;
		}
		try {
			// los archivos auxiliares de SQLite de la base anterior no valen para la nueva
			new File(rutaDestino + "-journal").delete();
			new File(rutaDestino + "-wal").delete();
			new File(rutaDestino + "-shm").delete();
			copiar(new FileInputStream(getFileExport()), new FileOutputStream(rutaDestino));
		} catch (Exception e) {
			Log.e("FileDB", "No se pudo importar la base de datos", e);
		}
	}

	/**
	 * Borra el archivo exportado.
	 */
	public static void borrarFileDB() {
		File export = getFileExport();
		if (export.exists() && !export.delete()) {
			Log.e("FileDB", "No se pudo borrar " + export.getAbsolutePath());
		}
	}

	private static File getFileExport() {
		return new File(Environment.getExternalStorageDirectory(), NOMBRE_EXPORT);
	}

	/**
	 * Copia byte a byte y cierra los dos flujos.
	 */
	private static void copiar(InputStream input, OutputStream output) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} finally {
			input.close();
			output.close();
		}
	}
}
