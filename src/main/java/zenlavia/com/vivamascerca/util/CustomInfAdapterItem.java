/*
 * Fills one reusable info-window view for map markers that stand for ItemMap entries, found in a
 * map keyed by marker ID. The constructor inflates custom_window once, and Google Maps calls
 * getInfoWindow each time a marker's window is shown. Because that method returns the inflated
 * view, Maps uses it as the whole window. Each call writes the marker's title and snippet. When an
 * ItemMap is found, it also shows the store icon, the button row and the distance from the user's
 * location held by FragmentMapa; otherwise the icon and buttons are hidden.
 */
package zenlavia.com.vivamascerca.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavia.gps.GpsUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.fragment.FragmentMapa;
import zenlavia.com.vivamascerca.util.utilmap.ItemMap;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CustomInfAdapterItem implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    /**
     * Maps marker ID to ItemMap. The field refers to the caller's map object, so entries added
     * after construction are seen here, and markers absent from it get the bare window.
     */
    private HashMap<String, ItemMap> mMarkers;
    /**
     * Inflated once with no parent and returned for every marker, so each call must reset every
     * view it relies on or the previous marker's text and visibility remain.
     */
    private final View mWindow;

    public CustomInfAdapterItem(Activity context, HashMap<String, ItemMap> markers) {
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
        // The lookup uses the ID Maps assigned to the marker, so the map must have been filled
        // with the IDs of the markers actually added.
        ItemMap itemMap = mMarkers.get(marker.getId());
        ImageView imageIcon = ((ImageView) mWindow.findViewById(R.id.ivInfoWindowMain));
        TextView txtDistance = ((TextView) mWindow.findViewById(R.id.txtInfoWindowDistance));
        LinearLayout lnlCampoBotones = (LinearLayout) mWindow.findViewById(R.id.lnlCampoBotones);

        LinearLayout layout = (LinearLayout) mWindow.findViewById(R.id.lnlBtnMasInformacion);
        LinearLayout layout1 = (LinearLayout) mWindow.findViewById(R.id.lnlBtnComoLlegar);
        // The provider name only labels this Location; its coordinates come from the item below.
        Location locationTienda = new Location("gps");
        if (itemMap != null) {
            imageIcon.setVisibility(View.VISIBLE);
            lnlCampoBotones.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_store);
            imageIcon.setImageBitmap(bitmap);
            locationTienda.setLongitude(itemMap.getLongitude());
            locationTienda.setLatitude(itemMap.getLatitud());
            if (itemMap != null) {
                // The user's current location as held by FragmentMapa; when it is null no distance
                // can be computed.
                Location location = FragmentMapa.obtenerUbicacion();
                if (location != null) {
                    float tempDistance = GpsUtil.distanceFrom(location, locationTienda);
                    Log.e("Distacia:", tempDistance + "");
                    // Below 1000 the value is shown in metres, truncated by the int cast: 850.7
                    // gives "850 m". From 1000 up it is divided by 1000 and shown with at most one
                    // decimal: 2460 gives "2.5 Km" and 3000 gives "3 Km".
                    if (tempDistance < 1000) {
                        txtDistance.setText((int) tempDistance + " m");
                    } else if (tempDistance != 0) {
                        DecimalFormat format = new DecimalFormat("#.#");
                        txtDistance.setText(format.format(tempDistance / 1000) + " Km");
                    }
                } else {
                    Log.e("REs", "null ok");
                    // Without a user location the icon is hidden even though its bitmap was just
                    // set, and the distance is cleared so no stale value from an earlier marker
                    // remains.
                    imageIcon.setVisibility(View.GONE);
                    txtDistance.setText("");
                }
            }
        } else {
            // With no item for this marker, the icon and button row are hidden and the distance
            // left by an earlier marker is cleared.
            imageIcon.setVisibility(View.GONE);
            lnlCampoBotones.setVisibility(View.GONE);
            txtDistance.setText("");
        }

        BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_more_lila);

        return mWindow;
    }
}
