package zenlavia.com.vivamascerca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.esperar;
import static zenlavia.com.vivamascerca.Apoyo.siguienteActividad;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenlavia.com.vivamascerca.model.utildao.DaoRelStoreService;
import zenlavia.com.vivamascerca.model.utildao.DaoStore;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.UtilUsuario;
import zenlavia.stub.ServidorApp;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void servidor() throws Exception {
        ServidorApp.start();
    }

    @After
    public void apagar() {
        ServidorApp.stop();
    }

    @Test
    public void primeraVezImportaActualizaYMuestraLaAyuda() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent intent = siguienteActividad();
        assertEquals(ActivityAyuda.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(Conexion.INTRO, false));
        assertEquals("Tienda Viva San Jorge", DaoStore.getStore(app(), 1).getPuntoServicio());
        assertNotNull(DaoStore.getStore(app(), 8));
        assertEquals(6, DaoRelStoreService.getListService(app(), 2).size());
        assertFalse(UtilUsuario.ultimUpdate(splash).equals(Conexion.FECHA_INICIO));
        assertTrue(splash.isFinishing());
    }
}
