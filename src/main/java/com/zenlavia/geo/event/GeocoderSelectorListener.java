package com.zenlavia.geo.event;

import android.location.Address;

/**
 * Interface para recibir los resultados de un selector de 
 * localidad.
 */
public interface GeocoderSelectorListener 
{
    /**
     * Metodo que se invoca al seleccionar una direccion o 
     * ubicacion perteneciente a la lista de resultados de una consulta.
     * @param address direccion seleccionada.
     */
    public void selected(Address address);
    
    /**
     * Metodo que se invoca al cancelar un selector de direccion.
     */
    public void canceled();
}
