/*
 * Fills one reusable info-window view for markers backed by Stores objects, found by marker ID in
 * a map whose values are cast to Stores. Markers titled "Store_viva" show the store's channel type
 * as their title. If such a marker also lacks a snippet, it is treated as the user's own position,
 * with a profile icon and a fixed zero distance. Any other marker shows its own title. In both
 * cases the distance from the user's location, held by FragmentMapa, to the store is shown in
 * metres below 1000 and in kilometres from 1000 on.
 */
package zenlavia.com.vivamascerca.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavia.gps.GpsUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.fragment.FragmentMapa;
import zenlavia.com.vivamascerca.model.Stores;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CustomInfoAdapter implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    /**
     * Values are read back as Stores, so any other type stored here throws ClassCastException when
     * its marker's window opens.
     */
    private HashMap<String, ?> mMarkers;
    /**
     * Inflated once and returned for every marker, so text and visibility not reset in a call
     * carry over from the previous marker.
     */
    private final View mWindow;

    public CustomInfoAdapter(Context context, HashMap<String, ?> markers) {
        mContext = context;
        mWindow = LayoutInflater.from(context).inflate(R.layout.custom_window, null);
        mContext = context;
        mMarkers = markers;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView txtTitle = ((TextView) mWindow.findViewById(R.id.txtInfoWindowTitle));
        TextView txtType = ((TextView) mWindow.findViewById(R.id.txtInfoWindowEventType));

        txtType.setText(marker.getSnippet());
        // The result is null when the marker has no entry; each branch below then clears the
        // distance.
        Stores store = (Stores) mMarkers.get(marker.getId());
        ImageView imageIcon = ((ImageView) mWindow.findViewById(R.id.ivInfoWindowMain));
        // The icon is made visible first because an earlier call may have hidden it on the shared
        // view; branches below may hide it again.
        imageIcon.setVisibility(View.VISIBLE);
        TextView txtDistance = ((TextView) mWindow.findViewById(R.id.txtInfoWindowDistance));
        Log.e("inf", "adapter.mapa");
        Location locationTienda = new Location("gps");
        // This calls equals on the title, so every marker given to this adapter needs a non-null
        // title or a NullPointerException is thrown.
        if (marker.getTitle().equals("Store_viva")) {
            if (store != null) {
                // The window title comes from the store rather than the marker. When no store is
                // found, the title view keeps the previous marker's text.
                txtTitle.setText(store.getTipoCanal());
                Log.e("Item Store adapter map", store.toString());
                locationTienda.setLongitude(store.getLongitude());
                locationTienda.setLatitude(store.getLatitud());
                Stores res = (Stores) mMarkers.get(marker.getId());
                if (res != null) {
                    Location location = FragmentMapa.obtenerUbicacion();
                    if (location != null) {
                        float tempDistance = GpsUtil.distanceFrom(location, locationTienda);
                        // Example: 640.9 shows "640 m" through int truncation, and 1250 becomes
                        // 1.25, shown as "1.2 Km" under DecimalFormat's default half-even
                        // rounding.
                        if (tempDistance < 1000) {
                            txtDistance.setText((int) tempDistance + " m");
                        } else if (tempDistance != 0) {
                            DecimalFormat format = new DecimalFormat("#.#");
                            txtDistance.setText(format.format(tempDistance / 1000) + " Km");
                        }
                    } else {
                        // With no user location the distance is cleared, but in this branch the
                        // icon stays visible.
                        txtDistance.setText("");
                    }
                } else {
                    imageIcon.setVisibility(View.GONE);
                    txtDistance.setText("");
                }
            } else {
                imageIcon.setVisibility(View.GONE);
                txtDistance.setText("");
            }

            // A marker without snippet is the user's current position
            if (marker.getSnippet() == null) {
                // This runs after the distance code and overrides its text with a fixed " 0 m."
                // and a profile icon. The icon stays hidden if no store was found above.
                imageIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_perfil));
                txtType.setText("Ubicación actual");
                txtDistance.setText(" 0 m.");
            } else {
                // A store marker with a snippet keeps the snippet set earlier and gets the generic
                // icon.
                imageIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_more_lila));
            }
        } else {
            // Markers with any other title get their own title, the snippet and a distance.
            txtTitle.setText(marker.getTitle());
            // No bitmap is set anywhere in this branch, so the icon shows whatever an earlier
            // marker left in the shared view.
            if (store != null) {
                locationTienda.setLongitude(store.getLongitude());
                locationTienda.setLatitude(store.getLatitud());
                if (store != null) {
                    Location location = FragmentMapa.obtenerUbicacion();
                    if (location != null) {
                        float tempDistance = GpsUtil.distanceFrom(location, locationTienda);
                        if (tempDistance < 1000) {
                            txtDistance.setText((int) tempDistance + " m");
                        } else if (tempDistance != 0) {
                            DecimalFormat format = new DecimalFormat("#.#");
                            txtDistance.setText(format.format(tempDistance / 1000) + " Km");
                        }
                    } else {
                        Log.e("REs", "null ok");
                        // Unlike the "Store_viva" branch, a missing user location here also hides
                        // the icon.
                        imageIcon.setVisibility(View.GONE);
                        txtDistance.setText("");
                    }
                }
            } else {
                txtDistance.setText("");
            }
        }
        return mWindow;
    }

    /**
     * This is a non-static inner class holding one int, so each instance is bound to an enclosing
     * adapter.
     */
    class donwloadImage {
        int idImage;
    }
}
