/*
 * Holds app-wide settings as public static fields: string keys, list and distance limits, server
 * paths and the tables to refresh. Only TABLAS_ACTUALIZAR is final, so any code can change the
 * rest at run time, as with NOW_LOCATION.
 */
package zenlavia.com.vivamascerca.net;

import android.location.Location;

import zenlavia.com.vivamascerca.enttipe.TipoTabla;

public class Conexion {
    public static String str_ID_STORE = "idStore";
    public static String DES_SERVICE = "des_service";
    public static String ID_SERVICE = "idService";
    public static String LOC_LATITUDE = "latitude";
    public static String LOC_LONGITUDE = "longitude";
    public static String str_ID_AGENCIA="idAgencia";
    public static int DISTANCIA_MINIMA=5;
    /**
     * Page size that DaoStore.setDat and reset copy into each store search.
     */
    public static int LIMIT_LISTA=5;
    public static int NUMERO_OPCIONAL=110;
    /**
     * Read by DaoStore.buildSql as the half-width of the location box; zero or less turns the
     * location filter off.
     */
    public static int maxDistance=2500;
    public static String NO_MOSTRAR_DIALOG="no_mostrar_dialog";
    public static String NO_MOSTRAR="no_mostrar";

    //Url de conexion de red
    public static String DIRECCION_URL = "http://gis.example/vivamascerca/servicios";
    public static String UPDATE = "/mobile/updates?last_update=";
    //key de verificacion de actualizar datos viva mas cerca
    public static String UPDATE_USER = "update_user";
    public static String DATA_VER_AYUDA = "ver_ayuda";
    public static String VER_AYUDA = "ver_ayuda";
    public static String MENSAJE_ERROR="";
    /**
     * DescargarClasificadores refreshes these tables in this order, one download after another.
     */
    public static final TipoTabla[] TABLAS_ACTUALIZAR = {TipoTabla.Servicios,TipoTabla.puntos_servicio,TipoTabla.puntos_cobranza};
    public static String str_ACTUALIZAR_TAB="actualizar_tab";
    public static String str_ACTUALIZAR_CLASIFICADORES_ARRAY="actualizar_clasificadores_array";
    /**
     * Already carries a query string, so DescargarClasificadores appends its last_update value
     * with an ampersand, as it does for URL_STORE_PAY.
     */
    public static String URL_STORE="/mobile/puntos_servicio?version=1.0";
    public static String URL_STORE_SERVICE="/json/Servicios";
    public static String URL_STORE_PAY="/mobile/puntos_cobranza?version=1.0";
    public static Location NOW_LOCATION = null;
    public static String STORE= "store";
    public static String STORE_VIVA= "store_viva";
    public static String POSITION_PANEL = "position_panel";
    public static String INTRO="intro";
    public static String FECHA_INICIO="14-01-2016 14:30";

}
