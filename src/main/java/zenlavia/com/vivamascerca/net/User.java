/*
 * Asks the server which local tables need refreshing and reports the result to an
 * OnListenerUsuario. executeClasificadores shows a cancellable progress dialog and runs an
 * AsyncTask that fetches the URL stored by setUrkConexion, so that setter must be called first.
 * setUpdate turns the returned array of table names into flags, and onPostExecute passes those
 * flags to the listener on GUARDADO, or the TipoMensaje for any other outcome.
 */
package zenlavia.com.vivamascerca.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import zenlavia.com.vivamascerca.R;
import zenlavia.com.vivamascerca.dialog.DialogProgressCustom;
import zenlavia.com.vivamascerca.enttipe.TipoMensaje;
import zenlavia.com.vivamascerca.listener.OnDialogListener;
import zenlavia.com.vivamascerca.listener.OnListenerUsuario;
import zenlavia.com.vivamascerca.util.VerificarInternet;

import org.json.JSONArray;
import org.json.JSONException;

public class User {
	private OnListenerUsuario mListenerUsuario;
	private DialogProgressCustom mDialogProgress;
	private String strUrlConexion;
	private TipoMensaje tipoMensaje;
	private static String SUCCESS = "success";
	private static String SESSION = "sessionId";
	private static String UPDATES    = "updates";
    private String strLogin;
	private AsyncTask<String, Void, String> asyncTask;
	private OnDialogListener mListenerDialog;
	private String jObjectJson;
	public User() {

	}
	
	public void setUrkConexion(String strUrlConexion) {
		this.strUrlConexion = strUrlConexion;
		Log.i("strUrlConexion", this.strUrlConexion);
	}
	public void setLogin(String login) {
		this.strLogin = login;
	}

	public void executeClasificadores(final Activity mActivity,OnListenerUsuario listenerUsuario){
		this.mListenerUsuario=listenerUsuario;
		tipoMensaje= TipoMensaje.NULO;
		mListenerDialog= new OnDialogListener() {
			
			@Override
			public void onCancel() {
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this
				// CANCELADO report takes the place of the one from onPostExecute.
				asyncTask.cancel(true);
				tipoMensaje=TipoMensaje.CANCELADO;
				mListenerUsuario.onUsuarioMensaje(tipoMensaje);				
				mDialogProgress.cancel();
			}
		};
		mDialogProgress=new DialogProgressCustom(mActivity, R.mipmap.ic_logo,true,mActivity.getResources().getString(R.string.verificando_nuevos), false,mListenerDialog);
		mDialogProgress.show();
		asyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {}
			@Override
			protected String doInBackground(String... arg0) {
				if (VerificarInternet.verificaConexion(mActivity)) {
					JsonPostGet json = new JsonPostGet();
					// A 401 returns the error text, which fails the JSONArray parse below and
					// becomes SERVIDOR_CAIDO. A null from an exception takes the else branch to
					// the same result.
					jObjectJson = json.getGetURL(strUrlConexion ,mActivity,false);
						if (jObjectJson != null && !jObjectJson.equals("")) {
							try {
								JSONArray jObjet = new JSONArray(jObjectJson);
								setUpdate(mActivity,jObjet);
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not the list of tables counts as a server failure.
								tipoMensaje=TipoMensaje.SERVIDOR_CAIDO;
							}								
						}else tipoMensaje=TipoMensaje.SERVIDOR_CAIDO;
					}else tipoMensaje=TipoMensaje.SIN_INTERNET;
				return null;
			}		 
		    
			@Override
			protected void onPostExecute(String result) {
				// Polls until the background work has set a result. Because onPostExecute runs on
				// the main thread, the UI is blocked while it waits.
				while(tipoMensaje==TipoMensaje.NULO){
	                try {
	                    Thread.sleep(100);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
				
				Log.e("tipo mensaje", tipoMensaje.name());
				if (tipoMensaje!=TipoMensaje.GUARDADO){
					mListenerUsuario.onUsuarioMensaje(tipoMensaje);	
					mDialogProgress.cancel();
				}
				else {					
					mListenerUsuario.onUsuarioIdentificado(idSession,actualizar,cla_disp_actuzalizar);
					mDialogProgress.cancel();
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		};

		asyncTask.execute();
	} 
	/**
	 * True when at least one name from the server matched a known table.
	 */
	private boolean actualizar;
	private boolean[] cla_disp_actuzalizar;
	private String idSession;
 // Marks which of the known tables are listed by the server as needing an update
 public void setUpdate(Activity activity, JSONArray jsonArray){
		Log.e("json_user",jsonArray.toString());
		actualizar=false;
		try {
			int cont = jsonArray.length();
			// Sized to Conexion.TABLAS_ACTUALIZAR, so index i flags that table, and names that
			// match no table are ignored. Example: with three tables and a reply holding only the
			// second table's name, the flags are false, true, false and actualizar is true.
			cla_disp_actuzalizar = new boolean[Conexion.TABLAS_ACTUALIZAR.length];
			for (int index = 0; index < cont; index++) {
				String name = jsonArray.get(index).toString();
				int limit = Conexion.TABLAS_ACTUALIZAR.length;
				for (int index_a = 0; index_a < limit; index_a++) {
					if (name.equals(Conexion.TABLAS_ACTUALIZAR[index_a].name())){
						cla_disp_actuzalizar[index_a] = true;
						actualizar = true;
					}
				}
			}
			tipoMensaje=TipoMensaje.GUARDADO;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
