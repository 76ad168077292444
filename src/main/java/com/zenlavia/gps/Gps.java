package com.zenlavia.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clase genérica para la descarga automática de coordenadas GPS.
 * 
 * @see GPSListener
 * @see GpsUtil
 */
public class Gps 
{
	protected Context context;
	protected LocationManager locationManager;
	protected List<GPSListener> listeners;
	/**
	 * Sum of every metros value sent to listeners. Cleared only at construction and by resetRoute.
	 */
	protected double recorrido;
	protected boolean started;
	protected float minimaDistancia;
    protected PosicionListener posicionListener = new PosicionListener();
    /**
     * Set in start() and on every update. Each update's distance is measured from the previous
     * position.
     */
    protected Location posicion_anterior;
    protected String provider_coarse;
    protected String provider_fine;
    
	/**
	 * Indica si el GPS Satelital
	 * está encendido.
	 */
	public boolean enabledGPS_Satelital()
	{
		// A null provider means none matched when the object was built, so this reports false.
		return provider_fine == null ? false : locationManager.isProviderEnabled(provider_fine); 
	}
	
	/**
	 * Indica si el GPS Wifi está encendido.
	 */
	public boolean enabledGPS_Wifi()
	{
		return provider_coarse == null ? false : locationManager.isProviderEnabled(provider_coarse); 
	}
    
	/**
	 * Última posición obtenida
	 * @return Ultima posición encontrada
	 */
	public Location getLastLocation()
	{
		return posicion_anterior;
	}
	
	public Gps(Context context)
	{
		// Defaults to a 5 metre minimum distance.
		this( context, 5 );
	}
	
	/**
	 * Construye el objeto GPS indicando la distancia de actualización en metros.
	 * El tiempo mínimo de actualización es de 2000 ms.
	 * 
	 * @param context contexto de la aplicación
	 * @param metros distancia mínima en metros a la que se actualiza la ubicación.
	 */
	public Gps(Context context, float metros)
	{
		minimaDistancia = metros;
		posicion_anterior = null;
		listeners = new ArrayList<GPSListener>(4);
		this.context = context;
		recorrido = 0;
		
		locationManager = ( LocationManager )context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria_coarse = new Criteria();
        criteria_coarse.setAccuracy(Criteria.ACCURACY_COARSE);
        // With enabledOnly true, only providers enabled at construction are chosen. The result can
        // be null, and later changes are not picked up.
        provider_coarse = locationManager.getBestProvider(criteria_coarse, true);
        
        Criteria criteria_fine = new Criteria();
        criteria_fine.setAccuracy( Criteria.ACCURACY_FINE );
        provider_fine = locationManager.getBestProvider(criteria_fine, true);
        
		started = false;
	}
	
	/**
	 * Inicia los contadores de distancia recorrida.
	 */
	public void resetRoute()
	{
		recorrido = 0;
	}		
	
	/**
	 * Obtiene la distancia recorrida desde que se inició
	 * la descarga de la ubicación.
	 * @return distancia en metros.
	 */
	public double getRoute()
	{
		return recorrido;
	}
	
	/**
	 * Inicia la descarga de ubicaciones. Se debe usar ademas
	 * el evento onResume() de la activity.
	 * 
	 * @return verdadero, si se pudo iniciar el GPS.
	 */
	public boolean start()
	{
        if (provider_coarse != null)
        {
            // Updates arrive no more often than every 2000 ms and minimaDistancia metres.
            locationManager.requestLocationUpdates(provider_coarse, 2000, minimaDistancia, posicionListener);
            posicion_anterior = locationManager.getLastKnownLocation(provider_coarse);
        }
		if( provider_fine != null ) 
		{
			locationManager.requestLocationUpdates(provider_fine, 2000, minimaDistancia, posicionListener);
			// A fine last-known location replaces the coarse one when present.
			if( locationManager.getLastKnownLocation(provider_fine) != null ) posicion_anterior = locationManager.getLastKnownLocation(provider_fine);
		}
        
		started = true;
		// Gives listeners a position right away. It is measured against itself because
		// posicion_anterior is the same object.
		if (posicion_anterior != null) posicionListener.onLocationChanged(posicion_anterior);
		// Always true, even when no provider was registered.
		return true;
	}
	
	/**
	 * Indica si se inicio la descarga de ubicaciones.
	 * @return verdadero, si se pudo iniciar el GPS.
	 */
	public boolean isStarted()
	{
		return started;
	}
	
	/**
	 * Detiene la descarga automatica de ubicaciones.
	 * Usar el evento onPause de la activty.
	 */
	public void stop()
	{
		// Calling stop before start, or twice, does nothing.
		if( started )
		{
			locationManager.removeUpdates(posicionListener);
			started = false;
		}
	}
	
	/**
	 * Agrega un listener para recibir las ubicaciones
	 * segun se actualicen.
	 *  
	 * @param listener objecto listener
	 * @see GPSListener
	 */
	public void addGPSListener(GPSListener listener)
	{
		// Duplicates are kept, so a listener added twice gets each update twice. Null entries are
		// pruned on the next update.
		listeners.add(listener);
	}

	/**
	 * Remueve el listener de las actualizaciones a la ubicación.
	 * @param listener objecto listener
	 * @see GPSListener
	 */
	public void remGPSListener(GPSListener listener)
	{
		listeners.remove(listener);
	}
	
    /**
     * Envia el evento de actualización a todos los GPSListener.
     *
     * @param metros recorrido desde la posicion anterior.
     * @param posicion ubicación actual.
     */
    private void enviarListeners(Location posicion, float metros)
    {
    	// Accumulated before notifying, so getRoute inside a listener already includes this step.
    	recorrido += metros;
    	Iterator<GPSListener> it = listeners.iterator(); 
    	while( it.hasNext() )
    	{
    		GPSListener listener = it.next();
    		// Removal goes through the iterator. Adding or removing listeners from inside
    		// newLocation throws ConcurrentModificationException.
    		if( listener != null ) 
    			listener.newLocation( posicion, metros );
    		else
    			it.remove();
    	}
    }
    
    /**
     * Clase de tipo LocationListener. Captura los
     * cambios en la posición.
     */
    private class PosicionListener implements LocationListener 
    {
        public void onLocationChanged(Location posicion) 
        {
            float metros = 0;
            if (posicion_anterior != null) metros = GpsUtil.distanceFrom(posicion_anterior, posicion);
            posicion_anterior = posicion;
            enviarListeners(posicion, metros);
        }
        

        /**
         * Status and enable events are ignored. Providers are not re-chosen while running.
         */
        public void onStatusChanged(String provider, int estado, Bundle extras) 
        {
        }

        public void onProviderEnabled(String provider){}
        public void onProviderDisabled(String provider){}
    }
}
