/*
 * Drives ActivitySplash against ServidorApp through its start-up paths. These are: first run,
 * later runs, no network at start or mid-download, server down, an unexpected update answer, an
 * unserved version and a cancelled download. Each test builds the splash and waits with esperar
 * for the activity it starts or the DialogInformacion it shows. It then checks the database
 * through the DAOs and the last update date through UtilUsuario.
 */
package zenlavia.com.vivamascerca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.esperar;
import static zenlavia.com.vivamascerca.Apoyo.siguienteActividad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zenlavia.com.vivamascerca.dialog.DialogInformacion;
import zenlavia.com.vivamascerca.dialog.DialogProgressCustom;

import zenlavia.com.vivamascerca.model.utildao.DaoRelStoreService;
import zenlavia.com.vivamascerca.model.utildao.DaoService;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.UtilUsuario;
import zenlavia.stub.ServidorApp;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void servidor() throws Exception {
        // Starts before every test, and apagar stops it after each one.
        ServidorApp.start();
    }

    @After
    public void apagar() {
        ServidorApp.stop();
        // Both are static and some tests change them, so they are reset here or they would carry
        // into later tests.
        ServidorApp.VERSION = "1.0";
        Conexion.UPDATE = "/mobile/updates?last_update=";
    }

    private static Intent iniciar() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Returns the first activity the splash starts, waiting for it while the app's background
        // work finishes.
        return siguienteActividad();
    }

    private static DialogInformacion dialogo() {
        // Waits for a DialogInformacion that is actually showing, since other dialogs such as the
        // progress one can be the latest first.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogInformacion && ShadowDialog.getLatestDialog().isShowing());
        return (DialogInformacion) ShadowDialog.getLatestDialog();
    }

    @Test
    public void primeraVezImportaActualizaYMuestraLaAyuda() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent intent = siguienteActividad();
        assertEquals(ActivityAyuda.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(Conexion.INTRO, false));
        assertEquals("Tienda Viva San Jorge", DaoStore.getStore(app(), 1).getPuntoServicio());
        // Store 8 comes only from the server download; with the server down it is missing.
        assertNotNull(DaoStore.getStore(app(), 8));
        assertEquals(6, DaoRelStoreService.getListService(app(), 2).size());
        // A first run that downloaded moves the last update date off FECHA_INICIO.
        assertFalse(UtilUsuario.ultimUpdate(splash).equals(Conexion.FECHA_INICIO));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void luegoEntraDirectoYDescargaLoQueCambio() {
        iniciar();
        ActivityAyuda ayuda = Robolectric.buildActivity(ActivityAyuda.class,
                new Intent(app(), ActivityAyuda.class).putExtra(Conexion.INTRO, true)).setup().get();
        // Leaving the help opened with INTRO true leads to ActivityCustomerService.
        ayuda.onBackPressed();
        assertEquals(ActivityCustomerService.class.getName(), siguienteActividad().getComponent().getClassName());

        // Once the first run is done, a new launch goes straight to ActivityCustomerService.
        assertEquals(ActivityCustomerService.class.getName(), iniciar().getComponent().getClassName());

        ServidorApp.cambiar("Servicios", "{\"idServicio\":7,\"servicio\":\"Otros Servicios\",\"audEnabled\":true,\"estado\":\"ACTIVO\"}");
        // Store 1 now lists a single service, id 4.
        ServidorApp.cambiar("puntos_servicio", "{\"idPuntoServicio\":1,\"direccion\":\"Av. Arce 2600\",\"latitud\":-16.5096,"
                + "\"longitud\":-68.1262,\"puntoServicio\":\"Tienda Viva Arce\",\"audEnabled\":true,\"servicios\":[{\"idServicio\":4}]}");
        assertEquals(ActivityCustomerService.class.getName(), iniciar().getComponent().getClassName());
        assertEquals("Av. Arce 2600", DaoStore.getStore(app(), 1).getStoreAddress());
        assertEquals(4, DaoRelStoreService.getListService(app(), 1).get(0).getIdService());
        // The store's services are replaced, not merged: only id 4 remains.
        assertEquals(1, DaoRelStoreService.getListService(app(), 1).size());
        assertEquals("Otros Servicios", DaoService.getService(app(), 7).getDesService());
        // Service 7 is added to the six already there, making seven.
        assertEquals(7, DaoService.getListService(app()).size());
    }

    @Test
    public void sinInternetPreguntaYReintenta() {
        ShadowConnectivityManager red = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network is kept so the test can restore it before the retry.
        NetworkInfo activa = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        red.setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        DialogInformacion dialogo = dialogo();
        assertTrue(Apoyo.textos(dialogo.getWindow().getDecorView()).contains(app().getString(R.string.se_recomienda)));
        red.setActiveNetworkInfo(activa);
        // Accepting retries with the network back, so the flow reaches the help.
        dialogo.findViewById(R.id.btnAceptarDInf).performClick();
        assertEquals(ActivityAyuda.class.getName(), siguienteActividad().getComponent().getClassName());

        red.setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The back image on the dialog title gives up and finishes the splash.
        dialogo().findViewById(R.id.imgBackDlgTitle).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sinInternetAlDescargarPreguntaYReintenta() {
        Apoyo.sembrar();
        ShadowConnectivityManager red = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activa = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The connection drops as the download starts: the second task, after the server check.
        int[] tareas = {0};
        // Each task still runs on the real thread pool; the wrapper only counts the tasks and
        // drops the network before running the second one.
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            // The pre-increment makes the count 1 for the server check, so that task still runs
            // with the network up.
            if (++tareas[0] == 2) red.setActiveNetworkInfo(null);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(tarea);
        });
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        DialogInformacion dialogo = dialogo();
        assertTrue(Apoyo.textos(dialogo.getWindow().getDecorView()).contains(app().getString(R.string.se_recomienda)));
        red.setActiveNetworkInfo(activa);
        dialogo.findViewById(R.id.btnAceptarDInf).performClick();
        assertEquals(ActivityAyuda.class.getName(), siguienteActividad().getComponent().getClassName());
        // After the retry the download completed: store 8 exists and the update date moved.
        assertNotNull(DaoStore.getStore(app(), 8));
        assertFalse(UtilUsuario.ultimUpdate(splash).equals(Conexion.FECHA_INICIO));
    }

    @Test
    public void servidorCaidoEntraConLosDatosQueHay() {
        Apoyo.sembrar();
        ServidorApp.stop();
        // With the server down, the app still goes on to the help using only the imported data.
        assertEquals(ActivityAyuda.class.getName(), iniciar().getComponent().getClassName());
        // A splash that is never set up serves only as the Context for reading the stored date.
        assertEquals(Conexion.FECHA_INICIO, UtilUsuario.ultimUpdate(Robolectric.buildActivity(ActivitySplash.class).get()));
        assertNull(DaoStore.getStore(app(), 8));
    }

    @Test
    public void respuestaQueNoEsLaListaDeTablasEntraConLosDatosQueHay() {
        // The server answers the update query with its error object instead of the table names.
        Conexion.UPDATE = "/mobile/puntos_servicio?version=0&last_update=";
        assertEquals(ActivityAyuda.class.getName(), iniciar().getComponent().getClassName());
        // The date stays at FECHA_INICIO, so nothing was taken as an update.
        assertEquals(Conexion.FECHA_INICIO, UtilUsuario.ultimUpdate(Robolectric.buildActivity(ActivitySplash.class).get()));
    }

    @Test
    public void versionNoServidaMuestraElMensajeYPregunta() {
        // With this version the server does not serve the app, which shows a toast mentioning
        // "versión".
        ServidorApp.VERSION = "2.0";
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("versión"));
        assertEquals("", Conexion.MENSAJE_ERROR);
        // Checked right after the toast: nothing starts until the dialog is accepted.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(Conexion.FECHA_INICIO, UtilUsuario.ultimUpdate(splash));
        DialogInformacion dialogo = dialogo();
        // The dialog shows the server's own version message.
        assertTrue(Apoyo.textos(dialogo.getWindow().getDecorView()).contains(ServidorApp.MENSAJE_VERSION));
        dialogo.findViewById(R.id.btnAceptarDInf).performClick();
        assertEquals(ActivityAyuda.class.getName(), siguienteActividad().getComponent().getClassName());
    }

    @Test
    public void cancelarLaDescargaPreguntaSiEntrar() {
        Apoyo.sembrar();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The progress dialog appears once the download begins, and its cancel button is pressed.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DialogProgressCustom);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelarDPC).performClick();
        DialogInformacion dialogo = dialogo();
        assertTrue(Apoyo.textos(dialogo.getWindow().getDecorView()).startsWith("Cancelado"));
        dialogo.findViewById(R.id.btnAceptarDInf).performClick();
        assertEquals(ActivityAyuda.class.getName(), siguienteActividad().getComponent().getClassName());
        // A cancelled download leaves the update date at FECHA_INICIO.
        assertEquals(Conexion.FECHA_INICIO, UtilUsuario.ultimUpdate(splash));
    }
}
