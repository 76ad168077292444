/*
 * Returns the services linked to one store: it reads the store's rows from the RelStoreService
 * link table, then loads each linked ServiceViva by id over the same connection, which is opened
 * first and closed in finally on every path.
 */
package zenlavia.com.vivamascerca.model.utildao;

import android.content.Context;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.cond.Condition;

import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.model.RelStoreService;
import zenlavia.com.vivamascerca.model.ServiceViva;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoRelStoreService {
    public static List<ServiceViva> getListService(Context context,long idStore) {
        List<ServiceViva> list = new ArrayList<>();
        CustomerServiceDB data = new CustomerServiceDB(context);
        try {
            data.connect();
            List<RelStoreService> listRel;
            listRel = data.select(RelStoreService.class,new Condition("idStore="+idStore));
            Iterator<RelStoreService> iterator = listRel.iterator();
            while(iterator.hasNext()){
                RelStoreService item = iterator.next();
                // One query per link row; a link whose service row is not found is skipped, so the
                // result can be shorter than the link list.
                ServiceViva itemService = data.selectFirst(ServiceViva.class,new Condition("idService="+item.getIdService()));
                if(itemService!=null){
                    list.add(itemService);
                }
            }
        } catch (EjecutionDBExcepcion e) {
            e.printStackTrace();
            // On a database error the services gathered so far are returned, possibly none, and
            // finally still closes the connection before this return.
            return list;
        } finally {
            data.close();
        }
        return list;
    }
}
