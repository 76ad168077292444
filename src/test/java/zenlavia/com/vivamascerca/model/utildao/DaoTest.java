/*
 * Tests the paged searches of DaoStore and DaoAgency and the area and nearest-store queries of
 * DaoCompuesto against the data Apoyo.sembrar seeds before each test. A paged search is started
 * with execute(app(), listener) and reports each row, then the end or an error, to an Oyente,
 * whose esperar waits for the end and fails the test on an error. The helpers build a fresh DAO
 * and listener per call, and ids reduces any result to a sorted set of ids, so the assertions
 * depend neither on row order nor on duplicates.
 */
package zenlavia.com.vivamascerca.model.utildao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static zenlavia.com.vivamascerca.Apoyo.app;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import zenlavia.com.vivamascerca.Apoyo;
import zenlavia.com.vivamascerca.listener.OnListenerStore;
import zenlavia.com.vivamascerca.listener.OnListenerStoreAgency;
import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.ServiceViva;
import zenlavia.com.vivamascerca.model.Stores;

/** The paged searches of DaoStore and DaoAgency, and DaoCompuesto's queries. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    /**
     * The search centre for most tests; the expected id sets assume the seeded stores and agencies
     * around this point, with store 7 lying in Santa Cruz.
     */
    private static final Location LA_PAZ = lugar(-16.506, -68.1325);

    @Before
    public void datos() {
        Apoyo.sembrar();
    }

    /**
     * Only latitude and longitude are set; the provider name is left empty.
     */
    private static Location lugar(double latitud, double longitud) {
        Location location = new Location("");
        location.setLatitude(latitud);
        location.setLongitude(longitud);
        return location;
    }

    /** The listener side: rows in arrival order, then the end or the error. */
    static class Oyente implements OnListenerStore, OnListenerStoreAgency {
        /**
         * A synchronized list and volatile flags, because the callbacks write them while the test
         * thread reads them in esperar.
         */
        final List<Long> ids = Collections.synchronizedList(new ArrayList<>());
        volatile boolean fin;
        volatile Exception error;

        public void onIncident(Stores store) { ids.add(store.getIdStore()); }
        public void onIncident(Agency agency) { ids.add(agency.getIdAgency()); }
        public void onError(Exception exception) { error = exception; }
        public void onAllFinished() { fin = true; }

        /**
         * Returns the same live list the callbacks fill, once the end or an error has been
         * reported; an error fails the test here.
         */
        List<Long> esperar() {
            Apoyo.esperar(() -> fin || error != null);
            assertNull(error);
            return ids;
        }
    }

    private static List<Long> tiendas(int offset, Location location, long idService) {
        return tiendas(offset, null, location, idService);
    }

    private static List<Long> tiendas(int offset, String texto, Location location, long idService) {
        DaoStore dao = new DaoStore();
        // With texto and location null and idService -1, the two pages together hold all seven
        // seeded stores.
        dao.setDat(offset, texto, location, idService);
        Oyente oyente = new Oyente();
        dao.execute(app(), oyente);
        return oyente.esperar();
    }

    private static List<Long> agencias(int offset, Location location) {
        return agencias(offset, null, location);
    }

    private static List<Long> agencias(int offset, String texto, Location location) {
        DaoAgency dao = new DaoAgency();
        // DaoAgency's service argument is always -1 here.
        dao.setDat(offset, texto, location, -1);
        Oyente oyente = new Oyente();
        dao.execute(app(), oyente);
        return oyente.esperar();
    }

    private static List<ServiceViva> servicios(long... ids) {
        List<ServiceViva> list = new ArrayList<>();
        for (long id : ids) {
            ServiceViva service = new ServiceViva();
            service.setIdService(id);
            list.add(service);
        }
        return list;
    }

    /**
     * Accepts Stores or Long ids, and a value of any other type fails the cast; a list holding 3,
     * 1 and 3 gives "[1, 3]".
     */
    private static String ids(List<?> list) {
        TreeSet<Long> ids = new TreeSet<>();
        for (Object o : list) ids.add(o instanceof Stores ? ((Stores) o).getIdStore() : (Long) o);
        return ids.toString();
    }

    @Test
    public void daoStoreDaUnaPaginaDeCincoYLaSiguienteConElResto() {
        // Offset 0 gives five rows and offset 5 the remaining two, so a page holds at most five
        // rows.
        List<Long> todas = new ArrayList<>(tiendas(0, null, -1));
        assertEquals(5, todas.size());
        List<Long> resto = tiendas(5, null, -1);
        assertEquals(2, resto.size());
        todas.addAll(resto);
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", ids(todas));
        // The text filter searches the full name, within the area.
        assertEquals("[1, 6]", ids(tiendas(0, "San", LA_PAZ, -1)));
        assertEquals("[]", ids(tiendas(0, "Cochabamba", LA_PAZ, -1)));
    }

    @Test
    public void daoStoreFiltraPorServicioDentroDelArea() {
        // Store 7 offers service 4 too, but it is in Santa Cruz.
        assertEquals("[3, 4, 5, 6]", ids(tiendas(0, LA_PAZ, 4)));
    }

    @Test
    public void daoAgencyPaginaYFiltraPorElArea() {
        assertEquals("[1, 2, 3]", ids(agencias(0, LA_PAZ)));
        // Offset 2 over three agencies leaves one, so the offset counts rows, not pages.
        assertEquals(1, agencias(2, LA_PAZ).size());
        assertEquals("[]", ids(agencias(0, lugar(-17.7833, -63.1821))));
        assertEquals("[1, 2]", ids(agencias(0, "Banco Unión", LA_PAZ)));
        assertEquals("[]", ids(agencias(0, "Mercantil", LA_PAZ)));
    }

    @Test
    public void lasBusquedasPaginadasCierranLaBaseDeDatos() {
        tiendas(0, null, -1);
        agencias(0, LA_PAZ);
        // getActiveDatabases is a hidden SQLiteDatabase method reached by reflection; every
        // database it still lists must be closed once both searches have ended.
        List<SQLiteDatabase> abiertas = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        for (SQLiteDatabase db : abiertas) assertFalse(db.getPath(), db.isOpen());
    }

    @Test
    public void tiendasDeVariosServiciosEnElArea() {
        // Services 5 and 6 together give stores 2, 3, 4 and 6, while an empty service list gives
        // all six La Paz stores and leaves store 7 out.
        assertEquals("[2, 3, 4, 6]", ids(DaoCompuesto.getListStoreCuadrante(app(), 0, servicios(5, 6), LA_PAZ)));
        assertEquals("[1, 2, 3, 4, 5, 6]", ids(DaoCompuesto.getListStoreCuadrante(app(), 0, servicios(), LA_PAZ)));
    }

    @Test
    public void tiendaMasCercana() {
        Location enTienda1 = lugar(-16.5096, -68.1262);
        // Of stores 2, 3 and 6 (service 5), store 3 is the nearest to store 1.
        assertEquals(3, DaoCompuesto.getListStoreCuadranteCercano(app(), 0, servicios(5), enTienda1).getIdStore());
        // No store with service 5 lies near the Santa Cruz point, so the answer is null.
        assertNull(DaoCompuesto.getListStoreCuadranteCercano(app(), 0, servicios(5), lugar(-17.7833, -63.1821)));

        // The activity is built but never set up, which is enough for buscarEstacionCercana here.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(1, DaoCompuesto.buscarEstacionCercana(activity, enTienda1).getIdStore());
        assertEquals(6, DaoCompuesto.buscarEstacionCercana(activity, lugar(-16.5035, -68.1385)).getIdStore());
        // A point far from every store, or a null location, gives null rather than an exception.
        assertNull(DaoCompuesto.buscarEstacionCercana(activity, lugar(-10, -60)));
        assertNull(DaoCompuesto.buscarEstacionCercana(activity, null));
    }
}
