/*
 * Shows the help as a two-page ViewPager of FragmentAyuda pages. The back key and the action bar's
 * up arrow both end in onBackPressed. When the activity was started with the Conexion.INTRO extra,
 * onBackPressed first stores the setting through UtilUsuario and starts ActivityCustomerService.
 * It then closes the activity.
 */
package zenlavia.com.vivamascerca;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import zenlavia.com.vivamascerca.fragment.FragmentAyuda;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.UtilUsuario;

/**
 * Help pages. As the intro (Conexion.INTRO true) leaving it opens the main screen and the help is
 * not shown again at start; from the menu it just closes.
 */
public class ActivityAyuda extends ActionBarActivity {

	private boolean intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intro = getIntent().getBooleanExtra(Conexion.INTRO, false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewPager pager = new ViewPager(this);
		// FragmentPagerAdapter attaches its page fragments to the pager's view id, so a pager
		// built in code needs an id before it gets the adapter.
		pager.setId(View.generateViewId());
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return FragmentAyuda.newInstance(position);
			}

			@Override
			public int getCount() {
				// Fixed at two pages, so FragmentAyuda.newInstance only ever receives position 0
				// or 1.
				return 2;
			}
		});
		setContentView(pager);
	}

	@Override
	public void onBackPressed() {
		if (intro) {
			UtilUsuario.guardarVerAyuda(this, false);
			startActivity(new Intent(this, ActivityCustomerService.class));
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up arrow goes through onBackPressed so that the intro handling runs the same way
			// as for the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
