package com.zenlavia.gps;

import android.location.Location;

/**
 * Utilidades de cálculo para las posiciones GPS.
 */
public class GpsUtil
{
	/**
	 * Distancia en metros entre dos posiciones.
	 */
	public static float distanceFrom(Location origen, Location destino)
	{
		return origen.distanceTo(destino);
	}
}
