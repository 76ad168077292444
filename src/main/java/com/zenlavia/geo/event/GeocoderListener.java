package com.zenlavia.geo.event;

import android.location.Address;

import java.util.List;

/**
 * Interface para notificar los resultados de una consulta de ubicaciones
 * por nombre.
 */
public interface GeocoderListener 
{
   /**
    * Metodo que se invoca al completar los resultados de una
    * consulta sin excepciones.
    * @param addresses lista de ubicaciones que coinciden con nombre consultado.
    */
   public void founds(List<Address> addresses);

   /**
    * Metodo que se invoca al completar los resultados de una
    * consulta sin resultados o con excepciones.
    */
   public void noResults();
}
