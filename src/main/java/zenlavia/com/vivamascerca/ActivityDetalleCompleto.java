/*
 * Shows the details of one store: its address, its hours and a row for each service linked to it.
 * onCreate restores the store id from saved state or intent extras, then init finds the views,
 * sets the click handlers, loads the Stores record through DaoStore and builds the service rows
 * through DaoRelStoreService. The location image opens ActivityDetalleMap with STORE_VIVA set to
 * true. The directions row needs a connection, and then either starts Maps navigation to the
 * store's coordinates or sends the user to the Maps store page. onSaveInstanceState writes back
 * only the id, so after recreation every record is loaded again.
 */
package zenlavia.com.vivamascerca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zenlavia.com.vivamascerca.model.ServiceViva;
import zenlavia.com.vivamascerca.model.Stores;
import zenlavia.com.vivamascerca.model.utildao.DaoRelStoreService;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.VerificarInternet;

import java.util.List;

@SuppressLint("NewApi")
public class ActivityDetalleCompleto extends ActionBarActivity {

	private TextView txtDireccion;
	private TextView txtHorarioLV;
	private TextView txtHorarioS;
	private TextView txtHorarioD;
	private TextView txtHorarioF;
	private TextView txtNombreTienda;
	private LinearLayout lnlCampoItenService;
	private ImageView imgLocation;
	private LinearLayout lnlCampoComoLLegar;

	/**
	 * The only state saved across recreation; both the store and its services are looked up again
	 * from it.
	 */
	private long idStore;

	/**
	 * Services linked to idStore; cargarServiceViva adds one row for each entry.
	 */
	private List<ServiceViva> mRelStoreServices;
	private Stores mStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_completo);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#C2D730")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Saved state takes priority, and the intent must then carry extras, or the null Bundle
		// throws; a missing key reads as 0.
		if (savedInstanceState != null) {
			idStore = savedInstanceState.getLong(Conexion.str_ID_STORE);
		} else {
			Bundle bundle = this.getIntent().getExtras();
			idStore = bundle.getLong(Conexion.str_ID_STORE);

		}
		init();
	}

	private void init() {
		txtDireccion = (TextView) findViewById(R.id.txtDireccionActDetCom);
		txtHorarioD = (TextView) findViewById(R.id.txtDomingoActDetCom);
		txtHorarioLV = (TextView) findViewById(R.id.txtHorarioLunesViernesActDetCom);
		txtHorarioS = (TextView) findViewById(R.id.txtHorarioSabadoActDetCom);
		txtNombreTienda = (TextView) findViewById(R.id.txtNombreTiendaActDetCom);
		txtHorarioF = (TextView) findViewById(R.id.txtFeriadoActDetCom);
		lnlCampoItenService = (LinearLayout) findViewById(R.id.lnlCampoItemServiceActDetCom);

		imgLocation = (ImageView) findViewById(R.id.imgLocationActDetCom);
		lnlCampoComoLLegar = (LinearLayout) findViewById(R.id.lnlBtnComoLlegarICLL);

		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no store for the id there is nothing to show.
				if (mStore == null)
					return;
				Intent intent = new Intent(ActivityDetalleCompleto.this,
						ActivityDetalleMap.class);
				intent.putExtra(Conexion.str_ID_STORE, mStore.getIdStore());
				intent.putExtra(Conexion.STORE_VIVA, true);
				startActivity(intent);

			}
		});

		lnlCampoComoLLegar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStore != null)
					cargarMapaRuta();

			}
		});

		// When no store matches, the fields keep their layout text and the click handlers do
		// nothing, but the services below are still loaded for the id.
		mStore = DaoStore.getStore(this, idStore);
		if (mStore != null) {
			txtDireccion.setText(mStore.getStoreAddress());
			txtHorarioD.setText(mStore.getHorario_domingo());
			txtHorarioLV.setText(mStore.getHorario_lunes_viernes());
			txtHorarioS.setText(mStore.getHorario_sabado());
			// The title field shows the store's channel type, not a separate name.
			txtNombreTienda.setText(mStore.getTipoCanal());
			txtHorarioF.setText(mStore.getHorario_feriado());

		}

		// Cargar Servicios
		cargarServiceViva();
	}

	/**
	 * Looks services up by idStore rather than through mStore, so this runs even when no store was
	 * found.
	 */
	private void cargarServiceViva() {
		mRelStoreServices = DaoRelStoreService.getListService(this, idStore);

		// Clearing first stops a repeated call from stacking a second set of rows.
		lnlCampoItenService.removeAllViews();
		for (ServiceViva item : mRelStoreServices) {
			addItemservice(item);
		}

	}

	private void addItemservice(ServiceViva iem) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row, so each service gets its own views and rows appear in list
		// order.
		LinearLayout v = (LinearLayout) vi.inflate(R.layout.item_service, null);
		TextView txtItem = (TextView) v.findViewById(R.id.txtItemIS);
		CheckBox cbxOpcion = (CheckBox) v.findViewById(R.id.cbxOpcionIS);
		ImageView imgIconoOpcion = (ImageView) v.findViewById(R.id.imgIconIS);

		txtItem.setText(iem.getDesService());

		// This screen only lists services, so the row's checkbox is hidden.
		cbxOpcion.setVisibility(View.GONE);
		// The long id is cast to int for the switch. Ids 1 to 7 each choose their own icon; any
		// other id, for example 9, falls to default and shows the same icon as 7.
		int idService = (int) iem.getIdService();
		Bitmap bm;
		switch (idService) {

		case 1:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d1_recuperacion_linea_prepago_3g);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 2:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d2_recuperacion_linea_prepago_lte);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 3:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d3_recuperacion_linea_postpago_lte);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 4:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d4_pago_facturas_recarga_electronica);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 5:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d5_puntos_canje);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 6:// REGISTRO DE PROPIEDAD
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.mipmap.d6_registro_propiedad_telefono_celular);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		case 7:
			bm = BitmapFactory
					.decodeResource(
							this.getResources(),
							R.mipmap.d7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		default:
			bm = BitmapFactory
					.decodeResource(
							this.getResources(),
							R.mipmap.d7_otros_servicios_o_transacciones_disponibles_tiendas_centrales);
			imgIconoOpcion.setImageBitmap(bm);
			break;
		}
		lnlCampoItenService.addView(v);
	}

	/**
	 * Reads mStore without a check; the directions listener calls this only when a store was
	 * found.
	 */
	public void cargarMapaRuta() {
		if (VerificarInternet.verificaConexion(ActivityDetalleCompleto.this)) {

			if (isGoogleMapsInstalled()) {
				// Coordinates are joined into the URI; for example, latitude 1.5 and longitude
				// -2.25 give google.navigation:q=1.5,-2.25, sent to the Maps activity by explicit
				// class.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("google.navigation:q=" + mStore.getLatitud()
								+ "," + mStore.getLongitude()));
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);

			} else {
				// Without Maps installed, this opens its store page instead of navigating.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.google.android.apps.maps"));
				startActivity(intent);

			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.sin_internet),
					Toast.LENGTH_SHORT).show();
		}

	}

	public boolean isGoogleMapsInstalled() {
		boolean installed;
		try {
			// The call throws NameNotFoundException when the package is absent, and that is the
			// only path to false.
			getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException exception) {
			installed = false;
		}
		return installed;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key onCreate reads first, so a recreated screen shows the same store.
		outState.putLong(Conexion.str_ID_STORE, idStore);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Log.e("id", id + "");
		// Each home id triggers a back press, and the result still comes from the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.home:
			onBackPressed();
			break;
		case R.id.homeAsUp:
			onBackPressed();
			break;

		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
