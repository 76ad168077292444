/*
 * Builds GET and POST requests to Conexion.DIRECCION_URL plus a path given by the caller, using
 * the Apache HttpClient with a new client for each call. Each method returns the body as text or
 * as a parsed JSONObject. No state is shared between calls, so the methods can run in any order,
 * but each one blocks on the network, and the callers shown run them off the main thread. The two
 * GET variants fail differently: getGetURL returns null when the exchange throws, while
 * getGetOffsetLimit logs the exception and returns whatever was buffered, normally an empty
 * string.
 */
package zenlavia.com.vivamascerca.net;

import android.app.Activity;
import android.util.Log;

import zenlavia.com.vivamascerca.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain HTTP helpers that append the given path to Conexion.DIRECCION_URL. The three POST methods
 * return the parsed response of their own request, or null after any exception.
 */
public class JsonPostGet {

	/**
	 * Asks for gzip and decompresses only when the response's Content-Encoding header says gzip.
	 * The result depends on the outcome: status 200 gives the body, 401 gives the app's localized
	 * error text, any other status gives an empty string, and a protocol or I/O exception gives
	 * null.
	 */
	public String getGetURL(final String condition,Activity activity,boolean mandarSesion) {
		String readLine = null;
		StringBuilder responseBuffer = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
			Log.e("condition ",Conexion.DIRECCION_URL + condition);
			HttpGet httpGet = new HttpGet(Conexion.DIRECCION_URL+ condition);
			httpGet.headerIterator();
			httpGet.setHeader("Accept-Encoding", "gzip");
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				switch (statusCode) {
				case 200:
					HttpEntity entity = response.getEntity();
					InputStream l=entity.getContent();
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					 // The gzip branch keeps a newline after every line through readStream, while
					 // the plain branch joins lines with no separator; a JSON body parses the same
					 // either way.
					 if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					 	Log.i("Por GZiP", "Recuperado");
					     l = new GZIPInputStream(l);
						 responseBuffer= readStream(l);
						 l.close();
		        	 }else{
						 Log.i("Por GZiP", "Recuperado no");
						 BufferedReader r = new BufferedReader(new InputStreamReader(l));
						 while ((readLine = r.readLine()) != null) {
							 responseBuffer.append(readLine);
						 }
		        	   }

					break;
				case 401:
					responseBuffer.append(activity.getResources().getString(R.string.error));
					break;
				}
			} catch (ClientProtocolException e) {
				Log.i("ClientProtocolException", e.getMessage());
				return null;
			} catch (IOException e) {
				Log.i("IOException", e.getMessage());
				return null;
			} finally {
				// Runs on success and on both error returns, so each call shuts down its own
				// client's connection manager.
				client.getConnectionManager().shutdown();
			}
			
			return responseBuffer.toString();
	}
	
    /**
     * Reads the stream line by line and appends a newline after each line. A read error is
     * printed, and the text read so far is returned. The stream it was given is closed in every
     * case.
     */
    private static StringBuilder readStream(InputStream is){
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while((line = reader.readLine())!=null){
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }
    
	/**
	 * Sends jsonEnviar as a UTF-8 JSON body and parses the reply as a JSONObject, with the
	 * connection attempt limited to 10 seconds. Any failure returns null, including a reply that
	 * is a JSON array or not JSON at all.
	 */
	public JSONObject getPostURL(Activity activity,String condition, JSONObject jsonEnviar) {
		JSONObject JsonObject = null;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(Conexion.DIRECCION_URL + condition );
			if (condition.equals("json/ValorationEmotion")) {
			}
			StringEntity se = new StringEntity(jsonEnviar.toString(),"UTF-8");
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			httpPost.setEntity(se);
			HttpResponse getResponse = httpClient.execute(httpPost);
			String obtiene = EntityUtils.toString(getResponse.getEntity());
			JsonObject = new JSONObject(obtiene);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonObject;

	}

	/**
	 * Same exchange as getPostURL, but the body is a JSONArray. The reply must still be a JSON
	 * object, or the result is null.
	 */
	public JSONObject posJsonArray(Activity activity,String condition, JSONArray jsonEnviar) {
		JSONObject JsonObject = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpPost httpPost = new HttpPost(Conexion.DIRECCION_URL + condition );
			StringEntity se = new StringEntity(jsonEnviar.toString(),"UTF-8");
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			httpPost.setEntity(se);
			HttpResponse getResponse = httpClient.execute(httpPost);
			String obtiene = EntityUtils.toString(getResponse.getEntity());
			JsonObject = new JSONObject(obtiene);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonObject;
	}
	
	/**
	 * Posts with no body and parses the reply as a JSONObject, returning null on any failure;
	 * connecting is limited to 10 seconds.
	 */
	public JSONObject getPost(String condicion,Activity activity) {
		JSONObject JsonObject = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		try {
			HttpPost httpPost = new HttpPost(
					Conexion.DIRECCION_URL + condicion );
			HttpResponse getResponse = httpClient.execute(httpPost);
			String obtiene = EntityUtils.toString(getResponse.getEntity());
			JsonObject = new JSONObject(obtiene);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonObject;
	}

	/**
	 * Only status 200 fills the result, read as plain text with no gzip handling; any other status
	 * or a caught exception yields an empty string, never null. Example: limit 20, ofsset 40 sends
	 * Limit: 20 and Offset: 40, plus orderDes only when order is true.
	 */
	public String getGetOffsetLimit(final String condition,Activity activity,int limit, int ofsset, boolean order, String columna ) {
		String readLine = null;
		StringBuilder responseBuffer = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(Conexion.DIRECCION_URL + condition);
		// Paging and ordering are passed to the server as request headers
		httpGet.setHeader("Limit",String.valueOf(limit));
		httpGet.setHeader("Offset",String.valueOf(ofsset));
		if (order)httpGet.setHeader("orderDes",columna);
		httpGet.headerIterator();
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			switch (statusCode) {
				case 200:
					HttpEntity entity = response.getEntity();
					InputStream l = entity.getContent();
					BufferedReader r = new BufferedReader(new InputStreamReader(l));
					while ((readLine = r.readLine()) != null) {
						responseBuffer.append(readLine);
					}
					break;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return responseBuffer.toString();
	}
}
