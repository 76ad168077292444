package com.zenlavia.geo.event;

import android.location.Address;

/**
 * Interface para notificar los resultados de una consulta de direccion
 * a partir de coordenadas.
 */
public interface ReverceListener 
{
    /**
     * Metodo que se invoca al completar los resultados con las coordenadas
     * exactas a la posicion consultada.
     * @param address dirección resultado.
     */
    public void found(Address address);
    
    /**
     * Metodo que se invoca al completar los resultados de una
     * consulta sin resultados o con excepciones.
     */
    public void noResults();
}
