package com.zenlavia.gps;

import android.location.Location;

/**
 *  Interface donde se notifica la ubicación en forma automatica, segun la clase GPS.
 *  
 *  @see Gps
 */
 public interface GPSListener 
 {
 
 	/**
 	 * Método que se invoca al cambiar la ubicación asociada a la clase GPS.
 	 * @param position ubicación obtenida
 	 * @param metros distancia en metros recorridos desde la ubicación anterior.
 	 */
 	public void newLocation(Location position, float metros);
 }
