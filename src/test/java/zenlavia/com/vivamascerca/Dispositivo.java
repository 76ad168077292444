/*
 * Runs the app until a stop condition or 60 s pass. It restores the data directory, starts
 * ServidorApp and GeoServicio and grants every requested permission. A loop then idles the main
 * looper, builds each activity the current one starts, and prints the visible texts plus any
 * showing dialog only when they change. ActivityAyuda is paged through and left with back.
 * Reaching ActivityCustomerService with a dialog ends the loop.
 */
package zenlavia.com.vivamascerca;

import static org.robolectric.Shadows.shadowOf;
import static zenlavia.com.vivamascerca.Apoyo.app;
import static zenlavia.com.vivamascerca.Apoyo.textos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zenlavia.stub.GeoServicio;
import zenlavia.stub.ServidorApp;

/**
 * The device: starts the app as Android does (launcher activity, the manifest's permissions, each
 * activity the app asks for) with the server stand-ins up, and prints each screen it reaches. Its
 * storage is kept in target/dispositivo between runs. Run: mvn -q test -Dtest=Dispositivo
 */
@RunWith(RobolectricTestRunner.class)
public class Dispositivo {

    /**
     * A relative path, resolved against the directory the test runs from.
     */
    private static final Path ALMACEN = Paths.get("target", "dispositivo");

    @Test
    public void encender() throws Exception {
        File datos = app().getDataDir();
        // Restored before any activity starts so the app reads the previous run's storage; on the
        // first run copiar finds no source and does nothing.
        copiar(ALMACEN, datos.toPath());
        ServidorApp.start();
        GeoServicio.start();
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, and all of them are
        // granted.
        shadowOf(app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            Activity actividad = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            String pantalla = "";
            long fin = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < fin) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent siguiente = shadowOf(app()).getNextStartedActivity();
                if (siguiente != null) {
                    // The class is loaded by name from the intent's component and built with that
                    // intent, so its extras reach the new activity.
                    actividad = Robolectric.buildActivity(
                            Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get();
                }
                StringBuilder texto = new StringBuilder(actividad.getClass().getSimpleName()).append(": ")
                        .append(textos(actividad.getWindow().getDecorView()));
                for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
                    if (dialogo.isShowing()) texto.append("\n  [diálogo] ").append(textos(dialogo.getWindow().getDecorView()));
                }
                // The loop polls every 50 ms, so a screen is printed only when its text differs
                // from the last one printed.
                if (!texto.toString().equals(pantalla)) {
                    pantalla = texto.toString();
                    System.out.println(pantalla);
                }
                if (actividad instanceof ActivityAyuda) {
                    // the user swipes through the help pages and leaves
                    ViewPager paginas = (ViewPager) ((ViewGroup) actividad.findViewById(android.R.id.content)).getChildAt(0);
                    for (int i = 0; i < paginas.getAdapter().getCount(); i++) {
                        paginas.setCurrentItem(i);
                        shadowOf(Looper.getMainLooper()).idle();
                        System.out.println("  página " + (i + 1) + " de " + paginas.getAdapter().getCount());
                    }
                    // Back leaves the help, and any activity that starts is picked up on the next
                    // pass.
                    actividad.onBackPressed();
                } else if (actividad instanceof ActivityCustomerService && pantalla.contains("[diálogo]")) {
                    break;
                }
                Thread.sleep(50);
            }
        } finally {
            GeoServicio.stop();
            ServidorApp.stop();
            // Saved in finally, so the storage is kept even when the loop throws.
            copiar(datos.toPath(), ALMACEN);
        }
    }

    private static void copiar(Path desde, Path hacia) throws IOException {
        if (!Files.isDirectory(desde)) return;
        try (Stream<Path> archivos = Files.walk(desde)) {
            // Iterating instead of forEach lets the IOException from Files.copy propagate, which a
            // lambda could not throw.
            for (Path archivo : (Iterable<Path>) archivos::iterator) {
                // Files.walk visits a directory before its entries, so each directory exists
                // before its files are copied.
                Path destino = hacia.resolve(desde.relativize(archivo).toString());
                if (Files.isDirectory(archivo)) Files.createDirectories(destino);
                else Files.copy(archivo, destino, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
