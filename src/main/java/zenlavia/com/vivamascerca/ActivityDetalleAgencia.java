/*
 * Shows the details of one agency, whose id comes from the launching intent or, after recreation,
 * from the saved state. onCreate settles the id, then init finds the views, sets the two click
 * handlers and fills the text fields from the Agency that DaoAgency returns. The location image
 * opens ActivityDetalleMap, and the directions row goes through cargarMapaRuta, which needs a
 * connection and either starts navigation or opens the Maps store page.
 */
package zenlavia.com.vivamascerca;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.utildao.DaoAgency;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.VerificarInternet;

@SuppressLint("NewApi")
public class ActivityDetalleAgencia extends ActionBarActivity {

	private TextView txtDireccion;
	private TextView txtEntidad;
	private TextView txtNombreAgencia;
	private TextView txtHorarioLV;
	private TextView txtHorarioS;
	private TextView txtHorarioD;
	private TextView txtServicios;
	private TextView txtTipo;
	private ImageView imgDireccion;
	private LinearLayout lnlCampoComoLLegar;

	/**
	 * Only this id is kept across recreation; the Agency itself is looked up again each time init
	 * runs.
	 */
	private long idAgencia;

	/**
	 * Null when DaoAgency finds no agency for idAgencia, so the click handlers check it before
	 * use.
	 */
	private Agency mAgency;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds every view with findViewById.
		setContentView(R.layout.activity_detalle_agencia);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#C2D730")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Saved state wins over the intent, so a recreated screen shows the same agency. Without
		// extras the Bundle is null and getLong throws; extras that lack the key give 0.
		if (savedInstanceState != null) {
			idAgencia = savedInstanceState.getLong(Conexion.str_ID_AGENCIA);
		} else {
			Bundle bundle = this.getIntent().getExtras();
			idAgencia = bundle.getLong(Conexion.str_ID_AGENCIA);

		}
		init();
	}

	private void init() {
		txtDireccion = (TextView) findViewById(R.id.txtDireccionActDetPC);
		txtEntidad = (TextView) findViewById(R.id.txtEntidadActDetPC);
		txtHorarioD = (TextView) findViewById(R.id.txtDomingoActDetPC);
		txtHorarioLV = (TextView) findViewById(R.id.txtHorarioLunesViernesActDetPC);
		txtHorarioS = (TextView) findViewById(R.id.txtHorarioSabadoActDetPC);
		txtNombreAgencia = (TextView) findViewById(R.id.txtNombreAgenciaActDetPC);
		txtServicios = (TextView) findViewById(R.id.txtTipoServiciosActDetPC);
		txtTipo = (TextView) findViewById(R.id.txtTipoAgenciaActDetPC);

		imgDireccion = (ImageView) findViewById(R.id.imgLocationActDetPC);
		lnlCampoComoLLegar = (LinearLayout) findViewById(R.id.lnlBtnComoLlegarICLL);

		imgDireccion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no agency for the id there is nothing to show.
				if (mAgency == null)
					return;
				Intent intent = new Intent(ActivityDetalleAgencia.this,
						ActivityDetalleMap.class);
				// The agency id is sent under the store key. STORE_VIVA is false here and true in
				// ActivityDetalleCompleto, which tells the two callers' ids apart.
				intent.putExtra(Conexion.str_ID_STORE, mAgency.getIdAgency());
				intent.putExtra(Conexion.STORE_VIVA, false);
				startActivity(intent);

			}
		});

		lnlCampoComoLLegar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAgency != null)
					cargarMapaRuta();

			}
		});

		// Listeners are set before this lookup, so when it returns null the fields keep their
		// layout text and both clicks do nothing.
		mAgency = DaoAgency.getStore(this, idAgencia);
		if (mAgency != null) {
			txtDireccion.setText(mAgency.getDireccion());
			txtHorarioD.setText(mAgency.getHorarioDom());
			txtHorarioLV.setText(mAgency.getHorarioLunVie());
			txtHorarioS.setText(mAgency.getHorarioSab());
			txtNombreAgencia.setText(mAgency.getAgencia());
			txtServicios.setText("Pago servicios VIVA");
			txtEntidad.setText(mAgency.getEntidad());
			txtTipo.setText(mAgency.getTipoAgencia());

		}
	}

	/**
	 * Reads mAgency without a check, so it expects a loaded agency; the directions listener makes
	 * sure of that.
	 */
	public void cargarMapaRuta() {
		if (VerificarInternet.verificaConexion(ActivityDetalleAgencia.this)) {

			if (isGoogleMapsInstalled()) {
				// Coordinates are joined into the URI; for example, latitude 1.5 and longitude
				// -2.25 give google.navigation:q=1.5,-2.25.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("google.navigation:q=" + mAgency.getLatitud()
								+ "," + mAgency.getLongitude()));
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(intent);

			} else {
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
			// only way this returns false.
			getPackageManager().getApplicationInfo("com.google.android.apps.maps",
					0);
			installed = true;
		} catch (PackageManager.NameNotFoundException exception) {
			installed = false;
		}
		return installed;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id is stored under the same key onCreate reads, so recreation restores this agency.
		outState.putLong(Conexion.str_ID_AGENCIA, idAgencia);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Log.e("id", id + "");
		// Any of the three home ids goes back, and the result is still what the superclass
		// returns.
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
