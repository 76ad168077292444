/*
 * Shows a Google map in a dialog where the user picks a location, either by following the device's
 * location fixes or by long-pressing to drop a draggable marker. The choice is reported to a
 * shared static listener. Location fixes from onMyLocationChange go through actualizarLocation,
 * which records the fix, reverse-geocodes it through geoLocation and recenters the camera. A long
 * press ends that following and the marker's position takes over. The location button hands the
 * picked point and the direccion text filled in by geoLocation to the listener, while the MapView
 * gets its lifecycle calls forwarded from the fragment.
 */
package zenlavia.com.vivamascerca.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavia.geo.GeoLocation;
import com.zenlavia.geo.GeoProvider;
import com.zenlavia.geo.event.ReverceListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.listener.OnListenerMiUbicacion;
import zenlavia.com.vivamascerca.util.UtilCuadrante;
import zenlavia.com.vivamascerca.util.VerificarInternet;

public class DialogFragmentMap extends DialogFragment implements
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMyLocationChangeListener,
        FragmentManager.OnBackStackChangedListener {
    private GoogleMap mMap;
    static final LatLng PUNTO_CENTRAL = new LatLng(-16.50621853262506, -68.13250597530202);
    private Bundle mBundle;
    private MapView mMapView;
    private View mView;
    private ImageButton mButtonMapType;
    private int mapType = 0;
    private Location myLocation;
    /**
     * Static, so every instance shares one listener; it must be set through setListenerUbicacion
     * before the user can tap the buttons, back out or cancel, because those handlers call it
     * without a null check.
     */
    private static OnListenerMiUbicacion mListenerMiUbicacion;
    private String provider;
    private TextView txtUbicacion;
    /**
     * True until the first long press; while true, each accepted location fix moves the camera and
     * replaces the chosen point.
     */
    private boolean actualizacionUbicacion = true;
    private Button btnUbicacion;
    private ImageView imgBack;
    private boolean markerCreado = false;
    private boolean markerClicked;
    /**
     * Set once the user has placed or dragged a marker; it makes the location button report
     * mPositionSeleccionada instead of the latest fix.
     */
    private boolean blnPositionElegida = false;

    /**
     * After actualizarLocation this is the very same object as myLocation, so later writes through
     * either field show in both.
     */
    private Location mPositionSeleccionada;
    private boolean isActualizar = true;
    /**
     * Address text from the last successful lookup; geoLocation resets it to empty each time it
     * starts, so a tap before the lookup answers passes an empty string.
     */
    private String direccion = "";

    private static int RADIO = 600;

    public static void setListenerUbicacion(OnListenerMiUbicacion onListener) {
        mListenerMiUbicacion = onListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, and the
        // DialogFragment sets it only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.dialog_fragment_map, container, false);
        txtUbicacion = (TextView) mView.findViewById(R.id.txtMiUbicacionDFM);
        imgBack = (ImageView) mView.findViewById(R.id.imgBackDFM);
        btnUbicacion = (Button) mView.findViewById(R.id.btnMiubicacionDFM);

        // The maps library is initialized before the MapView is used so that factories such as
        // BitmapDescriptorFactory and CameraUpdateFactory work later.
        MapsInitializer.initialize(getActivity());

        mMapView = (MapView) mView.findViewById(R.id.mapDFM);
        // MapView needs its lifecycle calls forwarded by hand; it gets the state kept in onCreate,
        // which is null on a first launch.
        mMapView.onCreate(mBundle);
        setUpMapIfNeeded(mView);

        mapType = 2;
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        btnUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("blnPositionElegida", "" + blnPositionElegida);
                // A chosen marker wins over the last fix; with neither, only a toast is shown and
                // the listener is not called.
                if (blnPositionElegida) {
                    mListenerMiUbicacion.onMiUbicacion(mPositionSeleccionada, direccion);
                } else if (myLocation != null) {
                    mListenerMiUbicacion.onMiUbicacion(myLocation, direccion);
                } else {
                    Toast.makeText(getActivity(), R.string.posicion_no_encontrada,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListenerMiUbicacion.onCancel();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for mMapView.onCreate, because the fragment's onCreate runs before onCreateView.
        mBundle = savedInstanceState;
        // setStyle only takes effect when called before the dialog is built, which is why it is
        // here and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    /**
     * The body runs only while mMap is null; if getMap returns null, no listeners are attached and
     * the map does not react to fixes, taps or drags.
     */
    private void setUpMapIfNeeded(View mView) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapView.
            mMap = ((MapView) mView.findViewById(R.id.mapDFM)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.setOnMyLocationChangeListener(this);
                mMap.setOnMapClickListener(this);
                mMap.setOnMapLongClickListener(this);
                mMap.setOnMarkerDragListener(this);
            }
            markerClicked = false;
        }
    }

    /**
     * Starts a phone call to num through a tel: URI; if no activity handles ACTION_CALL the
     * exception is logged and nothing else happens.
     */
    private void call(String num) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + num));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.e("dialing-example", "Call failed", activityException);
        }
    }

    /**
     * Needs myLocation to be set; it flies the camera there at zoom 17, facing north with a 65
     * degree tilt, and shows the raw coordinates until an address replaces them.
     */
    public void centerMap() {
        CameraPosition camPos = new CameraPosition.Builder().
                target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                .zoom(17.0f).bearing(0f).tilt(65f).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
        txtUbicacion.setText(myLocation.getLatitude()
                + " " + myLocation.getLongitude());
    }


    @Override
    public void onMarkerDrag(Marker marker) {
        Log.i("onMarkerDrag", "ok");
    }

    /**
     * Writes the dropped marker's position into the Location object that the long press created,
     * then starts a new address lookup for it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.e("onMarkerDragEnd", "ok");
        blnPositionElegida = true;
        mPositionSeleccionada.setLatitude(marker.getPosition().latitude);
        mPositionSeleccionada.setLongitude(marker.getPosition().longitude);
        txtUbicacion.setText(mPositionSeleccionada.getLatitude()
                + " " + mPositionSeleccionada.getLongitude());
        geoLocation(mPositionSeleccionada);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        Log.i("onMarkerDragStart", "ok");
    }

    /**
     * mMap.clear removes the earlier marker, so at most one chosen marker exists. Clearing
     * actualizacionUbicacion means later fixes no longer move the camera or replace this choice.
     */
    @Override
    public void onMapLongClick(LatLng point) {
        mMap.clear();
        Log.i("onMapLongClick", "ok");
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_tienda));
        markerOptions.title("Mi ubicación");
        markerOptions.position(point);
        markerOptions.draggable(true);
        mMap.addMarker(markerOptions);
        blnPositionElegida = true;

        // A fresh Location object, so the chosen point stops sharing an object with myLocation.
        mPositionSeleccionada = new Location(provider);
        mPositionSeleccionada.setLatitude(point.latitude);
        mPositionSeleccionada.setLongitude(point.longitude);
        txtUbicacion.setText(mPositionSeleccionada.getLatitude()
                + " " + mPositionSeleccionada.getLongitude());
        geoLocation(mPositionSeleccionada);
        actualizacionUbicacion = false;
    }

    @Override
    public void onMapClick(LatLng point) {
        Log.i("onMapClick", "ok");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the MapView resumes and pauses together with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Example: with a chosen point, a fix for which verificarDistancia returns 4 is ignored
        // and one returning 12 is taken. The taken fix then becomes the reference for the next
        // comparison.
        if (actualizacionUbicacion) {
            if (mPositionSeleccionada != null) {
                float distancia = UtilCuadrante.verificarDistancia(mPositionSeleccionada, location);
                if (distancia > 10) {
                    actualizarLocation(location);
                }
            } else {
                // First fix, so there is nothing to compare it with.
                actualizarLocation(location);
            }
        }
    }

    /**
     * myLocation has to be set before centerMap, which reads it.
     */
    private void actualizarLocation(Location location) {
        myLocation = location;
        mPositionSeleccionada = myLocation;
        geoLocation(myLocation);
        centerMap();
    }

    @Override
    public void onBackStackChanged() {
        // Any back stack change is reported as a cancel, the same as dismissing the dialog.
        mListenerMiUbicacion.onCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListenerMiUbicacion.onCancel();
    }

    private void limpiar() {
        mMap.clear();
    }

    /**
     * Reverse-geocodes loc with the zenlavia geocoder, but only when a connection is available.
     */
    private void geoLocation(Location loc) {
        // Coordinates are shown at once and the previous point's address is dropped. With a
        // connection they are replaced when an address is found; otherwise they stay.
        txtUbicacion.setText(loc.getLatitude() + "  " + loc.getLongitude());
        direccion = "";
        if (loc != null) {
            if (VerificarInternet.verificaConexion(getActivity())) {
                GeoLocation geoLocation = new GeoLocation(getActivity());
                geoLocation.setRunInBackground(true);
                geoLocation.setGeoProvider(GeoProvider.ZENLAVIA);
                geoLocation.reverse(loc, new ReverceListener() {
                    @Override
                    public void found(Address result) {
                        String dir = "";
                        if (result.getAdminArea() != null) {
                            dir += result.getAdminArea() + " ";
                        }
                        if (result.getThoroughfare() != null) {
                            dir += result.getThoroughfare() + " - ";
                        }
                        if (result.getAddressLine(0) != null) {
                            dir += result.getAddressLine(0) + " ";
                        }
                        if (result.getAddressLine(1) != null && result.getAddressLine(2) != null) {
                            dir += "entre " + result.getAddressLine(1) + " y " + result.getAddressLine(2) + " ";
                        } else if (result.getAddressLine(1) != null) {
                            dir += result.getAddressLine(1) + " ";
                        } else if (result.getAddressLine(2) != null) {
                            dir += result.getAddressLine(2) + " ";
                        }
                        // The label and direccion take the result only while isActualizar is set;
                        // otherwise the coordinates stay.
                        if (isActualizar) {
                            txtUbicacion.setText(dir);
                            direccion = dir;
                        }
                    }

                    // With no results the coordinates stay on screen and direccion stays empty.
                    @Override
                    public void noResults() {
                    }
                });
            } else {
                txtUbicacion.setText(loc.getLatitude() + "  " + loc.getLongitude());
            }
        }
    }
}
