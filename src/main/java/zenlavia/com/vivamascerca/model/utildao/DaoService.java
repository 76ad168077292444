/*
 * Reads ServiceViva rows through a connection opened per call and closed in finally: one method
 * lists the services whose audEnabled column is 1, the other fetches a single service by id.
 */
package zenlavia.com.vivamascerca.model.utildao;

import android.content.Context;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.cond.Condition;

import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.model.ServiceViva;

import java.util.ArrayList;
import java.util.List;

public class DaoService {
    public static List<ServiceViva> getListService(Context context) {
        List<ServiceViva> list = new ArrayList<>();
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            list = data.select(ServiceViva.class,new Condition("audEnabled="+1));
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            // On a database error the initial empty list is returned, since the select never
            // assigned it.
            return list;
        } finally {
            data.close();
        }
        return list;
    }

    public static ServiceViva getService(Context context, long idService) {
        ServiceViva item = null;
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            item = data.selectFirst(ServiceViva.class,new Condition("idService="+idService));
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            // Null here and at the end means either a database error or no row with that
            // idService.
            return item;
        } finally {
            data.close();
        }
        return item;
    }
}
