/*
 * Opens the app's SQLite file in a private directory and, through createTables, creates tables for
 * Stores, RelStoreService, ServiceViva and Agency in that order; refreshTables does nothing.
 */
package zenlavia.com.vivamascerca.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenlavia.database.ConectorDB;
import com.zenlavia.database.Configuration;
import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.event.DataBaseListener;

import java.io.File;

public class CustomerServiceDB extends ConectorDB {
	public CustomerServiceDB(final Context context) {
		// getDir creates the private database directory when missing, so the file path passed to
		// Configuration is valid on first run.
		super (
			context, 
			new Configuration( 
				context.getDir("database", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+"vivamascerca.sqlitle"
			), 
			new DataBaseListener() {
				@Override
				public void refreshTables(SQLiteDatabase db) {}
				
				@Override
				public void createTables(SQLiteDatabase db) {
					// All four statements share one try, so if one fails the rest are skipped and
					// only a stack trace is printed.
					try {
						Log.i("Psth", db.getPath());
						db.execSQL( ConectorDB.generateSQLCreateTable( Stores.class ));
						db.execSQL( ConectorDB.generateSQLCreateTable( RelStoreService.class ));
						db.execSQL( ConectorDB.generateSQLCreateTable( ServiceViva.class ));
						db.execSQL( ConectorDB.generateSQLCreateTable( Agency.class ));
					} catch (EjecutionDBExcepcion e) {
						e.printStackTrace();
					}
				}
			}
		);
	}
}
