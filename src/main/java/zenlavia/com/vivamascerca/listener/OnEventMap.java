/*
 * Callback taking a Google Maps Marker, with separate store and agency methods.
 */
package zenlavia.com.vivamascerca.listener;

import com.google.android.gms.maps.model.Marker;

public interface OnEventMap {
	public void onEventStoreViva(Marker marker);
	public void onEventStoreAgency(Marker marker);
}
