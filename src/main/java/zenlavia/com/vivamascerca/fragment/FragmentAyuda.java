/*
 * Shows one of two help images chosen by a position number. newInstance stores the position under
 * Conexion.POSITION_PANEL, onCreateView reads it back, and init loads the matching mipmap.
 */
package zenlavia.com.vivamascerca.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.net.Conexion;

public class FragmentAyuda extends Fragment {
	private ImageView imgPortada;
	private ViewGroup mView;
	private int position;
		
	/**
	 * Create the fragment through this method: onCreateView reads getArguments, which is null when
	 * no arguments were set.
	 */
	public static FragmentAyuda newInstance(int position){
		FragmentAyuda f = new FragmentAyuda();
    	Bundle b = new Bundle();
    	b.putInt(Conexion.POSITION_PANEL, position);
    	f.setArguments(b);
    	return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = (ViewGroup)inflater.inflate(R.layout.fragment_ayuda, null);
		
		// A saved state wins over the arguments; both use the key that onSaveInstanceState writes.
		if(savedInstanceState != null)
			position = savedInstanceState.getInt(Conexion.POSITION_PANEL);
		else
			position = getArguments().getInt(Conexion.POSITION_PANEL);
		
		init();
		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Conexion.POSITION_PANEL, position);
	}

	private void init() {
		imgPortada = (ImageView) mView.findViewById(R.id.imgPortadaFragAyuda);
		Log.e("**position", ""+position);
		// Only 0 and 1 load an image; any other position leaves the ImageView as the layout set
		// it.
		switch (position) {
			case 0:
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ayuda_map_uno);
				imgPortada.setImageBitmap(bm);
				break;
			case 1:
				Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ayuda_map_dos);
				imgPortada.setImageBitmap(bm2);
				break;
		}
	}
}
