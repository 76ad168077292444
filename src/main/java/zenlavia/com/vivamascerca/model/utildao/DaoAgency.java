/*
 * Reads agency rows from the local database through CustomerServiceDB, either all at once or as a
 * background stream with search and paging. The static getListStoreAgency and getStore open a
 * connection, run one query and close the connection in finally before returning. For the streamed
 * form, a caller first stores the paging offset, search text and location with setDat, then calls
 * execute. execute builds the SQL from those fields on a background thread and passes each row to
 * the listener as it is read. The listener then gets onAllFinished or onError on the main thread.
 */
package zenlavia.com.vivamascerca.model.utildao;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.ResultHandler;
import com.zenlavia.database.sql.cond.Condition;

import zenlavia.com.vivamascerca.listener.OnListenerStoreAgency;
import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.utiladapter.ConnectionRequest;
import zenlavia.com.vivamascerca.util.utiladapter.RequestAsyn;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold the state that buildSql reads; the two static lookups use no instance state.
 */
public class DaoAgency {

    /**
     * Page size for LIMIT, taken from Conexion.LIMIT_LISTA in setDat; together with offsset, -1
     * turns paging off.
     */
    private int limit;
    private int offsset;
    /**
     * Text matched against fullName; null means no name filter.
     */
    private String cadenaBuscar;
    /**
     * Centre of the location box; null means no location filter.
     */
    private Location mLocation=null;

    /**
     * Returns every agency inside a square around loc, or every agency when Conexion.maxDistance
     * is zero or less. loc must be non-null whenever maxDistance is positive, since its
     * coordinates are read without a check. If the query throws, the stack trace is printed and
     * the rows collected so far are returned, so the caller gets a possibly empty list, never
     * null.
     */
    public static List<Agency> getListStoreAgency(Context context,Location loc){
        final List<Agency> opciones=new ArrayList<>();
        // No earlier filter exists here, so condition stays false and the box always opens the
        // WHERE clause.
        boolean condition = false;
        StringBuilder query = new StringBuilder();
        query.append(" SELECT * ");
        query.append(" FROM Agency ");

        if(Conexion.maxDistance>0){
            if(condition){
                query.append(" AND ");
            }else {
                query.append(" WHERE ");
            }

            double longitudeX1 = loc.getLongitude();
            // Dividing by 111000.0 turns maxDistance into degrees, about 111 km per degree. For
            // example, maxDistance 5550 gives 0.05, so longitude -77.03 yields the range -77.08 to
            // -76.98.
            longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

            double longitudeX2 = loc.getLongitude();
            longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

            // BETWEEN needs the smaller bound first; with a positive maxDistance the subtraction
            // already gives the smaller value, so the swap does not change the result.
            if (longitudeX1 > longitudeX2) {
                double longitudeX3=longitudeX1;
                longitudeX1=longitudeX2;
                longitudeX2=longitudeX3;
            }

            double latitudeY1 = loc.getLatitude();
            // The same degree offset is applied to latitude, so the box is square in degrees
            // rather than in ground distance.
            latitudeY1 = latitudeY1 - (Conexion.maxDistance / 111000.0);
            double latitudeY2 = loc.getLatitude();
            latitudeY2 = latitudeY2 + (Conexion.maxDistance / 111000.0);

            if (latitudeY1 > latitudeY2) {
                double latitudeY3=latitudeY1;
                latitudeY1=latitudeY2;
                latitudeY2=latitudeY3;
            }

            query.append("(longitude BETWEEN ");
            query.append(longitudeX1);
            query.append(" AND ");
            query.append(longitudeX2);
            query.append(")");
            query.append(" AND ");
            query.append("(latitud BETWEEN ");
            query.append(latitudeY1);
            query.append(" AND ");
            query.append(latitudeY2);
            query.append(")");
            Log.i("cond",query.toString());
        }

        Log.e("CONDITION ",query.toString());
        CustomerServiceDB vivaDB=new CustomerServiceDB(context);
        try {
            vivaDB.connect();
            String consulta=query.toString();
            // Rows arrive one at a time through handleObject and are appended in the order the
            // database returns them.
            ResultHandler<Agency> consultador=new ResultHandler<Agency>() {
                @Override
                public void handleObject(Agency resultado) {
                    opciones.add(resultado);
                }
            };
            vivaDB.select(consulta,Agency.class,consultador);
        } catch (EjecutionDBExcepcion excepcion) {
            excepcion.printStackTrace();
        }finally {
            // Closing in finally releases the connection whether the select succeeded or threw.
            vivaDB.close();
        }
        return opciones;
    }

    /**
     * Looks up one agency by id with a Condition rather than raw SQL; agencia stays null if the
     * query throws.
     */
    public static Agency getStore(Context context, long idAgencia){
        Agency agencia=null;
        CustomerServiceDB data=new CustomerServiceDB(context);
        try {
            data.connect();
            agencia=data.selectFirst(Agency.class, new Condition("idAgency=" + idAgencia));
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
        }finally {
            data.close();
        }
        return agencia;
    }


    /**
     * Must be called before execute, because buildSql reads these fields. The page size always
     * comes from Conexion.LIMIT_LISTA, and an offset of -1 turns off the LIMIT/OFFSET clause.
     */
    public void setDat(int offsset,String cadenaBuscar,Location location,long idService){
        this.limit = Conexion.LIMIT_LISTA;
        this.offsset=offsset;
        this.cadenaBuscar=cadenaBuscar;
        this.mLocation=location;
    }

    /**
     * Starts the query on an AsyncTask and returns at once with a RequestAsyn that wraps the task.
     * The listener's onIncident runs on the background thread for each row. onAllFinished or
     * onError runs afterwards on the main thread.
     */
    public ConnectionRequest execute(final Context context, final OnListenerStoreAgency onListenerStoreAgency){
        AsyncTask<Object,Object ,Object> asyncTask=new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CustomerServiceDB vivaDB=new CustomerServiceDB(context);
                try {
                    // buildSql runs inside doInBackground, so it reads the fields when the task
                    // runs, not when execute is called.
                    String sql=buildSql(false);
                    vivaDB.connect();
                    vivaDB.select(sql, Agency.class, new ResultHandler<Agency>() {
                        @Override
                        public void handleObject(Agency storeAgency) {
                            onListenerStoreAgency.onIncident(storeAgency);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning the exception passes it to onPostExecute, which uses a non-null
                    // result to mean failure.
                    return e;
                }finally {
                    vivaDB.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

                if(o==null){
                    try{
                        // An exception thrown by the listener's onAllFinished is caught and
                        // printed, so it does not escape onPostExecute.
                        onListenerStoreAgency.onAllFinished();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    onListenerStoreAgency.onError((Exception) o);
                }
            }
        };
        asyncTask.execute();

        return new RequestAsyn(asyncTask);
    }

    /**
     * Builds the SELECT from the current fields; contar selects count(*) instead of all columns. A
     * name filter comes first, then the location box joined with AND when both are present, then
     * paging.
     */
    private String buildSql(boolean contar){
        StringBuilder builder=new StringBuilder();
        builder.append("SELECT ");
        if(contar){
            builder.append("count(*) ");
        }else{
            builder.append(" * ");
        }
        builder.append("FROM ");
        builder.append("Agency ");
        boolean condition=false;
        StringBuilder concaCondition=new StringBuilder();
        if(cadenaBuscar!=null){
            if(condition){
                builder.append(" AND ");
            }else {
                builder.append(" WHERE ");
            }
            condition=true;
            // load stays false, so the OR branch is never taken and only one fullName pattern is
            // added.
            boolean load=false;
            if(cadenaBuscar!=null){
                if(load){
                    builder.append(" OR ");
                }
                // Example: the search text O'Hara becomes fullName like('%O''Hara%').
                builder.append(" fullName like(");
                builder.append("'%");
                // Escape quotes so the search text stays inside the SQL literal
                builder.append(cadenaBuscar.replace("'", "''"));
                builder.append("%')");
            }
        }

            // The box filter needs both a stored location and a positive maxDistance; otherwise no
            // location filter is added.
            if(mLocation !=null){
                if(Conexion.maxDistance>0){
                    if(condition){
                        builder.append(" AND ");
                    }else {
                        builder.append(" WHERE ");
                    }

                    double longitudeX = mLocation.getLongitude();
                    longitudeX = longitudeX - (Conexion.maxDistance / 111000.0);

                    double longitudeY = mLocation.getLongitude();
                    longitudeY = longitudeY + (Conexion.maxDistance / 111000.0);

                    if (longitudeX > longitudeY) {
                        double longitudeZ=longitudeX;
                        longitudeX=longitudeY;
                        longitudeY=longitudeZ;
                    }

                    double latitudeX = mLocation.getLatitude();
                    latitudeX = latitudeX - (Conexion.maxDistance / 111000.0);

                    double latitudeY = mLocation.getLatitude();
                    latitudeY = latitudeY + (Conexion.maxDistance / 111000.0);

                    if (latitudeX > latitudeY) {
                        double latitudeZ=latitudeX;
                        latitudeX=latitudeY;
                        latitudeY=latitudeZ;
                    }

                    builder.append("(longitude BETWEEN ");
                    builder.append(longitudeX);
                    builder.append(" AND ");
                    builder.append(longitudeY);
                    builder.append(")");
                    builder.append(" AND ");
                    builder.append("(latitud BETWEEN ");
                    builder.append(latitudeX);
                    builder.append(" AND ");
                    builder.append(latitudeY);
                    builder.append(")");
                    Log.i("cond",builder.toString());
                }
            }

        // If setDat was never called, both fields are still 0, so LIMIT 0 OFFSET 0 is appended.
        if(limit!=-1 && offsset!=-1){
            builder.append("LIMIT ");
            builder.append(String.valueOf(limit));
            builder.append(" ");
            builder.append("OFFSET ");
            builder.append(String.valueOf(offsset));
        }
        Log.e(getClass().getSimpleName(),"SQL:"+builder.toString());
        return  builder.toString();
    }
}
