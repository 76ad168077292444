/*
 * Finds stores in the local database that lie inside a square of Conexion.maxDistance around a
 * location, with an optional filter for stores that offer given services. Each query method builds
 * its SQL, opens a CustomerServiceDB connection, runs the query and closes the connection in
 * finally. Some methods return the whole list. The others go through the rows and keep the one
 * with the smallest UtilCuadrante.distanceFrom value to the location. The box is a coarse filter
 * in degrees, and the nearest-store loops then do the exact ranking.
 */
package zenlavia.com.vivamascerca.model.utildao;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.ResultHandler;
import com.zenlavia.database.sql.cond.Condition;

import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.model.ServiceViva;
import zenlavia.com.vivamascerca.model.Stores;
import zenlavia.com.vivamascerca.net.Conexion;
import zenlavia.com.vivamascerca.util.UtilCuadrante;

import java.util.ArrayList;
import java.util.List;

public class DaoCompuesto {

    /**
     * Returns the stores in the box around loc that offer at least one service in list_service; an
     * empty list means no service filter. loc must be non-null whenever maxDistance is positive.
     * On a query failure the stack trace is printed and whatever rows were collected are returned,
     * so the result is never null.
     */
    public static List<Stores> getListStoreCuadrante(Context context, long idStore, List<ServiceViva> list_service, Location loc){
        final List<Stores> opciones=new ArrayList<>();
        String fksService= "";
        boolean buscarService = false;
        boolean condition = false;
        // Builds a comma-separated id list: services 3 and 7 give "3,7," here, and the trailing
        // comma is then cut off to give "3,7".
        for(ServiceViva item:list_service){
            fksService+=item.getIdService()+",";
        }
        // The size check keeps substring from running on an empty string, where length()-1 would
        // be -1.
        if (list_service.size()>0) {
            buscarService=true;
            fksService = fksService.substring(0,fksService.length()-1);
        }
        StringBuilder query = new StringBuilder();
        query.append(" SELECT * ");
        query.append(" FROM Stores ");
        // The subquery matches stores linked to any listed service in RelStoreService; DISTINCT
        // drops stores that appear once per matching service.
        if (buscarService){
            query.append(" WHERE idStore");
            query.append("  IN ( ");
            query.append(" SELECT DISTINCT idStore ");
            query.append(" FROM RelStoreService ");
            query.append(" WHERE  idService IN ("+fksService+"))");
            condition = true;
        }

        // When both filters apply, the box is joined with AND; with neither, the query returns
        // every store.
        if(Conexion.maxDistance>0){
            if(condition){
                query.append(" AND ");
            }else {
                query.append(" WHERE ");
            }

            double longitudeX1 = loc.getLongitude();
            // maxDistance / 111000.0 is a degree offset at about 111 km per degree. For example,
            // 2220 gives 0.02, so latitude -12.05 gives the range -12.07 to -12.03.
            longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

            double longitudeX2 = loc.getLongitude();
            longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

            // With a positive maxDistance the bounds already come out in ascending order, which
            // BETWEEN needs; the swap does not change them.
            if (longitudeX1 > longitudeX2) {
                double longitudeX3=longitudeX1;
                longitudeX1=longitudeX2;
                longitudeX2=longitudeX3;
            }

            double latitudeY1 = loc.getLatitude();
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
            // Each row is added to the result list as the database returns it.
            ResultHandler<Stores> consultador=new ResultHandler<Stores>() {
                @Override
                public void handleObject(Stores resultado) {
                    opciones.add(resultado);
                }
            };
            vivaDB.select(consulta,Stores.class,consultador);
        } catch (EjecutionDBExcepcion excepcion) {
            excepcion.printStackTrace();
        }finally {
            vivaDB.close();
        }
        return opciones;
    }

    /**
     * Same as getListStoreCuadrante but for a single service, so the service filter is always
     * present and the box is always joined with AND. service must be non-null.
     */
    public static List<Stores> getListStoreCuadranteService(Context context, long idStore, ServiceViva service, Location loc){
        final List<Stores> opciones=new ArrayList<>();
        boolean buscarService = true;
        boolean condition = false;
        StringBuilder query = new StringBuilder();
        query.append(" SELECT * ");
        query.append(" FROM Stores ");
        // buscarService is fixed to true, so this branch always runs and condition becomes true.
        if (buscarService) {
            query.append(" WHERE idStore");
            query.append("  IN ( ");
            query.append(" SELECT DISTINCT idStore ");
            query.append(" FROM RelStoreService ");
            // Uses equality instead of IN, since only one id is matched.
            query.append(" WHERE  idService="+service.getIdService()+")");
            condition = true;
        }
        if(Conexion.maxDistance>0){
            if(condition){
                query.append(" AND ");
            }else {
                query.append(" WHERE ");
            }
            double longitudeX1 = loc.getLongitude();
            longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);
            double longitudeX2 = loc.getLongitude();
            longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);
            if (longitudeX1 > longitudeX2) {
                double longitudeX3=longitudeX1;
                longitudeX1=longitudeX2;
                longitudeX2=longitudeX3;
            }
            double latitudeY1 = loc.getLatitude();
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
            ResultHandler<Stores> consultador=new ResultHandler<Stores>() {
                @Override
                public void handleObject(Stores resultado) {
                    opciones.add(resultado);
                }
            };
            vivaDB.select(consulta,Stores.class,consultador);
        } catch (EjecutionDBExcepcion excepcion) {
            excepcion.printStackTrace();
        }finally {
            vivaDB.close();
        }
        return opciones;
    }


    /**
     * Runs the same query as getListStoreCuadrante and returns only the nearest match, or null
     * when no store matches or the query throws.
     */
    public static Stores getListStoreCuadranteCercano(Context context, long idStore, List<ServiceViva> list_service, Location loc){
        final List<Stores> opciones=new ArrayList<>();
        Stores storeCercano = null;
        String fksService= "";
        boolean buscarService = false;
        boolean condition = false;
        for(ServiceViva item:list_service){
            fksService+=item.getIdService()+",";
        }
        if (list_service.size()>0) {
            buscarService=true;
            fksService = fksService.substring(0,fksService.length()-1);
        }
        StringBuilder query = new StringBuilder();
        query.append(" SELECT * ");
        query.append(" FROM Stores ");
        if (buscarService){
            query.append(" WHERE idStore");
            query.append("  IN ( ");
            query.append(" SELECT DISTINCT idStore ");
            query.append(" FROM RelStoreService ");
            query.append(" WHERE  idService IN ("+fksService+"))");
            condition = true;
        }

        if(Conexion.maxDistance>0){
            if(condition){
                query.append(" AND ");
            }else {
                query.append(" WHERE ");
            }

            double longitudeX1 = loc.getLongitude();
            longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

            double longitudeX2 = loc.getLongitude();
            longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

            if (longitudeX1 > longitudeX2) {
                double longitudeX3=longitudeX1;
                longitudeX1=longitudeX2;
                longitudeX2=longitudeX3;
            }

            double latitudeY1 = loc.getLatitude();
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
            ResultHandler<Stores> consultador=new ResultHandler<Stores>() {
                @Override
                public void handleObject(Stores resultado) {
                    opciones.add(resultado);
                }
            };
            vivaDB.select(consulta,Stores.class,consultador);
            // -1 marks that no store has been measured yet, so the first store is always taken as
            // the starting best.
            float distanciaAnterior = -1;
            // Keep the store closest to loc
            for (Stores item:opciones){
                Location storeLoc = new Location("");
                storeLoc.setLongitude(item.getLongitude());
                storeLoc.setLatitude(item.getLatitud());
                float tempDistance = UtilCuadrante.distanceFrom(loc, storeLoc);
                if (distanciaAnterior != -1){
                    // The strict less-than keeps the earlier store on a tie, so the result follows
                    // the query order among equal distances.
                    if (tempDistance < distanciaAnterior){
                        distanciaAnterior = tempDistance;
                        storeCercano = item;
                    }
                } else {
                    distanciaAnterior = tempDistance;
                    storeCercano = item;
                }
            }
        } catch (EjecutionDBExcepcion excepcion) {
            excepcion.printStackTrace();
        }finally {
            vivaDB.close();
        }
        // storeCercano is set only inside the loop, so an empty result leaves it null.
        return storeCercano;
    }

    /**
     * Single-service form of getListStoreCuadranteCercano: it filters by one service id and then
     * keeps the nearest store. It returns null when nothing matches or the select throws.
     */
    public static Stores getListStoreCuadranteCercanoService(Context context, long idStore, ServiceViva service, Location loc){
        final List<Stores> opciones=new ArrayList<>();
        Stores storeCercano = null;
        boolean buscarService = true;
        boolean condition = false;
        StringBuilder query = new StringBuilder();
        query.append(" SELECT * ");
        query.append(" FROM Stores ");
        if (buscarService){
            query.append(" WHERE idStore");
            query.append("  IN ( ");
            query.append(" SELECT DISTINCT idStore ");
            query.append(" FROM RelStoreService ");
            query.append(" WHERE  idService=");
            // The id is appended on its own, which gives the same SQL text as the string
            // concatenation in getListStoreCuadranteService.
            query.append(service.getIdService());
            query.append(")");
            condition = true;
        }
        if(Conexion.maxDistance>0){
            if(condition){
                query.append(" AND ");
            }else {
                query.append(" WHERE ");
            }

            double longitudeX1 = loc.getLongitude();
            longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

            double longitudeX2 = loc.getLongitude();
            longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

            if (longitudeX1 > longitudeX2) {
                double longitudeX3=longitudeX1;
                longitudeX1=longitudeX2;
                longitudeX2=longitudeX3;
            }

            double latitudeY1 = loc.getLatitude();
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
            ResultHandler<Stores> consultador=new ResultHandler<Stores>() {
                @Override
                public void handleObject(Stores resultado) {
                    opciones.add(resultado);
                }
            };
            vivaDB.select(consulta,Stores.class,consultador);
            // Same sentinel as above: -1 means no distance has been stored yet.
            float distanciaAnterior = -1;
            // Keep the store closest to loc
            for (Stores item:opciones){
                Location storeLoc = new Location("");
                storeLoc.setLongitude(item.getLongitude());
                storeLoc.setLatitude(item.getLatitud());
                float tempDistance = UtilCuadrante.distanceFrom(loc, storeLoc);
                if (distanciaAnterior != -1){
                    // Ties keep the store seen first.
                    if (tempDistance < distanciaAnterior){
                        distanciaAnterior = tempDistance;
                        storeCercano = item;
                    }
                } else {
                    distanciaAnterior = tempDistance;
                    storeCercano = item;
                }
            }
        } catch (EjecutionDBExcepcion excepcion) {
            excepcion.printStackTrace();
        }finally {
            vivaDB.close();
        }
        return storeCercano;
    }

    /**
     * Nearest store inside the box around loc, searching all stores with no service filter.
     * Returns null for a null loc, when the box is empty or when the query throws. If maxDistance
     * is zero or less, the blank Stores created below is returned instead.
     */
    public static Stores buscarEstacionCercana(Activity context,Location loc){
        Stores actual;
        if(loc!=null){
            actual=new Stores();
            CustomerServiceDB data=new CustomerServiceDB(context);
            try {
                data.connect();
                StringBuilder builderSql=new StringBuilder();
                // The box is built as a bare condition with no SELECT, because data.select with a
                // Condition adds the table part itself.
                if(Conexion.maxDistance>0){

                    double longitudeX1 = loc.getLongitude();
                    longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

                    double longitudeX2 = loc.getLongitude();
                    longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

                    if (longitudeX1 > longitudeX2) {
                        double longitudeX3=longitudeX1;
                        longitudeX1=longitudeX2;
                        longitudeX2=longitudeX3;
                    }

                    double latitudeY1 = loc.getLatitude();
                    latitudeY1 = latitudeY1 - (Conexion.maxDistance / 111000.0);

                    double latitudeY2 = loc.getLatitude();
                    latitudeY2 = latitudeY2 + (Conexion.maxDistance / 111000.0);

                    if (latitudeY1 > latitudeY2) {
                        double latitudeY3=latitudeY1;
                        latitudeY1=latitudeY2;
                        latitudeY2=latitudeY3;
                    }

                    builderSql.append("(longitude BETWEEN ");
                    builderSql.append(longitudeX1);
                    builderSql.append(" AND ");
                    builderSql.append(longitudeX2);
                    builderSql.append(")");
                    builderSql.append(" AND ");
                    builderSql.append("(latitud BETWEEN ");
                    builderSql.append(latitudeY1);
                    builderSql.append(" AND ");
                    builderSql.append(latitudeY2);
                    builderSql.append(")");

                    // -1 marks that no store has been measured yet.
                    float distanciaAnterior = -1;

                    Log.i("cond",builderSql.toString());
                    List<Stores> listEstaciones=data.select(Stores.class,new Condition(builderSql.toString()));
                    // An empty result sets actual to null; the loop below does not run, so null is
                    // returned.
                    if(listEstaciones.size()==0){
                        actual=null;
                    }

                    for(Stores item: listEstaciones){

                        Location storeLoc = new Location("");
                        storeLoc.setLongitude(item.getLongitude());
                        storeLoc.setLatitude(item.getLatitud());

                        float tempDistance = UtilCuadrante.distanceFrom(loc, storeLoc);


                        // Replaces the current best only on a strictly smaller distance, so among
                        // equal distances the first row wins.
                        if (distanciaAnterior != -1){
                            if (tempDistance < distanciaAnterior){
                                distanciaAnterior = tempDistance;
                                actual=item;
                            }
                        } else {
                            distanciaAnterior = tempDistance;
                            actual=item;

                        }
                    }
                }

            } catch (EjecutionDBExcepcion excepcion) {
                excepcion.printStackTrace();
                // A failure discards any store chosen so far and returns null.
                actual=null;
            }finally {
                data.close();
            }
        }else{
            actual=null;
        }
        return actual;
    }

    /**
     * Returns every store inside the box around loc. It returns null when loc is null and an empty
     * list when maxDistance is zero or less. If the query throws, the empty list created below is
     * returned.
     */
    public static List<Stores> buscarEstacionesCercana(Activity context,Location loc){
        List<Stores> list_estacion=null;
        if(loc!=null){
            // Starting with an empty list gives the maxDistance and failure paths a non-null
            // result.
            list_estacion=new ArrayList<Stores>();
            CustomerServiceDB data=new CustomerServiceDB(context);
            try {
                data.connect();
                StringBuilder builderSql=new StringBuilder();
                if(Conexion.maxDistance>0){

                    double longitudeX1 = loc.getLongitude();
                    longitudeX1 = longitudeX1 - (Conexion.maxDistance / 111000.0);

                    double longitudeX2 = loc.getLongitude();
                    longitudeX2 = longitudeX2 + (Conexion.maxDistance / 111000.0);

                    if (longitudeX1 > longitudeX2) {
                        double longitudeX3=longitudeX1;
                        longitudeX1=longitudeX2;
                        longitudeX2=longitudeX3;
                    }

                    double latitudeY1 = loc.getLatitude();
                    latitudeY1 = latitudeY1 - (Conexion.maxDistance / 111000.0);

                    double latitudeY2 = loc.getLatitude();
                    latitudeY2 = latitudeY2 + (Conexion.maxDistance / 111000.0);

                    if (latitudeY1 > latitudeY2) {
                        double latitudeY3=latitudeY1;
                        latitudeY1=latitudeY2;
                        latitudeY2=latitudeY3;
                    }

                    builderSql.append("(longitude BETWEEN ");
                    builderSql.append(longitudeX1);
                    builderSql.append(" AND ");
                    builderSql.append(longitudeX2);
                    builderSql.append(")");
                    builderSql.append(" AND ");
                    builderSql.append("(latitud BETWEEN ");
                    builderSql.append(latitudeY1);
                    builderSql.append(" AND ");
                    builderSql.append(latitudeY2);
                    builderSql.append(")");

                    Log.i("builderSql",builderSql.toString());
                    // Replaces the empty list with the rows returned by the select.
                    list_estacion =data.select(Stores.class,new Condition(builderSql.toString()));
                }

            } catch (EjecutionDBExcepcion excepcion) {
                excepcion.printStackTrace();
            }finally {
                data.close();
            }
        }
        // Callers must handle null, which happens only when loc was null.
        return list_estacion;
    }

}
