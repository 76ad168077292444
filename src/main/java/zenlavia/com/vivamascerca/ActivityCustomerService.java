package zenlavia.com.vivamascerca;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zenlavia.com.vivamascerca.fragment.FragmentMapa;
import zenlavia.com.vivamascerca.net.Conexion;

/**
 * Each activity sets its own title in the action bar.
 */
@SuppressLint("NewApi")
public class ActivityCustomerService extends ActionBarActivity {
	/**
	 * Static, so the last back press time is shared by every instance of this activity. It starts
	 * at 0, so the first press always shows the hint.
	 */
	private static long back_pressed;
	private TextView mTitleTextView;

	private FragmentMapa mContent;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#3D3D3D")));
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.titleview, null);
		mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(getResources().getString(R.string.viva));
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		mContent = FragmentMapa.newInstance(0L);

		// The fragment is replaced into content_frame, so setContentView must come first.
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
	}

	// Shows the dialog with the available service types to search
	private void mostrarMenuBusqueda() {
		mContent.mostrarDialogServicios();
	}

	public void mostrarAyuda()
	{
		Intent intent = new Intent(this, ActivityAyuda.class);
		intent.putExtra(Conexion.INTRO, false);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Exits only if the previous press was under 2000 ms ago. For example, presses at 10000
		// and 11500 exit, but presses at 10000 and 12500 only show the hint again.
		if (back_pressed + 2000 > System.currentTimeMillis())
			super.onBackPressed();
		else
			Toast.makeText(getBaseContext(), "Presione otra vez para salir",
					Toast.LENGTH_SHORT).show();
		// Updated on every press, so each press starts a new 2-second window.
		back_pressed = System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			// Consumed without any action.
			return true;
		}
		else if(id == R.id.action_ayuda){
			mostrarAyuda();
			return true;
		}
		else if (id == R.id.action_buscar) {
			mostrarMenuBusqueda();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Change the title for different Fragments
	public void changeTitle(String title) {
		mTitleTextView.setText(title);
	}

}
