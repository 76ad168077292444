package zenlavia.com.vivamascerca.net;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.dialog.DialogProgressCustom;
import zenlavia.com.vivamascerca.enttipe.TipoMensaje;
import zenlavia.com.vivamascerca.enttipe.TipoTabla;
import zenlavia.com.vivamascerca.listener.OnClasificadoresListener;
import zenlavia.com.vivamascerca.listener.OnDialogListener;
import zenlavia.com.vivamascerca.listener.OnListenerClasificadoresActualizado;
import zenlavia.com.vivamascerca.util.UtilUsuario;
import zenlavia.com.vivamascerca.util.VerificarInternet;

/**Nombre de la clase
 * DescargarClasificadores
 * <p/>
 * Descripción: Clase para refrescar clasificadores de la agencia
 */
public class DescargarClasificadores {
    //tabla a refrescar los datos
    private TipoTabla reqTabla;
    /**referencia la descarga asincrona*/
    public AsyncTask<String, Void, String> asyncTask;
    /**constante de todos los clasificadores*/
    public static final TipoTabla[] TABLAS_ACTUALIZAR= Conexion.TABLAS_ACTUALIZAR;
    /**
     * Created by updateAllSorter or updateSorter. Every result path cancels it, so one of those
     * must run before a download chain starts.
     */
    private DialogProgressCustom dlgProgress;
    /**interface a referenciar el dialog cancelar*/
    private OnDialogListener mDialogListener;
    /**Informacion de referencia del mensaje*/
    private TipoMensaje tipoMensaje;
    /**actualizar lista de los items a refrescar*/
    private boolean[] actualizar;
    /**
     * Gets one final result per chain. It is set together with dlgProgress.
     */
    private OnListenerClasificadoresActualizado mListenerClasificadores;
    private String json_conexion;
    /**referencia la actividad en donde se muestra la lista personalizada*/
    private Activity mActivity;
    /**posicion de la tabla que se esta actualizando*/
    int positionSoster;
    private boolean buscarAlrededor=false;
    private Location mLocation;

    /**
     * set de los clasificadores a actualizar
     *
     * @param isAll  Array de los clasificadores a actualizar
     * @param activity actividad en donde se muestra la lista personalizada
     */
    public void setListActualizar(boolean[] isAll, Activity activity){
        // Must be called before updateAllSorter. actualizar needs an entry for every
        // TABLAS_ACTUALIZAR element, and refrescarJson reads mActivity for the last update value.
        actualizar =isAll;
        mActivity =activity;
    }

    /**
     * asigna los datos de busqueda alrededor de una ubicacion
     *
     */
    public void setDatosAlrededor(boolean bBusquedaTaba,Location location){
        buscarAlrededor=bBusquedaTaba;
        mLocation=location;
    }

    /**
     * reinicia los datos de busqueda alrededor
     *
     */
    public void resetDatosAlrededor(){
        buscarAlrededor=false;
        mLocation=null;
    }

    /**
     * Recibe el numero de clasificadores
     *
     * @param activity actividad en donde se muestra la lista personalizada
     * @param isAll actualiza todos los clasificadores
     * @param req tabla a actualizar
     */
    public void numeroClasificador(final Activity activity, TipoTabla req, final boolean isAll){
        // Each GUARDADO or SIN_ELEMENTOS moves on to the next table in TABLAS_ACTUALIZAR by
        // calling this method again from onPostExecute. After the last table the listener gets
        // GUARDADO. SERVIDOR_CAIDO, SIN_INTERNET and ENVIADO_ERROR stop the chain at the current
        // table.
        resent();
        // reqTabla must be set before execute, because refrescarJson switches on it in
        // onPreExecute and a null table throws there.
        setTabla(req);
        executeClasificadores(activity, new OnClasificadoresListener() {
            @Override
            public void finishRefrescarClasificar(TipoMensaje tipoMensajeR) {
                // Other values, such as CANCELADO, match no case: the dialog stays open and the
                // listener is not called.
                switch (tipoMensajeR){
                    case GUARDADO:
                        if(isAll){
                            positionSoster++;
                            if(positionSoster<(TABLAS_ACTUALIZAR.length)){
                                numeroClasificador(activity, TABLAS_ACTUALIZAR[positionSoster],isAll);
                            }else{
                                dlgProgress.cancel();
                                mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                            }
                        }else{
                            dlgProgress.cancel();
                            mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                        }
                        break;
                    case SERVIDOR_CAIDO:
                        String msg=activity.getResources().getString(R.string.servidor_caido);
                        Toast.makeText(activity,msg,
                                Toast.LENGTH_SHORT).show();
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.SERVIDOR_CAIDO);
                        break;
                    case SIN_INTERNET:
                        String msgs=activity.getResources().getString(R.string.sin_internet);
                        Toast.makeText(activity,msgs,
                                Toast.LENGTH_SHORT).show();
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.SIN_INTERNET);
                        break;
                    // An empty download counts as success, so the chain goes on and the final
                    // report is GUARDADO.
                    case SIN_ELEMENTOS:
                        if(isAll){
                            positionSoster++;
                            if(positionSoster<(TABLAS_ACTUALIZAR.length)){
                                numeroClasificador(activity, TABLAS_ACTUALIZAR[positionSoster],isAll);
                            }
                            else{
                                dlgProgress.cancel();
                                mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                            }
                        }else{
                            dlgProgress.cancel();
                            mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                        }
                        break;
                    case ENVIADO_ERROR:
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.ENVIADO_ERROR);
                        break;
                }
            }
        });
    }

    /**
     * Actualizar todos los clasificadores
     *
     * @param activity actividad en donde se muestra la lista personalizada
     * @param listener OnListenerClasificadoresActualizado
     */
    public void updateAllSorter(final Activity activity, OnListenerClasificadoresActualizado listener){
        mListenerClasificadores =listener;
        // Cancelling closes the dialog, cancels the current download task, so the chain stops
        // there, and reports CANCELADO.
        mDialogListener =new OnDialogListener() {
            @Override
            public void onCancel() {
                dlgProgress.cancel();
                asyncTask.cancel(true);
                mDialogListener = null;
                mListenerClasificadores.onActualizado(TipoMensaje.CANCELADO);
            }
        };
        String msg= "Actualizando, espere por favor";
        dlgProgress =new DialogProgressCustom(activity, R.mipmap.ic_progress,true,
                msg,false, mDialogListener);
        dlgProgress.show();
        // Restarts from the first table, since positionSoster is left at the end of any previous
        // run.
        positionSoster=0;
        numeroClasificador(activity, TABLAS_ACTUALIZAR[positionSoster],true);
    }

    /**
     * Actualizar una tabla de los clasificadores
     *
     * @param activity actividad en donde se muestra la lista personalizada
     * @param listener OnListenerClasificadoresActualizado
     */
    public void updateSorter(final Activity activity, TipoTabla tab,OnListenerClasificadoresActualizado listener){
        mListenerClasificadores =listener;
        mActivity =activity;
        // Cancelling with interruption means onPostExecute is not called, so the listener gets no
        // result for this table.
        mDialogListener =new OnDialogListener() {
            @Override
            public void onCancel() {
                dlgProgress.cancel();
                asyncTask.cancel(true);
                mDialogListener = null;

            }
        };
        String msg= "Actualizando, espere por favor";
        dlgProgress =new DialogProgressCustom(activity, R.mipmap.ic_progress,true,
                msg,false, mDialogListener);
        dlgProgress.show();
        // A single-table refresh ignores the actualizar flags and always downloads.
        numeroTab(activity, tab,false);
    }

    /**
     * numeroTab de los clasificadores
     *
     * @param activity actividad en donde se muestra la lista personalizada
     * @param isAll actualiza todos los clasificadores del servidor
     * @param req tabla a actualizar
     */
    public void numeroTab(final Activity activity, TipoTabla req, final boolean isAll){
        resent();
        setTabla(req);
        executeTab(activity, new OnClasificadoresListener() {
            @Override
            public void finishRefrescarClasificar(TipoMensaje tipoMensajeR) {
                switch (tipoMensajeR){
                    case GUARDADO:
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                        break;
                    case SERVIDOR_CAIDO:
                        String msg=activity.getResources().getString(R.string.servidor_caido);
                        Toast.makeText(activity,msg,
                                Toast.LENGTH_SHORT).show();
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.SERVIDOR_CAIDO);
                        break;
                    case SIN_INTERNET:
                        String msgs=activity.getResources().getString(R.string.sin_internet);
                        Toast.makeText(activity,msgs,
                                Toast.LENGTH_SHORT).show();
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.SIN_INTERNET);
                        break;
                    case SIN_ELEMENTOS:
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.GUARDADO);
                        break;
                    case ENVIADO_ERROR:
                        dlgProgress.cancel();
                        mListenerClasificadores.onActualizado(TipoMensaje.ENVIADO_ERROR);
                        break;
                }
            }
        });
    }

    /**
     * set tabla a actualizar
     *
     * @param reqTabla tabla a actualizar los clasificadores
     */
    public void setTabla(TipoTabla reqTabla){
        this.reqTabla =reqTabla;
    }

    /**
     * reinicia la tabla
     */
    public void resent(){
        reqTabla =null;
    }

    /**
     * verificar que json se conectara
     */
    private void refrescarJson() {
        switch (reqTabla){
            // puntos_servicio and puntos_cobranza fetch only rows changed since the stored last
            // update. Servicios is fetched in full. Any other table keeps the previous
            // json_conexion.
            case puntos_servicio:json_conexion = Conexion.URL_STORE+"&last_update="+ UtilUsuario.reemplazarSpace(
                    UtilUsuario.ultimUpdate(mActivity));
                break;
            case Servicios:json_conexion = Conexion.URL_STORE_SERVICE;
                break;
            case puntos_cobranza:json_conexion = Conexion.URL_STORE_PAY+"&last_update="+ UtilUsuario.reemplazarSpace(
                    UtilUsuario.ultimUpdate(mActivity));
                break;
        }
        Log.e("**json_conexion", json_conexion);
    }

    /**
     * actualiza los clasificadores en base a la lista de conexiones
     *
     * @param mActivity actividad en donde se muestra la lista personalizada
     * @param onDownloadClasificadores {@link OnClasificadoresListener}, despues de cargar los
     * clasificadores los notifica a la interfaz.
     */
    public void executeClasificadores(final Activity mActivity, final OnClasificadoresListener onDownloadClasificadores) {
        // Replaces the asyncTask field, so a cancel in updateSorter or updateAllSorter only reaches
        // the latest task.
        asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so json_conexion is ready when the
                // download reads it.
                refrescarJson();
            }
            @Override
            protected String doInBackground(String... arg0) {
                if (VerificarInternet.verificaConexion(mActivity)) {
                    Obtener_Json_Files oc = new Obtener_Json_Files();
                    // A table whose flag is false is reported as GUARDADO without a download,
                    // which moves the chain on.
                    if(actualizar[positionSoster])
                        tipoMensaje = oc.descargarJson(mActivity, json_conexion, 0, 0, reqTabla,"creationDate");
                    else
                    tipoMensaje=TipoMensaje.GUARDADO;
                } else {
                    tipoMensaje=TipoMensaje.SIN_INTERNET;
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                onDownloadClasificadores.finishRefrescarClasificar(tipoMensaje);
            }
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * numeroTab clasificadores en base a la lista de conexiones
     *
     * @param mActivity actividad en donde se muestra la lista personalizada
     * @param onDownloadClasificadores {@link OnClasificadoresListener}, despues de cargar los
     * clasificadores los notifica a la interfaz.
     */
    public void executeTab(final Activity mActivity, final OnClasificadoresListener onDownloadClasificadores) {
        // Same as executeClasificadores, but with no check of the actualizar flags.
        asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                refrescarJson();
            }
            @Override
            protected String doInBackground(String... arg0) {
                if (VerificarInternet.verificaConexion(mActivity)) {
                    Obtener_Json_Files oc = new Obtener_Json_Files();
                        tipoMensaje = oc.descargarJson(mActivity, json_conexion, 0, 0, reqTabla,"creationDate");
                } else {
                    tipoMensaje=TipoMensaje.SIN_INTERNET;
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                onDownloadClasificadores.finishRefrescarClasificar(tipoMensaje);
            }
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }
}
