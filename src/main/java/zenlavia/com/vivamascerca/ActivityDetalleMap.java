/*
 * Shows one place on a map: either a store or an agency, picked by a boolean flag, with the record
 * loaded by its id. The flag and id come from saved state or intent extras, and the chosen record
 * fills the text views. The camera then moves to the record's coordinates, and centerMap adds a
 * single marker there. A button cycles the map type, and the MapView receives the activity's
 * lifecycle calls. The flag and id are saved in the instance state so a recreated activity reloads
 * the same record.
 */
package zenlavia.com.vivamascerca;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.Stores;
import zenlavia.com.vivamascerca.model.utildao.DaoAgency;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.net.Conexion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityDetalleMap extends ActionBarActivity {

    private GoogleMap mMap;
    private HashMap<String, Stores> mHashMapMarkers;
    private Stores mStore;
    private Agency mAgency;
    /**
     * Index of the map type the next button press applies; typeMap advances it and wraps it after
     * 3.
     */
    private int mapType = 0;
    private List<Stores> mListStores;
    private ImageButton mButtonMapType;
    private boolean isTiendaViva;
    private Bundle mBundle;
    private long idTienda;
    private long pkRest;
    private AsyncTask<Void, Void, Object> taskCentemap;
    /**
     * map
     */
    private MapView mMapView;
    private TextView txtAddress;
    private TextView txtProperty;
    private TextView txtService;
    private TextView txtStoreName;
    private LinearLayout lnlCampoDetalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle_activity);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C2D730")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state wins over the intent extras, so a recreated activity keeps the record it
        // showed; onSaveInstanceState writes these same two keys.
        if (savedInstanceState != null) {
            this.idTienda = savedInstanceState.getLong(Conexion.str_ID_STORE);
            this.isTiendaViva = savedInstanceState.getBoolean(Conexion.STORE_VIVA);
        } else {
            // The launching intent is expected to carry the id and flag extras under the Conexion
            // keys.
            Bundle bundle = getIntent().getExtras();
            this.idTienda = bundle.getLong(Conexion.str_ID_STORE);
            this.isTiendaViva = bundle.getBoolean(Conexion.STORE_VIVA);
        }
        /**
         * map
         */
        mMapView = (MapView) findViewById(R.id.map_div_fragment);
        // A MapView has to receive onCreate with the bundle before use; onResume, onPause and
        // onDestroy below forward the rest of the lifecycle.
        mMapView.onCreate(savedInstanceState);

        // The map starts as MAP_TYPE_NORMAL, so starting at 2 makes the first press switch to
        // satellite: 2 satellite, 3 hybrid, 0 terrain, 1 normal, then back to 2.
        this.mapType = 2;
        init();
    }

    private void init() {
        txtAddress = (TextView)findViewById(R.id.txtDireccionAD);
        txtProperty = (TextView)findViewById(R.id.txtPropietarioAD);
        txtService = (TextView)findViewById(R.id.txtServicioAD);
        txtStoreName = (TextView)findViewById(R.id.txtNombreTiendaAD);
        mButtonMapType = (ImageButton)findViewById(R.id.btnMapType);
        mButtonMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeMap();
            }
        });


        lnlCampoDetalle = (LinearLayout)findViewById(R.id.lnlCampoDetalle);
        // The flag decides which of mStore or mAgency gets loaded; loadMarkers and centerMap read
        // the same flag, so they only touch the record loaded here.
        if (isTiendaViva) {
            this.mStore = DaoStore.getStore(this, this.idTienda);

            txtAddress.setText(mStore.getStoreAddress());
            txtService.setText("");
            txtStoreName.setText(mStore.getTipoCanal());

        } else {
            this.mAgency = DaoAgency.getStore(this, this.idTienda);

            txtAddress.setText(mAgency.getDireccion());
            txtService.setText("");
            txtStoreName.setText(mAgency.getEntidad());
        }
        // Maps is initialized before setUpMapIfNeeded so BitmapDescriptorFactory can build the
        // marker icon in loadMarkers.
        MapsInitializer.initialize(this);
        mListStores = new LinkedList<Stores>();
        setUpMapIfNeeded();
        // Runs after setUpMapIfNeeded so it can tell whether a map was obtained.
        loadMarkerListener();
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // getMap can return null when the map cannot be created; then no camera move or marker
            // happens, and loadMarkerListener shows a toast.
            mMap = ((MapView) findViewById(R.id.map_div_fragment)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                centerMap();
            }
        }
    }

    /**
     * Adds a single marker at the loaded record's coordinates, titled with the store channel type
     * or the agency entity name; it is reached only through centerMap.
     */
    private void loadMarkers() {
        this.mHashMapMarkers = new HashMap<String, Stores>();
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng positionMaker;
        if (isTiendaViva) {
            positionMaker = new LatLng(mStore.getLatitud(), mStore.getLongitude());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_tienda));
            markerOptions.title(mStore.getTipoCanal());

        } else {
            positionMaker = new LatLng(mAgency.getLatitud(), mAgency.getLongitude());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_tienda));
            markerOptions.title(mAgency.getEntidad());
        }
        markerOptions.position(positionMaker);
        mMap.addMarker(markerOptions);
    }

    /**
     * Applies the type for the current index and then increments it; case 3 sets -1 first so the
     * increment wraps back to 0 (terrain).
     */
    public void typeMap() {
        switch (this.mapType) {
            case 0:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 1:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 2:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                this.mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                this.mapType = -1;
                break;
        }
        this.mapType++;
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * map
         */
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * map
         */
        mMapView.onPause();
    }

    /**
     * The MapView is destroyed before the activity's own onDestroy.
     */
    @Override
    public void onDestroy() {
        /**
         * map
         */
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Only shows a toast when setUpMapIfNeeded could not get a map.
     */
    public void loadMarkerListener() {
        if (mMap == null) {
            Toast.makeText(this, "Please Install or Update Google Maps app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Animates to the record's location at zoom 17, bearing 0 (north up) and a 65 degree tilt,
     * then adds the marker.
     */
    public void centerMap() {
        CameraPosition camPos = null;
        if (isTiendaViva) {
            camPos = new CameraPosition.Builder()
                    .target(new LatLng(
                            this.mStore.getLatitud(),
                            this.mStore.getLongitude()))
                    .zoom(17)
                    .bearing(0)
                    .tilt(65)
                    .build();
        } else {
            camPos = new CameraPosition.Builder()
                    .target(new LatLng(
                            this.mAgency.getLatitud(),
                            this.mAgency.getLongitude()))
                    .zoom(17)
                    .bearing(0)
                    .tilt(65)
                    .build();
        }

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
        loadMarkers();
    }


    public boolean isGoogleMapsInstalled() {
        boolean status_maps = false;
        try {
            PackageManager packageManager = getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // and the catch turns that into false.
            packageManager.getApplicationInfo("com.google.android.apps.maps", 0);
            status_maps = true;
        } catch (PackageManager.NameNotFoundException err) {
            status_maps = false;
        }

        return status_maps;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean(Conexion.STORE_VIVA, this.isTiendaViva);
        outState.putLong(Conexion.str_ID_STORE, this.idTienda);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logs the item id; each of the three cases goes back, and the super result is still
        // returned.
        Log.e("id",""+id);
        switch (item.getItemId()) {
            case R.id.home:
                onBackPressed();
                break;
            case R.id.homeAsUp:
                onBackPressed();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
