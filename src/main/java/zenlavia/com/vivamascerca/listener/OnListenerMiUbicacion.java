/*
 * Callback delivering an Android Location plus a String, or a cancel call.
 */
package zenlavia.com.vivamascerca.listener;

import android.location.Location;

public interface OnListenerMiUbicacion {
	public void onCancel();
	public void onMiUbicacion(Location location, String valor);
}
