/*
 * Downloads one table's JSON from the server and writes it to the local database through
 * CustomerServiceDB, reporting the outcome as a TipoMensaje. descargarJson starts a worker thread
 * that fetches the body through JsonPostGet, checks it, and calls the save method chosen by the
 * TipoTabla. Meanwhile the calling thread polls the shared volatile flag sw every 100 ms. The
 * worker or save method that ends the run stores the outcome in tipoMensaje and then sets sw to 1,
 * which releases the caller. Set the public field order before calling descargarJson when a
 * descending sort column should be sent.
 */
package zenlavia.com.vivamascerca.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.sql.cond.Condition;
import com.google.gson.Gson;

import zenlavia.com.vivamascerca.enttipe.TipoMensaje;
import zenlavia.com.vivamascerca.enttipe.TipoTabla;
import zenlavia.com.vivamascerca.model.Agency;
import zenlavia.com.vivamascerca.model.CustomerServiceDB;
import zenlavia.com.vivamascerca.model.RelStoreService;
import zenlavia.com.vivamascerca.model.ServiceViva;
import zenlavia.com.vivamascerca.model.Stores;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Obtener_Json_Files {
	
	/**
	 * Keys read from server JSON: success and message in replies that are objects, and servicios
	 * inside each store.
	 */
	private static String SUCCESS = "success";
	private static String MESSAGE = "message";
	private static String DATA_ARRAY = "data";
	private static String SERVICIOS = "servicios";
	public ProgressDialog progressDialog;
	private String jObjectJson;
	/**
	 * Completion flag: descargarJson resets it to 0 and waits until the worker or a save method
	 * sets it to 1. It is volatile so that the polling thread sees that write.
	 */
	public volatile int sw;
	 /**
	  * Read by the worker only when limit is non-zero; it decides whether columna is sent as the
	  * orderDes header.
	  */
	 public boolean order;
	private TipoMensaje tipoMensaje;
	private TipoTabla reqTablas;
	
	public Obtener_Json_Files() {
	}


	/**
	 * Blocks the calling thread until the download and save finish, so callers run it off the main
	 * thread. A non-zero limit selects the paged request with ofsset and columna, and zero selects
	 * the plain GET.
	 */
	public TipoMensaje descargarJson(final Activity activity,final String condition,final int ofsset,final int limit,TipoTabla tabla, final String columna){
		tipoMensaje=TipoMensaje.VACIO;
		sw=0;
		reqTablas =tabla;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Log.e("condition",condition);
					JsonPostGet json = new JsonPostGet();
					if (limit!=0){
						jObjectJson = json.getGetOffsetLimit(condition, activity,limit,ofsset,order,columna);
					}else {
						jObjectJson = json.getGetURL(condition,activity,true);
					}
					Log.e("condition",condition);
					 // Null (an exception in getGetURL) and empty (a failure in getGetOffsetLimit
					 // or a non-200 status) both count as the server being down.
					 if (jObjectJson != null && !jObjectJson.equals("")) {
	
							boolean successreps = true;
							JSONObject verificandoJson = null;
							// Only a body that is an object can carry a success flag; a body that
							// is an array is taken as success. An object body whose success is
							// true or missing goes on to the JSONArray parse below, which throws,
							// and the catch then reports SERVIDOR_CAIDO.
							if (jObjectJson.charAt(0) != '[') {
								verificandoJson = new JSONObject(jObjectJson);
								if (verificandoJson.has(SUCCESS)) {
									successreps = verificandoJson.getBoolean(SUCCESS);
								}
							}
	
							if (successreps) {
								// An empty array means there is nothing to store, so it is
								// reported as GUARDADO without opening the database, and existing
								// rows stay as they are.
								if (!jObjectJson.equals("[]")) {
									switch (reqTablas) {
										case Servicios:
											saveServiceViva(new JSONArray(jObjectJson), activity);
											break;
										case puntos_servicio:
											saveStore(new JSONArray(jObjectJson), activity);
											break;
										case puntos_cobranza:
											saveAgencia(new JSONArray(jObjectJson), activity);
											break;
									}
	
	
								} else {
									tipoMensaje = TipoMensaje.GUARDADO;
									sw = 1;
								}
							} else {
								// Reached only for an object body whose success is false; its
								// message text is left in Conexion.MENSAJE_ERROR for the caller to
								// show.
								Conexion.MENSAJE_ERROR = verificandoJson.getString(MESSAGE);
								tipoMensaje = TipoMensaje.ENVIADO_ERROR;
								sw = 1;
							}
	
	
						} else {
							tipoMensaje = TipoMensaje.SERVIDOR_CAIDO;
							sw = 1;
						}
				} catch (Exception e) {
					e.printStackTrace();
					// A body that cannot be read, or an error without its message, is a failure.
					tipoMensaje = TipoMensaje.SERVIDOR_CAIDO;
					sw = 1;
				}
			}
	
		});
		thread.start();
		// Block until the worker thread signals completion through sw
		while(sw!=1){
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		Log.i("jso",tipoMensaje.name());
		return tipoMensaje;		
	}
	
	/**
	 * For each store, replaces its service relations and then inserts or updates the store by
	 * idStore. A database error skips only that store. Any other exception, such as a missing
	 * "servicios" key, ends the loop and is reported as SERVIDOR_CAIDO.
	 */
	public void saveStore(JSONArray jsonArray,Activity activity){
		CustomerServiceDB data = new CustomerServiceDB(activity);
		try {
			data.connect();
			int cont = jsonArray.length();
			if (cont > 0) {
				for (int i = 0; i < cont; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					try {
						Gson gson = new Gson();
						Stores option = gson.fromJson(jsonObject.toString(), Stores.class);

						JSONArray jaUnit = new JSONArray(jsonObject.get(SERVICIOS).toString());
						int limitRel = jaUnit.length();
						// Replace the store's service relations with the received ones
						List<RelStoreService> listRel = data.select(RelStoreService.class, new Condition("idStore=" + option.getIdStore()));
						Iterator<RelStoreService> iterator = listRel.iterator();
						while (iterator.hasNext()) {
							RelStoreService itemRel = iterator.next();
							data.delete(RelStoreService.class,new Condition("idStore=" + itemRel.getIdStore()));
						}
						for (int j = 0; j < limitRel; j++) {
							RelStoreService itemRel = new RelStoreService();
							JSONObject joRel = jaUnit.getJSONObject(j);
							itemRel.setIdStore(option.getIdStore());
							itemRel.setIdService(joRel.getLong("idServicio"));
							data.insert(itemRel);
						}

						// Each store is inserted or updated after its relations are written. A
						// store missing from the response keeps both its row and its relations.
						Stores storeAnt = data.selectFirst(Stores.class,new Condition("idStore=" + option.getIdStore()));
						if (storeAnt == null)
							data.insert(option);
						else
							data.update(option,new Condition("idStore=" + option.getIdStore()));
						Log.i("store", option.toString());

					} catch (EjecutionDBExcepcion e) {
						e.printStackTrace();
					}
				}

			}
			tipoMensaje=TipoMensaje.GUARDADO;
			sw=1;
		} catch (Exception e) {
			e.printStackTrace();
			tipoMensaje=TipoMensaje.SERVIDOR_CAIDO;
			sw=1;
		} finally {
			data.close();
		}
	}



	/**
	 * Replaces the whole ServiceViva table: every existing row is deleted before the received
	 * services are inserted. A database error on one insert skips only that service, and any other
	 * exception reports SERVIDOR_CAIDO.
	 */
	public void saveServiceViva(JSONArray jsonArray,Activity activity){
		CustomerServiceDB data = new CustomerServiceDB(activity);
		try {
			data.connect();
			List<ServiceViva> ccn = data.select(ServiceViva.class);
			Iterator<ServiceViva> iterator = ccn.iterator();
			while (iterator.hasNext()) {
				ServiceViva clasificador = iterator.next();
				data.delete(ServiceViva.class,new Condition("idService=" + clasificador.getIdService()));
			}
			int cont = jsonArray.length();
			if (cont > 0) {
				for (int i = 0; i < cont; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					try {
						Gson gson = new Gson();
						ServiceViva option = gson.fromJson(jsonObject.toString(), ServiceViva.class);
						data.insert(option);

					} catch (EjecutionDBExcepcion e) {
						e.printStackTrace();
					}
				}

			}
			tipoMensaje=TipoMensaje.GUARDADO;
			sw=1;
		} catch (Exception e) {
			e.printStackTrace();
			tipoMensaje=TipoMensaje.SERVIDOR_CAIDO;
			sw=1;
		} finally {
			data.close();
		}
	}

	/**
	 * Inserts or updates each agency, keyed by idAgency. Unlike services, agencies missing from
	 * the response are not deleted. A database error skips only that agency.
	 */
	public void saveAgencia(JSONArray jsonArray,Activity activity){
		CustomerServiceDB data = new CustomerServiceDB(activity);
		try {
			data.connect();
			int cont = jsonArray.length();
			if (cont > 0) {
				for (int i = 0; i < cont; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					try {
						Gson gson = new Gson();
						Agency option = gson.fromJson(jsonObject.toString(), Agency.class);
						Agency agency_ant = data.selectFirst(Agency.class,new Condition("idAgency=" + option.getIdAgency()));
						if (agency_ant == null)
							data.insert(option);
						else
							data.update(option,new Condition("idAgency=" + option.getIdAgency()));

						Log.e("saveAgencia", option.toString());

					} catch (EjecutionDBExcepcion e) {
						e.printStackTrace();
					}
				}

			}
			tipoMensaje=TipoMensaje.GUARDADO;
			sw=1;
		} catch (Exception e) {
			e.printStackTrace();
			tipoMensaje=TipoMensaje.SERVIDOR_CAIDO;
			sw=1;
		} finally {
			data.close();
		}
	}


	
	 /**
	  * Opens a GET connection that follows redirects and returns its input stream for status 200,
	  * or null for any other status. A URL that is not HTTP, or any failure while connecting,
	  * surfaces as an IOException. The caller owns the returned stream and must close it.
	  */
	 public  InputStream OpenHttpConnection(String urlString) throws IOException {
		    InputStream in = null;

		    URL url = new URL(urlString);
		    URLConnection conn =url.openConnection();

		    if (!(conn instanceof HttpURLConnection))
		                                 throw new IOException("Not an HTTP connection");

		    try{
		        HttpURLConnection httpConn = (HttpURLConnection) conn;
		        httpConn.setAllowUserInteraction(false);
		        httpConn.setInstanceFollowRedirects(true);
		        httpConn.setRequestMethod("GET");
		        httpConn.connect();
		        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		            in = httpConn.getInputStream();
		        }
		    }
		    catch (Exception ex)
		    {throw new IOException("Error connecting");
		    }
		    return in;
		    }
}
