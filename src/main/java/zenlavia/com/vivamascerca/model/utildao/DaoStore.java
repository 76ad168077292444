/*
 * Reads and writes the local Stores table and builds the filtered, paged store search. The static
 * helpers each open a CustomerServiceDB, run one query or insert, close it in finally and return a
 * default (-1, null, false or an empty list) when the database throws. On the instance side,
 * setDat or reset fill the search fields, buildSql turns them into one SELECT, and execute runs it
 * on an AsyncTask, streaming each Stores row to an OnListenerStore before reporting completion or
 * the error.
 */
package zenlavia.com.vivamascerca.model.utildao;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.ResultHandler;
import com.zenlavia.database.sql.cond.Condition;

import zenlavia.com.vivamascerca.listener.OnListenerStore;
import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.model.Stores;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.utiladapter.ConnectionRequest;
import zenlavia.com.vivamascerca.util.utiladapter.RequestAsyn;

import java.util.ArrayList;
import java.util.List;

public class DaoStore {
    /**
     * Search state read by buildSql; until setDat runs these hold Java defaults, so limit is 0 and
     * idService is 0, which still adds the service filter.
     */
    private int limit;
    private int offsset;
    private String cadenaBuscar;
    private Location mLocation;
    private long idService;

    /**
     * True when the Stores table has at least one row; it loads every row to find out, and reports
     * false on a database error.
     */
    public static boolean existDate(Context context) {
        boolean exist = false;
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            List<Stores> listStores = data.select(Stores.class);
            if(listStores.size()>0)
                exist = true;
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            return exist;
        } finally {
            data.close();
        }
        return exist;
    }

    /**
     * Returns the id that insert gives back for the entity, or -1 when the insert throws.
     */
    public static long save(Context context, Object entity) {
        long id = -1;
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            id = data.insert(entity);
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            return id;
        } finally {
            data.close();
        }
        return id;
    }

    public static Stores getStore(Context context, long idStore) {
        Stores tienda = null;
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            tienda = data.selectFirst(Stores.class,new Condition("idStore="+idStore));
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            return tienda;
        } finally {
            data.close();
        }
        return tienda;
    }

    public static List<Stores> getListStore(Context context) {
        List<Stores> list = new ArrayList<>();
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            list = data.select(Stores.class);
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            return list;
        } finally {
            data.close();
        }
        return list;
    }
        /**
         * Goes back to the first page with no text filter; mLocation and idService keep their
         * values.
         */
        public void reset() {
        this.limit = Conexion.LIMIT_LISTA;
        this.offsset = 0;
        this.cadenaBuscar = null;
    }
    /**
     * Pass idService -1 to search all services and a null cadena or location to skip those
     * filters; the page size always comes from Conexion.LIMIT_LISTA.
     */
    public void setDat(int offsset, String cadena,Location location, long idService){
        this.limit = Conexion.LIMIT_LISTA;
        this.offsset = offsset;
        this.cadenaBuscar = cadena;
        this.mLocation = location;
        this.idService = idService;
    }

    /**
     * Each filter adds WHERE if it is the first and AND otherwise, tracked by isCondition.
     * Example: offset 0, cadena pan, no location, idService -1 gives SELECT  * FROM Stores  WHERE
     * fullName like('%pan%')LIMIT 5 OFFSET 0.
     */
    private String buildSql(boolean count) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        if (count) {
            builder.append("count(*) ");
        } else {
            builder.append(" * ");
        }
        builder.append("FROM ");
        builder.append("Stores ");
        boolean isCondition = false;
        StringBuilder condicion = new StringBuilder();
        //filtro de texto
        if(cadenaBuscar!=null){
            if (isCondition) {
                builder.append(" AND ");
            } else {
                builder.append(" WHERE ");
            }
            isCondition = true;
            boolean hascond = false;
        if(cadenaBuscar!=null){
            if (hascond) {
                builder.append(" OR ");
            }
            builder.append(" fullName like(");
            builder.append("'%");
            // se duplican las comillas simples para no romper el literal SQL
            builder.append(cadenaBuscar.replace("'", "''"));
            builder.append("%')");
        }
        }
        //filto de longitud y latitud
        if(mLocation!=null && Conexion.maxDistance>0){
            if (isCondition) {
                builder.append(" AND ");
            } else {
                builder.append(" WHERE ");
            }
            // The box half-width is maxDistance divided by 111000.0, read as degrees at about 111
            // km per degree; with 2500 that is about 0.0225, so longitude 10.0 gives bounds near
            // 9.9775 and 10.0225, and latitude uses the same offset.
            double longitudX1 = mLocation.getLongitude()-(Conexion.maxDistance/111000.0);
            double longitudX2 = mLocation.getLongitude()+(Conexion.maxDistance/111000.0);
            // Keeps the smaller bound first, as BETWEEN matches nothing when its low end exceeds
            // its high end.
            if(longitudX1>longitudX2){
                double longitudAux = longitudX1;
                longitudX1 = longitudX2;
                longitudX2 = longitudAux;
            }
            double latitudeY1 = mLocation.getLatitude()-(Conexion.maxDistance/111000.0);
            double latitudeY2 = mLocation.getLatitude()+(Conexion.maxDistance/111000.0);
            if(latitudeY1>latitudeY2){
                double latitudeAux = latitudeY1;
                latitudeY1 = latitudeY2;
                latitudeY2 = latitudeAux;
            }
            builder.append("(longitude BETWEEN ").append(longitudX1).append(" AND ").append(longitudX2).append(")");
            builder.append(" AND ");
            builder.append("(latitud BETWEEN ").append(latitudeY1).append(" AND ").append(latitudeY2).append(")");
            Log.i("cond",builder.toString());
            isCondition = true;
        }
        if(idService!=-1){
            if (isCondition) {
                builder.append(" AND ");
            } else {
                builder.append(" WHERE ");
            }
            // Keeps only stores that have a RelStoreService row for the chosen service.
            builder.append(" idStore IN ( SELECT DISTINCT idStore ");
            builder.append(" FROM RelStoreService ");
            builder.append(" WHERE  idService=").append(idService+") ");
        }
        // Paging is left out only when limit or offsset is -1; with LIMIT_LISTA 5 and offset 10
        // the query returns rows 11 to 15.
        if(limit!=-1 && offsset!=-1){
            builder.append("LIMIT ");
            builder.append(String.valueOf(limit));
            builder.append(" ");
            builder.append("OFFSET ");
            builder.append(String.valueOf(offsset));
        }
        Log.e(this.getClass().getSimpleName(), "SQL:"+builder.toString());
        return builder.toString();
    }
    /**
     * Runs the search off the UI thread and returns a RequestAsyn wrapping the task for the caller
     * to hold.
     */
    public ConnectionRequest execute(final Context context, final OnListenerStore onListenerStore) {
        AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CustomerServiceDB vivaDB = new CustomerServiceDB(context);
                try {
                    String sql = buildSql(false);
                    vivaDB.connect();
                    Log.i("conexion a la base de datos",sql);
                    vivaDB.select(sql, Stores.class, new ResultHandler<Stores>() {
                        @Override
                        public void handleObject(Stores store) {

                            // onIncident is called once per row from inside doInBackground, so the
                            // listener runs on the background thread, before onAllFinished.
                            onListenerStore.onIncident(store);
                        }
                    });
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is passed on as the task result and null means success, which
                    // onPostExecute uses to choose between onAllFinished and onError.
                    return e;
                } finally {
                    vivaDB.close();
                }
            }
            @Override
            protected void onPostExecute(Object exception) {
                if (exception == null) {
                    try {
                        // Exceptions thrown by the listener's completion callback are only
                        // printed, so they do not reach onError.
                        onListenerStore.onAllFinished();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onListenerStore.onError((Exception) exception);
                }
            }
        };
        asyncTask.execute();
        return new RequestAsyn(asyncTask);
    }
    /**
     * Same lookup as getStore, by idStore, returning null when the row is missing or on error.
     */
    public static Stores getMissing(Activity context, long idStore) {
        Stores tienda = null;
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            tienda = data.selectFirst(Stores.class,new Condition("idStore="+idStore));
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            return tienda;
        } finally {
            data.close();
        }
        return tienda;
    }
}
