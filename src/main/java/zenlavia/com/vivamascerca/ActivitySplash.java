/*
 * Runs the startup sequence before the main screen. With internet, a short delay leads to iniciar.
 * On a first run with no stored data, iniciar imports the bundled database; it then asks the
 * server for changes since the last saved update date. Depending on the answer, it downloads
 * classifiers, enters the app, or shows a dialog whose accept enters with current data and whose
 * cancel closes the splash. Results from threads and listeners reach the activity as Messages
 * through Handler fields created on the main thread, so the dialogs and toasts run there.
 */
package zenlavia.com.vivamascerca;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zenlavia.com.vivamascerca.dialog.DialogInformacion;
import zenlavia.com.vivamascerca.enttipe.TipoMensaje;
import zenlavia.com.vivamascerca.listener.OnListenerClasificadoresActualizado;
import zenlavia.com.vivamascerca.listener.OnListenerDialogInf;
import zenlavia.com.vivamascerca.listener.OnListenerUsuario;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.net.DescargarClasificadores;
import zenlavia.com.vivamascerca.net.User;
import zenlavia.com.vivamascerca.util.FileDB;
import zenlavia.com.vivamascerca.util.UtilFecha;
import zenlavia.com.vivamascerca.util.UtilUsuario;
import zenlavia.com.vivamascerca.util.VerificarInternet;

@SuppressLint("NewApi")
public class ActivitySplash extends Activity {

    /**
     * Kept in a field while the server check runs; each callback clears it before acting.
     */
    private OnListenerUsuario mListenerUsuario;
    /**
     * Set by the user check: true means classifiers must be downloaded before entering.
     */
    private boolean actualizarTab;
    private String urlCondition;
    private Handler handler;
    private Message msg;
    private TextView txtVersion;
    private DialogInformacion dlgInformacion;
    private OnListenerDialogInf mDialogInf;
    private OnListenerClasificadoresActualizado mListenerClasificadores;
    /**
     * Per-classifier update flags from the user check, passed on to DescargarClasificadores.
     */
    private boolean[] listActualizarCla;

    /**
     * Reached after the first-run database import: deletes the database file and then starts the
     * update check.
     */
    Handler handlerRes = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FileDB.borrarFileDB();
            verificarDatos();
        }
    };

    /**
     * Receives the delayed message posted by verif and runs iniciar on the main thread.
     */
    Handler handlerInicio = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            iniciar();
        }
    };
    /**
     * Outcome of the user/server check. No internet, a down server or a data message still enters
     * the app; cancellation asks the user first.
     */
    private Handler puente = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Here obj is the TipoMensaje itself, posted by onUsuarioMensaje in enviarDatos.
            TipoMensaje tipoMensaje = (TipoMensaje) msg.obj;
            switch (tipoMensaje) {
                case SIN_INTERNET:
                    ingresarMainActivity();
                    break;
                case REVISAR_DATOS:
                    // Shows the server's error text and still enters.
                    Toast.makeText(ActivitySplash.this, Conexion.MENSAJE_ERROR, Toast.LENGTH_SHORT).show();
                    ingresarMainActivity();
                    break;
                case SERVIDOR_CAIDO:
                    ingresarMainActivity();
                    break;
                case CANCELADO:
                    verificarDatos("Cancelado");
                    break;
            }
        }
    };
    Handler handlerMensajeClasificadores = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Here obj is the enum name, because actualizarClasificadores posts tipo.name(), so
            // valueOf turns it back into the constant.
            String nombreTipo = (String) msg.obj;
            TipoMensaje tipo = TipoMensaje.valueOf(nombreTipo);
            Log.i("Message", tipo.name());
            switch (tipo) {
                case SIN_INTERNET:
                    Toast.makeText(ActivitySplash.this, R.string.sin_internet, Toast.LENGTH_SHORT).show();
                    // Same dialog as a start without internet: accepting retries the start.
                    mostrarDialogAlertInternet("", getString(R.string.se_recomienda));
                    break;
                case SERVIDOR_CAIDO:
                    Toast.makeText(ActivitySplash.this, R.string.servidor_caido, Toast.LENGTH_SHORT).show();
                    verificarDatos(getResources().getString(R.string.servidor_caido));
                    break;
                case CANCELADO:
                    verificarDatos("Cancelado");
                    break;
                case GUARDADO:
                    Toast.makeText(ActivitySplash.this, R.string.actualizacion_exitosa, Toast.LENGTH_SHORT).show();
                    // Stores the current date as the last update, so the next verificarDatos asks
                    // only for changes from now on.
                    UtilUsuario.guardarFechaActualizacion(ActivitySplash.this, UtilFecha.fechaActualSer());
                    ingresarMainActivity();
                    break;
                case ENVIADO_ERROR:
                    // Branches on the server's error text. A version message is shown once and
                    // then cleared. Any error then asks whether to enter with the current data.
                    String mensajeError = Conexion.MENSAJE_ERROR;
                    if (Conexion.MENSAJE_ERROR.equals("Sesión invalida")) {
                        Toast.makeText(ActivitySplash.this, R.string.debe_iniciar_sesion, Toast.LENGTH_SHORT).show();
                    } else {
                        boolean presencia = Conexion.MENSAJE_ERROR.contains("versión");
                        if (presencia) {
                            Toast.makeText(ActivitySplash.this, Conexion.MENSAJE_ERROR, Toast.LENGTH_SHORT).show();
                            Conexion.MENSAJE_ERROR = "";
                        }
                    }
                    // mensajeError was read before any clearing, so the dialog still shows the
                    // original text after a version message is cleared.
                    verificarDatos(mensajeError);
                    break;
            }
        }
    };
    Handler handlerVerif = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            verificarDatos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_customer_service);

        // Without a connection, the dialog's accept calls verif, which starts again without
        // checking connectivity a second time.
        if (VerificarInternet.verificaConexion(this)) {
            verif();

        } else {
            mostrarDialogAlertInternet("", getString(R.string.se_recomienda));
        }

    }

    /**
     * A background thread waits 300 ms and then posts to handlerInicio, so iniciar runs on the
     * main thread after the layout is shown.
     */
    private void verif() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    msg = new Message();
                    msg.obj = "";
                    handlerInicio.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * True only when the GPS location provider is enabled.
     */
    public boolean verificarGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * verifica actualizacion de mi base de datos
     */

    public void verificarDatos() {

        // Reset to the base URL on each call, so repeated checks never append a second date.
        urlCondition = Conexion.UPDATE;

        String ultimaActualizacion = UtilUsuario.ultimUpdate(this);
        Log.e("ultimaActualizacion", ultimaActualizacion);
        // An empty value means no update was ever saved: FECHA_INICIO is stored first and read
        // back, so the URL and the saved date agree.
        if (!ultimaActualizacion.equals("")) {
            urlCondition += UtilUsuario.reemplazarSpace(ultimaActualizacion);
        } else {
            UtilUsuario.guardarFechaActualizacion(this, Conexion.FECHA_INICIO);
            ultimaActualizacion = UtilUsuario.ultimUpdate(this);
            urlCondition += UtilUsuario.reemplazarSpace(ultimaActualizacion);
        }
        enviarDatos();

    }

    public void enviarDatos() {
        // A user identified by the server goes on to ingresar; any other outcome is posted to
        // puente as a TipoMensaje.
        mListenerUsuario = new OnListenerUsuario() {
            @Override
            public void onUsuarioIdentificado(String idSession, boolean act_clasificadores, boolean lisClas[]) {
                mListenerUsuario = null;
                listActualizarCla = lisClas;
                actualizarTab = act_clasificadores;
                ingresar();
            }

            @Override
            public void onUsuarioMensaje(TipoMensaje tipoMensaje) {
                Log.i("mensaje", tipoMensaje.name());
                mListenerUsuario = null;
                msg = new Message();
                msg.obj = tipoMensaje;
                puente.sendMessage(msg);
            }
        };
        User user = new User();
        user.setUrkConexion(urlCondition);
        user.executeClasificadores(this, mListenerUsuario);
    }

    /**
     * Downloads classifiers first when the server asked for it, otherwise enters straight away.
     */
    public void ingresar() {
        Log.e("actualizarTab", "" + actualizarTab);
        if (actualizarTab) {
            actualizarClasificadores();
        } else {
            ingresarMainActivity();
        }
    }

    private void iniciarProgress() {
        handler = new Handler();
    }

    private void iniciar() {
        iniciarProgress();

        // existDate false means no local data: onPreExecute calls exportDB_RAW on the main thread,
        // doInBackground calls importDB_SD, and onPostExecute hands off to handlerRes.
        if (!DaoStore.existDate(this)) {

            AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    FileDB.exportDB_RAW(ActivitySplash.this);

                }

                @Override
                protected Object doInBackground(Object... params) {
                    FileDB.importDB_SD();
                    return null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    Message message = new Message();
                    message.obj = object;
                    // handlerRes ignores the message contents; only its arrival matters.
                    handlerRes.sendMessage(message);

                }
            };
            asyncTask.execute();
        } else {
            verificarDatos();
        }
    }

    /**
     * Shows the error dialog with a note that the data cannot be updated; accept enters with the
     * data already stored and cancel closes the splash.
     */
    public void verificarDatos(String mensaje) {
        mosrtrarDialogAlert("Ingresar", mensaje + ", no se podra actualizar la información actual disponible");
    }

    public void mensajeInternet(String mensaje) {
        mosrtrarDialogAlert("", mensaje);
    }

    /**
     * Both dialog methods share dlgInformacion and mDialogInf, so opening one replaces the
     * references to the other.
     */
    public void mosrtrarDialogAlert(String title, String mensaje) {
        mDialogInf = new OnListenerDialogInf() {
            @Override
            public void onAceptar() {
                dlgInformacion.cancel();
                mDialogInf = null;
                ingresarMainActivity();
                dlgInformacion.cancel();

            }

            @Override
            public void onCancelar(boolean accion) {
                dlgInformacion.cancel();
                mDialogInf = null;
                dlgInformacion.cancel();
                finish();
            }
        };

        dlgInformacion = new DialogInformacion(this, title, mensaje, "Cancelar", "Ingresar", false, mDialogInf, false);
        dlgInformacion.show();
    }

    /**
     * Same dialog as mosrtrarDialogAlert, but accept runs verif again instead of entering.
     */
    public void mostrarDialogAlertInternet(String title, String mensaje) {

        mDialogInf = new OnListenerDialogInf() {
            @Override
            public void onAceptar() {
                dlgInformacion.cancel();
                mDialogInf = null;
                verif();
                dlgInformacion.cancel();

            }

            @Override
            public void onCancelar(boolean accion) {
                dlgInformacion.cancel();
                mDialogInf = null;
                dlgInformacion.cancel();
                finish();
            }
        };

        dlgInformacion = new DialogInformacion(this, title, mensaje, "Cancelar", "Ingresar", false, mDialogInf, false);
        dlgInformacion.show();
    }

    /**
     * After 300 ms on a worker thread, opens the help screen with the INTRO extra set to true when
     * isVerAyuda holds, otherwise the customer service screen, and finishes the splash in both
     * cases.
     */
    private void ingresarMainActivity() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    if (UtilUsuario.isVerAyuda(ActivitySplash.this)) {
                        Intent intent = new Intent(ActivitySplash.this, ActivityAyuda.class);
                        intent.putExtra(Conexion.INTRO, true);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(ActivitySplash.this, ActivityCustomerService.class);
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }


    /**
     * The listener clears its field on the first callback, so any later callback is dropped; the
     * result reaches handlerMensajeClasificadores as the enum name.
     */
    public void actualizarClasificadores() {
        mListenerClasificadores = new OnListenerClasificadoresActualizado() {
            @Override
            public void onActualizado(TipoMensaje tipo) {
                Message message = new Message();
                message.obj = tipo.name();
                if (mListenerClasificadores != null) {
                    mListenerClasificadores = null;
                    handlerMensajeClasificadores.sendMessage(message);
                }
            }
        };
        DescargarClasificadores descargarClasificadores = new DescargarClasificadores();
        // Passes on the per-classifier flags from the user check.
        descargarClasificadores.setListActualizar(listActualizarCla, this);
        descargarClasificadores.updateAllSorter(this, mListenerClasificadores);
    }

    /**
     * AsyncTask de para cargar detalle
     */

    public class cargarDetalleTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

}
