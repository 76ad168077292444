/*
 * Fills one reusable info-window view for markers that stand for Agency objects, found by marker
 * ID. Each call writes the marker's title and snippet and makes the icon visible. When an Agency
 * is found and FragmentMapa holds a user location, the call shows the distance between them, in
 * metres below 1000 and kilometres from 1000 on. A missing location hides the icon and clears the
 * distance.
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
import zenlavia.com.vivamascerca.model.Agency;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CustomInfoAdapterAgency implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    /**
     * Refers to the caller's map, so agencies added under new marker IDs after construction are
     * found too.
     */
    private HashMap<String, Agency> mMarkers;
    /**
     * Inflated once and returned for every marker, so views not rewritten in a call keep the
     * previous marker's content.
     */
    private final View mWindow;

    public CustomInfoAdapterAgency(Context context, HashMap<String, Agency> markers) {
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
        txtTitle.setText(marker.getTitle());
        TextView txtType = ((TextView) mWindow.findViewById(R.id.txtInfoWindowEventType));
        txtType.setText(marker.getSnippet());
        // If no Agency is stored under this marker's ID, the distance view is not touched and
        // keeps what the previous marker set.
        Agency agency = mMarkers.get(marker.getId());
        ImageView imageIcon = ((ImageView) mWindow.findViewById(R.id.ivInfoWindowMain));
        // The icon is reset to visible on each call, because a previous marker may have left it
        // hidden.
        imageIcon.setVisibility(View.VISIBLE);
        TextView txtDistance = ((TextView) mWindow.findViewById(R.id.txtInfoWindowDistance));

        Log.e("**agency", String.valueOf(agency));
        // The agency's coordinates are copied into a Location so the distance helper can compare
        // two Location objects.
        Location locationTienda = new Location("gps");
        if (agency != null) {
            locationTienda.setLongitude(agency.getLongitude());
            locationTienda.setLatitude(agency.getLatitud());
            if (agency != null) {
                Location location = FragmentMapa.obtenerUbicacion();
                if (location != null) {
                    float tempDistance = GpsUtil.distanceFrom(location, locationTienda);
                    // Example: 999.9 shows "999 m", and 1049 becomes 1.049, which rounds to 1.0
                    // and is shown as "1 Km" because "#.#" drops the trailing zero.
                    if (tempDistance < 1000) {
                        txtDistance.setText((int) tempDistance + " m");
                    } else if (tempDistance != 0) {
                        DecimalFormat format = new DecimalFormat("#.#");
                        txtDistance.setText(format.format(tempDistance / 1000) + " Km");
                    }
                } else {
                    Log.e("REs", "null ok");
                    // With no user location the icon is hidden and the distance is cleared, so
                    // nothing stale from an earlier marker is shown.
                    imageIcon.setVisibility(View.GONE);
                    txtDistance.setText("");
                }
            }
        }

        // This bitmap is set on every call whatever branch ran above; the visibility chosen there
        // is left unchanged.
        imageIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_more_lila));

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
