/*
 * Shows a map fragment that finds service points near the user's location, or near a point the
 * user picks, for one chosen service, and draws them as markers inside a shaded circle. The
 * service comes from the arguments, from saved state, or from a bottom dialog of service rows.
 * Fixes from the map's my-location layer drive refreshes while tracking is on. A long press or a
 * marker drag turns tracking off and searches around the chosen point. Each refresh clears the
 * map, writes a reverse-geocoded address, queries stores (and, for one service, agencies), then
 * redraws markers, the user marker and the circle. Marker ids are mapped to items, so an info
 * window tap opens the matching detail screen.
 */
package zenlavia.com.vivamascerca.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavia.geo.GeoLocation;
import com.zenlavia.geo.GeoProvider;
import com.zenlavia.geo.event.ReverceListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import zenlavia.com.vivamascerca.ActivityAyuda;
import zenlavia.com.vivamascerca.ActivityCustomerService;
import zenlavia.com.vivamascerca.ActivityDetalleAgencia;
import zenlavia.com.vivamascerca.ActivityDetalleCompleto;
import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.ServiceViva;
import zenlavia.com.vivamascerca.model.Stores;
import zenlavia.com.vivamascerca.model.utildao.DaoAgency;
import zenlavia.com.vivamascerca.model.utildao.DaoCompuesto;
import zenlavia.com.vivamascerca.model.utildao.DaoService;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.CustomInfAdapterItem;
import zenlavia.com.vivamascerca.util.UtilCuadrante;
import zenlavia.com.vivamascerca.util.VerificarInternet;
import zenlavia.com.vivamascerca.util.utilmap.ItemMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is itself the map's location, click, long-click and drag listener; setUpMapIfNeeded
 * registers it for all four, so the callbacks below run on map events.
 */
@SuppressLint("NewApi")
public class FragmentMapa extends Fragment implements GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener {

    private GoogleMap mMap;
    private MapView mMapView;
    private View mView;
    /**
     * Static, so the last location is shared by every instance and readable through
     * obtenerUbicacion without one; a new instance starts with the previous instance's value.
     */
    private static Location mLocation;
    /**
     * Newest fix from the map, stored on every callback even when tracking is off, so the
     * my-location button can jump back to it.
     */
    private Location mLocAnterior;
    /**
     * True while the search follows the device; a long press or a marker drag sets it false, and
     * the my-location button sets it true again.
     */
    private boolean seguimiento;
    /**
     * Point picked by long press or drag; a new Location object is made for each pick.
     */
    private Location mLocationElegido;
    /**
     * Set in onCreateView; onMyLocationChange ignores fixes until it is true.
     */
    private boolean actualizado;
    /**
     * Maps a marker id to the store or agency behind it. Rebuilt on each cargarEstaciones, because
     * mMap.clear removes the markers the old ids refer to.
     */
    private HashMap<String, ItemMap> mHashMapMarkers;
    private LinearLayout btnLlamar;
    private ImageView imgDetalleEstacion;
    private LinearLayout campoDetalle;
    private boolean detalleEstacion;
    /**
     * True between onActivityCreated and onDestroyView; the address text is written only while it
     * holds.
     */
    private boolean isActualizar;
    private ServiceViva mServiceViva;
    private List<Stores> list_store;
    private TextView txtStoreAddress;
    private TextView txtMyUbication;
    private TextView txtStoreName;
    private TextView txtStoreService;
    private TextView txtStoreDisponible;
    /**
     * Zero means no service was preselected, which opens the service picker in onCreateView.
     */
    private long idServiceSelect;
    private String provider;
    private int max_distance = Conexion.maxDistance;
    private List<Agency> list_store_agency;
    private boolean actualizar;
    private TextView txtTypeService;
    private Dialog mBottomSheetDialog;
    private List<ServiceViva> mListServiceViva;
    /**
     * Check icons of the picker rows, in the order the rows were added; a row's position is its
     * index in this list.
     */
    private List<ImageView> mListCheckService;
    /**
     * Starts true so the camera centers on the user once; set false after the first centering, so
     * later refreshes leave the camera where the user put it.
     */
    private boolean acercarMapa = true;

    /**
     * Passes the service id through the arguments Bundle so it survives recreation by the
     * framework; pass 0 to let the user pick a service in the dialog.
     */
    public static FragmentMapa newInstance(long idService) {
        FragmentMapa f = new FragmentMapa();
        Bundle b = new Bundle();
        b.putLong(Conexion.ID_SERVICE, idService);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actualizar = true;
        mView = inflater.inflate(R.layout.fragment_mapa_total, container, false);
        mMapView = (MapView) mView.findViewById(R.id.map_totalFMT);
        // MapView needs its lifecycle forwarded by hand: onCreate here, and onResume, onPause and
        // onDestroy in the matching callbacks below.
        mMapView.onCreate(savedInstanceState);
        initVariable();
        verificarGPS();
        actualizado = true;
        // Saved state wins over arguments, so a service chosen in the dialog before a
        // configuration change is kept, because onSaveInstanceState stores the current id.
        if (savedInstanceState != null) {
            idServiceSelect = savedInstanceState.getLong(Conexion.ID_SERVICE);
        } else {
            idServiceSelect = getArguments().getLong(Conexion.ID_SERVICE);
        }

        // Builds mBottomSheetDialog, which mostrarDialogServicios and onDestroyView both use, so
        // it must come before either.
        iniciarDialog();
        // With id 0 the picker opens and mServiceViva stays null, so location fixes only move the
        // map until a service is picked.
        if(idServiceSelect==0){
            mostrarDialogServicios();
        }else {
            // buscarEstacion skips all searching while this lookup leaves mServiceViva null.
            mServiceViva = DaoService.getService(getActivity(), idServiceSelect);
        }
        return mView;
    }

    /**
     * Looks up the views that later show the address and point counts, so it must run after mView
     * is inflated. Tracking starts on and the service-type label starts hidden.
     */
    public void initVariable() {
        campoDetalle = (LinearLayout) mView.findViewById(R.id.lyDetalleEstacionFMT);
        txtMyUbication = (TextView) mView.findViewById(R.id.txtMyUbication);
        txtStoreAddress = (TextView) mView.findViewById(R.id.txtStoreAddress);
        txtStoreName = (TextView) mView.findViewById(R.id.txtStoreName);
        txtStoreService = (TextView) mView.findViewById(R.id.txtStoreService);
        txtStoreDisponible = (TextView) mView.findViewById(R.id.txtStoreDisponible);
        txtTypeService = (TextView) mView.findViewById(R.id.txtTypeServiceFMT);
        txtTypeService.setVisibility(View.GONE);
        detalleEstacion = false;
        seguimiento = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, geocoding results may write the address; onDestroyView turns this off.
        isActualizar = true;
        // Initializes the Maps library so BitmapDescriptorFactory and CameraUpdateFactory can be
        // used before the map has drawn.
        MapsInitializer.initialize(getActivity());
        // Must run before loadMarkerListener and acercarDeafult, which both need mMap and skip
        // their map work when it is null.
        setUpMapIfNeeded(mView);
        loadMarkerListener();
        actualizar = true;
        // Shows a fixed wide view until a fix arrives and a centering replaces it.
        acercarDeafult();
    }

    /**
     * Any message posted here runs cargar on the handler's thread, which only sets actualizar back
     * to true.
     */
    Handler handlerRes = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            cargar();

        }
    };

    public void cargar() {
        actualizar = true;
    }

    /**
     * Gets the map only once. getMap can return null; in that case no listeners are set, and later
     * methods that check mMap skip their map work.
     */
    private void setUpMapIfNeeded(View inflatedView) {
        if (mMap == null) {
            mMap = ((MapView) inflatedView.findViewById(R.id.map_totalFMT)).getMap();
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.setOnMapClickListener(this);
                mMap.setOnMapLongClickListener(this);
                mMap.setOnMarkerDragListener(this);
                mMap.setOnMyLocationChangeListener(this);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Returning true consumes the tap, so the map's own camera move does not happen
                // and this handler does its own centering.
                mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Without any fix yet, the tap does nothing. Otherwise it turns tracking
                        // back on, makes the last fix the current location, clears the map and
                        // redraws points, address, user marker and circle around it.
                        if (mLocAnterior != null) {
                            mMap.clear();
                            seguimiento = true;
                            mLocation = mLocAnterior;
                            buscarEstacion(mLocation);
                            mostrarMiUbicacion(mLocation);
                            centerMap();
                            mensajeSeguimiento(R.string.autoseguimiento_activado);
                            mostrarArea();
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        actualizar = false;
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The tapped marker's id is looked up in mHashMapMarkers; a marker with no entry, such as the
     * user marker, does nothing when its window is tapped.
     */
    public void loadMarkerListener() {
        if (mMap != null) {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    ItemMap res = mHashMapMarkers.get(marker.getId());
                    if (res != null) {
                        // Stores and agencies open different detail screens, each passing the id
                        // under its own extra key.
                        if (res.isTiendaViva()) {
                            Intent intent = new Intent(getActivity(), ActivityDetalleCompleto.class);
                            intent.putExtra(Conexion.str_ID_STORE, res.getIdTienda());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityDetalleAgencia.class);
                            intent.putExtra(Conexion.str_ID_AGENCIA, res.getIdTienda());
                            startActivity(intent);
                        }
                    }
                }

            });
        } else {
            // Reached when setUpMapIfNeeded could not get a map.
            Toast.makeText(getActivity(), "Please Install or Update Google Maps app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Animates the camera to mLocation at zoom 14, tilted 65 degrees and facing north. It then
     * adds a draggable user marker there; dragging that marker ends in onMarkerDragEnd. Does
     * nothing while mLocation is null, but it expects mMap to be set.
     */
    public void centerMap() {
        if (mLocation != null) {
            CameraPosition camPos = new CameraPosition.Builder()
                    .target(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))
                    .zoom(14)
                    .bearing(0)
                    .tilt(65)
                    .build();

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(camPos));
            LatLng myPosition = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_mi_ubicacion));
            markerOptions.title(getString(R.string.ubicacion_actual));
            markerOptions.position(myPosition);
            markerOptions.draggable(true);
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * Draws markers for the stores and agencies found by buscarEstacion, which must first fill
     * both lists and set mServiceViva. The count text sums both lists: 3 stores and 2 agencies
     * show 5. When both are empty, a toast and a no-points text appear instead. The info window
     * adapter is replaced each time with one that reads the new map.
     */
    public void cargarEstaciones(Location location) {
        mHashMapMarkers = new HashMap<String, ItemMap>();
        if (list_store.size() > 0 || list_store_agency.size() > 0) {
            txtStoreDisponible.setText(getResources().getString(R.string.puntos_viva_alrededor_pun) + " " + (list_store.size() + list_store_agency.size()));
            if (list_store.size() > 0) {
                for (Stores estacion : list_store) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title(estacion.getTipoCanal());

                    // The store icon depends on the chosen service id: ids 1 to 7 have their own
                    // icons, and any other id gets the generic store icon. Every store drawn in
                    // one call gets the same icon.
                    switch ((int) mServiceViva.getIdService()) {
                        case 1:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a_recuperacion_linea_prepago_3g));
                            break;
                        case 2:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a2_recuperacion_linea_prepago_lte));
                            break;
                        case 3:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a3_recuperacion_linea_postpago_lte));
                            break;
                        case 4:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a4_pago_facturas_recarga_electronica));
                            break;
                        case 5:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a5_puntos_canje));
                            break;
                        case 6:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a6_registro_propiedad_telefono_celular));
                            break;
                        case 7:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a7_otros_servicios_o_transacciones_disponibles_tiendas_centrales));
                            break;
                        default:
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_tienda));
                            break;


                    }
                    LatLng latLng = new LatLng(estacion.getLatitud(), estacion.getLongitude());
                    markerOptions.position(latLng);
                    markerOptions.snippet(estacion.getStoreAddress());
                    // Marker ids come from addMarker, so the ItemMap can only be stored after the
                    // marker exists.
                    Marker marker = mMap.addMarker(markerOptions);
                    ItemMap itemMap = new ItemMap();
                    itemMap.setDescripcion(estacion.getTipoCanal());
                    itemMap.setIdTienda(estacion.getIdStore());
                    itemMap.setLatitud(estacion.getLatitud());
                    itemMap.setLongitude(estacion.getLongitude());
                    itemMap.setSubTitulo(estacion.getTipoPunto());
                    // True marks a store, which makes the info window tap open the store detail
                    // screen.
                    itemMap.setTiendaViva(true);
                    itemMap.setTitulo(estacion.getPuntoServicio());
                    mHashMapMarkers.put(marker.getId(), itemMap);
                }

            }
            if (list_store_agency.size() > 0) {
                for (Agency agencia : list_store_agency) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title(agencia.getEntidad());
                    // Agencies get this one icon whatever service is chosen.
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a4_pago_facturas_recarga_electronica));
                    LatLng latLng = new LatLng(agencia.getLatitud(), agencia.getLongitude());
                    markerOptions.position(latLng);
                    markerOptions.snippet(agencia.getDireccion());
                    Marker marker = mMap.addMarker(markerOptions);
                    ItemMap itemMap = new ItemMap();
                    itemMap.setDescripcion(agencia.getServiciosOfertados());
                    itemMap.setIdTienda(agencia.getIdAgency());
                    itemMap.setLatitud(agencia.getLatitud());
                    itemMap.setLongitude(agencia.getLongitude());
                    itemMap.setSubTitulo(agencia.getDireccion());
                    // False marks an agency for the info window tap.
                    itemMap.setTiendaViva(false);
                    itemMap.setTitulo(agencia.getAgencia());
                    mHashMapMarkers.put(marker.getId(), itemMap);
                }

            }

        } else {
            Toast.makeText(getActivity(), R.string.no_existen_puntos_alrededor, Toast.LENGTH_SHORT).show();
            txtStoreDisponible.setText(getResources().getString(R.string.no_existen_puntos_viva));
        }
        mMap.setInfoWindowAdapter(new CustomInfAdapterItem(getActivity(), mHashMapMarkers));

    }

    /**
     * Looks up the Maps app by package name; getApplicationInfo throws NameNotFoundException when
     * the app is absent, and that becomes false.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen service id for onCreateView to restore.
        outState.putLong(Conexion.ID_SERVICE, idServiceSelect);
    }

    public void mostrarMiUbicacion(Location location) {
        geoLocation(getActivity(), location);
    }

    /**
     * Writes an address for loc into txtMyUbication. With a network connection it reverse-geocodes
     * in the background through GeoLocation. Without one it writes the raw latitude and longitude
     * separated by two spaces. Nothing happens for a null loc or once the view is gone.
     */
    public void geoLocation(final Activity activity, Location loc) {
        if (isActualizar) {
            if (loc != null) {
                if (VerificarInternet.verificaConexion(activity)) {
                    GeoLocation geoLocation = new GeoLocation(activity);
                    geoLocation.setRunInBackground(true);
                    geoLocation.setGeoProvider(GeoProvider.ZENLAVIA);
                    geoLocation.reverse(loc, new ReverceListener() {

                        @Override
                        public void found(Address address) {
                            String dir = "";
                            if (address.getAdminArea() != null) {

                                dir += address.getAdminArea() + " ";
                            }
                            if (address.getThoroughfare() != null) {

                                dir += address.getThoroughfare() + " - ";
                            }

                            if (address.getAddressLine(0) != null) {

                                dir += address.getAddressLine(0) + " ";
                            }
                            if (address.getAddressLine(1) != null) {
                                if (address.getAddressLine(2) != null)
                                    dir += "entre " + address.getAddressLine(1) + " y " + address.getAddressLine(2) + " ";
                            }
                            // Read again here because this callback runs some time after the check
                            // at the top.
                            if (isActualizar) {
                                txtMyUbication.setText(dir);
                            }
                        }

                        @Override
                        public void noResults() {

                        }

                    });
                } else {
                    txtMyUbication.setText(loc.getLatitude() + "  " + loc.getLongitude());
                }
            }
        }
    }

    /**
     * Queries stores for the chosen service around location. Agencies are queried only when the
     * service description equals one fixed text; other services get an empty agency list so
     * cargarEstaciones can take both sizes. With no service chosen, nothing is queried or drawn.
     */
    public void buscarEstacion(Location location) {
        if(mServiceViva!=null) {
            list_store = DaoCompuesto.getListStoreCuadranteService(getActivity(),-1,mServiceViva,location);
            if (mServiceViva.getDesService().equals("Pago de Facturas y Recarga Electr\u00f3nica")) {
                list_store_agency = DaoAgency.getListStoreAgency(getActivity(), location);
            } else {
                list_store_agency = new ArrayList<Agency>();
            }
            cargarEstaciones(location);
        }
    }

    /**
     * Fires on every fix. Points are refreshed only while tracking is on and the fix moved more
     * than Conexion.DISTANCIA_MINIMA from mLocation, which avoids re-querying and redrawing for
     * small jitter. The first fix with a service in this instance always draws them, even when
     * mLocation is still set from an earlier instance.
     */
    @Override
    public void onMyLocationChange(Location location) {
        mLocAnterior = location;
        if (actualizado) {
            if (seguimiento) {
                if (mLocAnterior != null) {
                    // This branch takes a known mLocation when no service is chosen yet or the
                    // first centering is done. The else branch takes the first fix of an instance
                    // (mLocation null) and the first fix after a service is picked while centering
                    // is still pending.
                    if(mLocation!=null && (mServiceViva==null || !acercarMapa)){
                        // Example: with a service chosen, a fix farther than DISTANCIA_MINIMA from
                        // mLocation refreshes points, user marker and circle without moving the
                        // camera, while a nearer fix changes nothing.
                        if (UtilCuadrante.verificarDistancia(mLocAnterior, mLocation) > Conexion.DISTANCIA_MINIMA) {
                            if(mServiceViva!=null) {
                                mLocation = mLocAnterior;
                                actualizarPuntos(mLocation);
                                moverPosicionActual(mLocation);
                                mostrarArea();
                            }else{
                                // With no service yet, the camera centers once on a far enough
                                // fix. Later fixes in this state neither move the map nor update
                                // mLocation until a service is picked.
                                if(acercarMapa){
                                    mLocation = mLocAnterior;
                                    centerMap();
                                    acercarMapa = false;
                                }
                            }

                        }
                    }else{
                        // mLocation is taken even without a service, so a later pick in the dialog
                        // can search around it at once.
                        mLocation = mLocAnterior;
                        if(mServiceViva!=null) {
                            actualizarPuntos(mLocAnterior);
                            centerMap();
                            mostrarArea();
                            // From here on, refreshes keep the camera where the user left it.
                            acercarMapa = false;
                        }

                    }

                }
            }
        }
    }

    /**
     * Order matters. mLocation is set first, so the shared value and later reads see the new
     * point. Clearing comes before the search, so old markers and the circle go before new ones
     * are drawn. Callers add the user marker and the circle afterwards, since the clear removed
     * them.
     */
    public void actualizarPuntos(Location location) {
        mLocation = location;
        mMap.clear();
        mostrarMiUbicacion(location);
        buscarEstacion(location);
    }

    /**
     * Checks only the GPS provider; when it is off, the user gets the settings alert from
     * UtilCuadrante.
     */
    public void verificarGPS() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            UtilCuadrante.showGPSDisabledAlertToUser(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Marks the view as gone so late geocoding results do not write to it. The picker built
        // with the view goes with it.
        isActualizar = false;
        mBottomSheetDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // With this clear and the one in actualizarPuntos, only the new results stay; the dragged
        // marker itself is redrawn at its final position by moverPosicionActual.
        mMap.clear();
        // The toast shows only when tracking was on, so repeated drags stay quiet.
        if (seguimiento) {
            mensajeSeguimiento(R.string.autoseguimiento_desactivado);
        }
        // With tracking off, onMyLocationChange no longer replaces the chosen point with the next
        // fix.
        seguimiento = false;
        mLocationElegido = new Location("gps");
        mLocationElegido.setLatitude(marker.getPosition().latitude);
        mLocationElegido.setLongitude(marker.getPosition().longitude);
        actualizarPuntos(mLocationElegido);
        moverPosicionActual(mLocationElegido);
        // Set again after actualizarPuntos, which already set it; mostrarArea reads it to place
        // the circle.
        mLocation = mLocationElegido;
        mostrarArea();

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMapLongClick(LatLng point) {
        // Same flow as the end of a drag, but starting from a long press anywhere on the map.
        mMap.clear();
        if (seguimiento) {
            mensajeSeguimiento(R.string.autoseguimiento_desactivado);
        }
        seguimiento = false;

        // actualizarPuntos below clears the map again, so the user marker that stays is the one
        // moverPosicionActual adds.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_mi_ubicacion));
        markerOptions.title(getString(R.string.ubicacion_actual));
        markerOptions.position(point);
        markerOptions.draggable(true);
        mMap.addMarker(markerOptions);

        mLocationElegido = new Location("gps");
        mLocationElegido.setLatitude(point.latitude);
        mLocationElegido.setLongitude(point.longitude);
        actualizarPuntos(mLocationElegido);
        moverPosicionActual(mLocationElegido);
        mLocation = mLocationElegido;
        mostrarArea();
    }

    @Override
    public void onMapClick(LatLng point) {

    }

    /**
     * Adds a draggable user marker at location, then the circle; the circle follows mLocation
     * rather than the argument.
     */
    public void crearNuevaPosition(Location location) {
        LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_mi_ubicacion));
        markerOptions.title(getString(R.string.ubicacion_actual));
        markerOptions.position(myPosition);
        markerOptions.draggable(true);
        mMap.addMarker(markerOptions);
        mostrarArea();
    }

    /**
     * The int is a string resource id, which makeText resolves to text.
     */
    public void mensajeSeguimiento(int seguimiento) {
        Toast.makeText(getActivity(), seguimiento, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only adds the draggable user marker; it neither clears the map nor moves the camera.
     */
    public void moverPosicionActual(Location location) {
        LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_mi_ubicacion));
        markerOptions.title(getString(R.string.ubicacion_actual));
        markerOptions.position(myPosition);
        markerOptions.draggable(true);
        mMap.addMarker(markerOptions);
    }

    /**
     * Draws the circle around mLocation, which must be set before this is called.
     */
    private void mostrarArea() {
        drawCircle(mLocation, true);
    }

    /**
     * Adds a translucent circle of radius 3340 meters around vLoc (CircleOptions takes meters). It
     * does not clear the map, so callers clear first to avoid stacking circles.
     */
    private void drawCircle(Location vLoc, boolean vCleanMap) {
        LatLng ltl = new LatLng(vLoc.getLatitude(), vLoc.getLongitude());
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(ltl);
        circleOptions.radius(3340);
        circleOptions.strokeColor(Color.GRAY);
        circleOptions.fillColor(0x55CDDC2B);
        circleOptions.strokeWidth(2f);
        mMap.addCircle(circleOptions);
    }

    /**
     * Static access to the shared last location; null until some instance has one.
     */
    public static Location obtenerUbicacion() {
        return mLocation;
    }


    public void mostrarDialogService() {


    }


    public Location ubicacionActual() {
        return mLocation;
    }

    /**
     * Reads the id from mServiceViva, not from the idServiceSelect field, so it needs a chosen
     * service; mostrarDialogServicios sets mServiceViva to null.
     */
    public long idServiceSelect() {
        return mServiceViva.getIdService();
    }

    /**
     * Size from the last buscarEstacion, the only place the store lists are assigned.
     */
    public int cantidadTienda() {
        return list_store.size();
    }

    public int cantidadTiendaAgencia() {
        return list_store_agency.size();
    }

    /**
     * Casts the host activity to ActivityCustomerService, so the fragment must be hosted by it
     * when a service is picked.
     */
    private void cambiarServicioTitle() {
        if (mServiceViva != null)
            ((ActivityCustomerService) getActivity()).changeTitle(mServiceViva.getDesService());
    }

    /**
     * Opens the help screen with the INTRO extra set to false.
     */
    public void mostrarDialogAyuda() {
        Intent intent = new Intent(getActivity(), ActivityAyuda.class);
        intent.putExtra(Conexion.INTRO, false);
        startActivity(intent);
    }

    /**
     * Fixed starting view at zoom 5, used before any fix; the camera animates only when the map
     * exists.
     */
    private void acercarDeafult() {
        CameraPosition camPos = new CameraPosition.Builder()
                .target(new LatLng(-16.91870598635686, -64.91724696010351))
                .zoom(5)
                .bearing(0)
                .tilt(65)
                .build();

        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(camPos));
        }
    }

    /**
     * Builds the service picker once per view, with one row per service from DaoService in list
     * order. Row i gets position i and check icon i in mListCheckService, which is reset first so
     * the indexes line up. setCancelable(false) also blocks the back key, so the key listener
     * below handles back itself.
     */
    public void iniciarDialog() {
        mListCheckService = new ArrayList<>();
        mListServiceViva = DaoService.getListService(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayout lnlCampoItem = (LinearLayout) view.findViewById(R.id.lnlCampoItem);
        lnlCampoItem.removeAllViews();
        int position = 0;
        for (ServiceViva itemService : mListServiceViva) {
            lnlCampoItem.addView(adicionarItemServiceSelection(itemService, position));
            position++;
        }
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        mBottomSheetDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on the key release only, so one press acts once. Back closes the picker
                // only when a service is chosen; otherwise the picker stays open and shows a hint.
                // Both cases consume the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)
                        && !event.isCanceled()) {
                    if(mServiceViva!=null){
                        mBottomSheetDialog.cancel();
                    }else{
                        Toast.makeText(getActivity(), "Seleccionar tipo de servicio", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds a picker row with the item_service_new layout and per-service colors, with the same
     * click handling as adicionarItemServiceSelection. Its check icon is appended to
     * mListCheckService, so position must equal that icon's index.
     */
    public ViewGroup adicionarItemService(final ServiceViva itemService, final int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout vi = (RelativeLayout) inflater.inflate(R.layout.item_service_new, null);
        RelativeLayout rlCampo = (RelativeLayout) vi.findViewById(R.id.rlCampoItemISN);
        TextView txtTitle = (TextView) vi.findViewById(R.id.txtItemISN);
        LinearLayout lnlCampoDes = (LinearLayout) vi.findViewById(R.id.lnlCampoDesISN);
        ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgIconISN);
        ImageView imgIconCkeck = (ImageView) vi.findViewById(R.id.imgCheckISN);
        txtTitle.setText(itemService.getDesService());
        // Ids 1 to 7 pick the icon and colors; any other id gets the icon of 7 and the layout's
        // own colors.
        switch ((int) itemService.getIdService()) {
            case 1:
                Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c1_ecuperacion_linea_prepago_3g);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.lila_fond));
                txtTitle.setTextColor(getResources().getColor(R.color.blanco));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde_fond));
                break;
            case 2:
                 bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c2_recuperacion_linea_prepago_lte);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.verde_fond));
                txtTitle.setTextColor(getResources().getColor(R.color.lila));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila_fond));
                break;
            case 3:
                 bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c3_recuperacion_linea_postpago_lte);
                txtTitle.setTextColor(getResources().getColor(R.color.negro));
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.plomo_fond));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde_fond_2));
                break;
            case 4:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c4_pago_facturas_recarga_electronica);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.verde_fond_2));
                txtTitle.setTextColor(getResources().getColor(R.color.lila));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.plomo_fond));
                break;
            case 5:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c5_puntos_canje);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.lila_fond));
                txtTitle.setTextColor(getResources().getColor(R.color.blanco));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde_fond));
                break;
            case 6:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c6_registro_propiedad_telefono_celular);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.verde_fond));
                txtTitle.setTextColor(getResources().getColor(R.color.lila));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila_fond));

                break;
            case 7:
                 bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
                imgIcon.setImageBitmap(bm);
                lnlCampoDes.setBackgroundColor(getResources().getColor(R.color.plomo_fond));
                txtTitle.setTextColor(getResources().getColor(R.color.negro));
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde_fond));
                break;
            default:
                 bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
                imgIcon.setImageBitmap(bm);
                break;
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int positionActual = 0;
                for (ImageView icon : mListCheckService) {

                     Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.unchekedradiobutton);
                    if(position == positionActual){
                        bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.checkedradiobutton);
                    }
                    icon.setImageBitmap(bm);
                    positionActual++;
                }
                mServiceViva = itemService;
                idServiceSelect = mServiceViva.getIdService();

                cambiarServicioTitle();
                mBottomSheetDialog.cancel();
                if(mLocation!=null) {
                    actualizarPuntos(mLocation);
                    moverPosicionActual(mLocation);
                    mostrarArea();
                    if(acercarMapa) {
                        centerMap();
                        acercarMapa = false;
                    }

                }else{
                    Toast.makeText(getActivity(), "Buscando su ubicación espere por favor", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListCheckService.add(imgIconCkeck);
        return vi;
    }
    /**
     * Builds one row of the picker made by iniciarDialog. The click handler captures itemService
     * and position; position must equal the index of this row's check icon, which is added to
     * mListCheckService at the end.
     */
    public ViewGroup adicionarItemServiceSelection(final ServiceViva itemService, final int position) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout vi = (LinearLayout) inflater.inflate(R.layout.item_service_selection, null);
        RelativeLayout rlCampo = (RelativeLayout) vi.findViewById(R.id.rlCampoItemISS);
        TextView txtTitle = (TextView) vi.findViewById(R.id.txtItemISS);
        LinearLayout lnlCampoDes = (LinearLayout) vi.findViewById(R.id.lnlCampoDesISS);
        ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgIconISS);
        ImageView imgIconCkeck = (ImageView) vi.findViewById(R.id.imgCheckISS);
        txtTitle.setText(itemService.getDesService());
        // Ids 1 to 7 get their own icon with alternating background colors; any other id reuses
        // the icon of 7 and keeps the layout's background.
        switch ((int) itemService.getIdService()) {
            case 1:
                Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c1_ecuperacion_linea_prepago_3g);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila));
                break;
            case 2:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c2_recuperacion_linea_prepago_lte);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde));
                break;
            case 3:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c3_recuperacion_linea_postpago_lte);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila));
                break;
            case 4:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c4_pago_facturas_recarga_electronica);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde));
                break;
            case 5:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c5_puntos_canje);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila));
                break;
            case 6:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c6_registro_propiedad_telefono_celular);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.verde));
                break;
            case 7:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
                imgIcon.setImageBitmap(bm);
                rlCampo.setBackgroundColor(getResources().getColor(R.color.lila));
                break;
            default:
                bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.c7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
                imgIcon.setImageBitmap(bm);
                break;
        }
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only the tapped row: icon i gets the checked image when i equals
                // position. Example: tapping the third of four rows (position 2) checks icon 2 and
                // unchecks icons 0, 1 and 3.
                int positionActual = 0;
                for (ImageView icon : mListCheckService) {

                    Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.unchekedradiobutton);
                    if(position == positionActual){
                        bm = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.checkedradiobutton);
                    }
                    icon.setImageBitmap(bm);
                    positionActual++;
                }
                // The id field is kept in step with the service so onSaveInstanceState stores the
                // choice.
                mServiceViva = itemService;
                idServiceSelect = mServiceViva.getIdService();

                cambiarServicioTitle();
                mBottomSheetDialog.cancel();
                // With a known location, the search runs at once and the camera centers if no
                // centering was done yet. Otherwise a toast asks the user to wait, and the first
                // fix draws the points through onMyLocationChange.
                if(mLocation!=null) {
                    actualizarPuntos(mLocation);
                    moverPosicionActual(mLocation);
                    mostrarArea();
                    if(acercarMapa) {
                        centerMap();
                        acercarMapa = false;
                    }
                }else{
                    Toast.makeText(getActivity(), "Buscando su ubicación espere por favor", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListCheckService.add(imgIconCkeck);
        return vi;
    }

    /**
     * Clearing the service first means back presses keep the picker open, and searches pause until
     * a row is tapped.
     */
    public void mostrarDialogServicios() {
        mServiceViva = null;
        mBottomSheetDialog.show();
    }
}
