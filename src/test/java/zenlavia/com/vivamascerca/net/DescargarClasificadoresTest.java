/*
 * Tests DescargarClasificadores against the ServidorApp stub: updating one table, cancelling the
 * update of all tables, and rows that can't be saved. Each test starts the server, seeds the
 * database and saves Conexion.FECHA_INICIO as the last update date before asking for updates, and
 * then waits until the callback has received a TipoMensaje. apagar stops the server after every
 * test, even one that failed midway.
 */
package zenlavia.com.vivamascerca.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static zenlavia.com.vivamascerca.Apoyo.esperar;

import android.app.Activity;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zenlavia.com.vivamascerca.Apoyo;
import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.enttipe.TipoMensaje;
import zenlavia.com.vivamascerca.enttipe.TipoTabla;
import zenlavia.com.vivamascerca.model.utildao.DaoAgency;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.util.UtilUsuario;
import zenlavia.stub.ServidorApp;

@RunWith(RobolectricTestRunner.class)
public class DescargarClasificadoresTest {

    @After
    public void apagar() {
        ServidorApp.stop();
    }

    @Test
    public void refrescaUnaSolaTablaDesdeLaFechaGuardada() throws Exception {
        ServidorApp.start();
        Apoyo.sembrar();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilUsuario.guardarFechaActualizacion(activity, Conexion.FECHA_INICIO);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        TipoMensaje[] resultado = new TipoMensaje[1];
        new DescargarClasificadores().updateSorter(activity, TipoTabla.puntos_servicio, tipo -> resultado[0] = tipo);
        esperar(() -> resultado[0] != null);
        assertEquals(TipoMensaje.GUARDADO, resultado[0]);
        // Only the requested table changes: store 8 arrives while agency 4, from the other table,
        // is not saved.
        assertNotNull(DaoStore.getStore(activity, 8));
        assertNull(DaoAgency.getStore(activity, 4));

        // With the server stopped, updating another table must report SERVIDOR_CAIDO to the
        // callback.
        ServidorApp.stop();
        resultado[0] = null;
        new DescargarClasificadores().updateSorter(activity, TipoTabla.puntos_cobranza, tipo -> resultado[0] = tipo);
        esperar(() -> resultado[0] != null);
        assertEquals(TipoMensaje.SERVIDOR_CAIDO, resultado[0]);
    }

    @Test
    public void cancelarLaActualizacionCompletaDetieneLaDescarga() throws Exception {
        ServidorApp.start();
        Apoyo.sembrar();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilUsuario.guardarFechaActualizacion(activity, Conexion.FECHA_INICIO);
        List<TipoMensaje> resultados = new ArrayList<>();
        DescargarClasificadores descargar = new DescargarClasificadores();
        // Marks all three tables for the full update before it starts.
        descargar.setListActualizar(new boolean[]{true, true, true}, activity);
        descargar.updateAllSorter(activity, resultados::add);
        // Cancel is pressed on the latest dialog right after the update starts; the callback must
        // then get only CANCELADO and agency 4 must stay unsaved.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelarDPC).performClick();
        // The test waits on asyncTask itself, so nothing is checked before the download has
        // stopped.
        esperar(() -> descargar.asyncTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("[CANCELADO]", resultados.toString());
        assertNull(DaoAgency.getStore(activity, 4));
    }

    @Test
    public void datosQueNoSePuedenGuardarSonUnFallo() throws Exception {
        ServidorApp.start();
        Apoyo.sembrar();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UtilUsuario.guardarFechaActualizacion(activity, Conexion.FECHA_INICIO);
        // A store without its services, a service and an agency with a field of another type.
        ServidorApp.cambiar("Servicios", "{\"idServicio\":8,\"servicio\":\"Otro\",\"audEnabled\":1}");
        ServidorApp.cambiar("puntos_servicio", "{\"idPuntoServicio\":9,\"puntoServicio\":\"Tienda Viva Nueva\"}");
        ServidorApp.cambiar("puntos_cobranza", "{\"idPuntoCobranza\":9,\"codAgencia\":\"A-9\"}");
        // Every table in TABLAS_ACTUALIZAR must report SERVIDOR_CAIDO when its changed rows can't
        // be saved; the table name labels a failing assertion.
        for (TipoTabla tabla : Conexion.TABLAS_ACTUALIZAR) {
            TipoMensaje[] resultado = new TipoMensaje[1];
            new DescargarClasificadores().updateSorter(activity, tabla, tipo -> resultado[0] = tipo);
            esperar(() -> resultado[0] != null);
            assertEquals(tabla.name(), TipoMensaje.SERVIDOR_CAIDO, resultado[0]);
        }
    }
}
