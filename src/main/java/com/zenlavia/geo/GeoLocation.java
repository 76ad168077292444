/*
 * Runs forward and reverse geocoding through either the platform Geocoder or an HTTP service that
 * returns XML, and hands each result to listener callbacks. Each request that reaches a provider
 * builds a Handler and an AsyncTask. doInBackground fills a Message whose obj is the result, or
 * leaves obj null. onPostExecute passes that Message to the Handler, and handleMessage closes any
 * progress dialog before calling found/founds or noResults. The asyncTask field is shared by all
 * requests: each new one replaces it, and the dialog's cancel listener and cancelDialogProgress
 * act on whichever task was stored last. The provider and mode are read when a request starts, and
 * run_in_background is read again when its result arrives.
 */
package com.zenlavia.geo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlavia.geo.event.GeocoderListener;
import com.zenlavia.geo.event.GeocoderSelectorListener;
import com.zenlavia.geo.event.ReverceListener;
import com.zenlavia.geo.xml.IOElemento;
import com.zenlavia.geo.xml.IOXml;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GeoLocation debe ser un hijo de Activity, Service, ContentProvider o preferiblemente la clase Application
 * o de otro objeto el cual tenga un contexto
 */
public class GeoLocation
{
	/**
	 * Static and public, so it switches logging for every instance and for ReverseGeocoder at
	 * once. The ZENLAVIA reverse path logs its errors whether or not this is set.
	 */
	public static boolean			ENABLE_LOGS			= false;
	/**
	 * Static, so it is shared by all instances. It caps both the Geocoder name search and the
	 * maxResults parameter of the HTTP geocode request, and it is read when the background work
	 * runs, not when the request is made.
	 */
	public static int				MAX_SEARCH_RESULT	= 10;

	/**
	 * The work always runs on an AsyncTask. This flag only decides whether a cancelable spinner
	 * dialog is shown for the request (false) or not (true).
	 */
	private boolean					run_in_background	= true;

	private GeoProvider				geoProvider;

	private Context					context;

	private ProgressDialog			progressDialog;

	/**
	 * Holds the latest request's task so the dialog can cancel it. It is set back to null only by
	 * cancelDialogProgress, and only in dialog mode.
	 */
	private AsyncTask< Void, Void, Message >	asyncTask;

	/**
	 * The context is required because Geocoder and ProgressDialog are built from it. Defaults are
	 * the ZENLAVIA provider and background mode.
	 */
	public GeoLocation(Context context)
	{
		if (context == null)
			throw new NullPointerException("El contexto es nulo");

		// Proveedor propio por defecto
		this.geoProvider = GeoProvider.ZENLAVIA;
		this.run_in_background = true;
		this.context = context;
		this.asyncTask = null;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Establecer si se quiere que las peticiones de geocodificacion se hagan sin que se bloquee
	 * la interfaz de usuario
	 * 
	 * @param enable
	 */
	public void setRunInBackground(boolean enable)
	{
		this.run_in_background = enable;
	}

	/**
	 * Establecer el proveedor del servicio de geocodificacion
	 * 
	 * @param geoProvider
	 */
	public void setGeoProvider(GeoProvider geoProvider)
	{
		this.geoProvider = geoProvider;
	}

	/**
	 * Builds a new dialog on every call and replaces the previous reference. If the user cancels
	 * it, the running task is cancelled, and a cancelled AsyncTask runs onCancelled instead of
	 * onPostExecute, so the listener then gets no callback at all.
	 */
	private void showDialogProgress()
	{
		if (! this.run_in_background)
		{
			if (this.context == null)
			{
				throw new NullPointerException("EL Context es nulo. Utilice setRunInBackground(true) o establesca un contexto setContext(context)");
			}

			this.progressDialog = new ProgressDialog(this.context);
			this.progressDialog.setMessage("Procesando petición...");
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(true);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Only a RUNNING task is cancelled; a PENDING or FINISHED task is left as it
					// is.
					if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING)
					{
						asyncTask.cancel(true);
					}

				}
			});
			this.progressDialog.show();
		}
	}

	/**
	 * Runs on the main thread from each handleMessage after the result has been posted, and from
	 * geocoder just before it throws. Calling cancel() on the dialog also fires its cancel
	 * listener.
	 */
	private void cancelDialogProgress()
	{
		if (! this.run_in_background && this.progressDialog != null)
		{
			if (this.asyncTask != null && this.asyncTask.getStatus() == AsyncTask.Status.RUNNING)
				this.asyncTask.cancel(true);

			if (this.progressDialog.isShowing())
				this.progressDialog.cancel();

			asyncTask = null;
		}
	}

	/**
	 * Obtener una direccion apartir de una coordenada (localizacion del usuario)
	 * 
	 * @param location Coordena y un objeto de android.location.Location
	 * @param reverceListener El listener al cuan ejecutara los eventos
	 */
	public void reverse(final Location location, final ReverceListener reverceListener)
	{
		// The dialog is shown before the provider branch, so both paths open it and both handlers
		// close it.
		showDialogProgress();
		if (this.geoProvider == GeoProvider.GOOGLE)
		{
			// The no-argument Handler binds to the calling thread's Looper, so reverse must be
			// called from a thread that has one, normally the main thread.
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					cancelDialogProgress();
					if (msg.obj == null)
					{
						reverceListener.noResults();
					}
					else
					{
						reverceListener.found((Address) msg.obj);
					}

				}
			};

			asyncTask = new AsyncTask< Void, Void, Message >()
			{

				@Override
				protected Message doInBackground(Void... arg)
				{
					// getFromLocation is asked for at most one address. An empty list or any
					// exception leaves message.obj null, and the handler reports that as
					// noResults.
					Geocoder myLocation = new Geocoder(context, Locale.getDefault());
					Message message = new Message();
					try
					{
						List< Address > listAddress = myLocation.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (! listAddress.isEmpty())
						{
							message.obj = listAddress.get(0);
						}
					}
					catch (Exception e)
					{
						if (GeoLocation.ENABLE_LOGS) Log.e(getClass().getSimpleName(), "Error al buscar direccion", e);
					}
					return message;
				}

				@Override
				protected void onPostExecute(Message message)
				{
					// onPostExecute already runs on the main thread; sending the Message defers
					// the listener call to a later pass of the Handler's loop.
					handler.sendMessage(message);
				}
			};

			asyncTask.execute();
		}
		else
		{
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					cancelDialogProgress();
					if (msg.obj == null)
					{
						reverceListener.noResults();
					}
					else
					{
						reverceListener.found((Address) msg.obj);
					}
				}
			};

			asyncTask = new AsyncTask< Void, Void, Message >()
			{
				@Override
				protected Message doInBackground(Void... arg)
				{
					Message message = new Message();
					StringBuilder urlStr = new StringBuilder();
					// The coordinates are appended with StringBuilder's double formatting;
					// longitude -65.0 and latitude -17.5 give
					// "action=point&longitude=-65.0&latitude=-17.5".
					urlStr.append("http://www.geoservice.example:8080/geoservice/ReverseGeocoder?");
					urlStr.append("action=point");
					urlStr.append("&longitude=").append(location.getLongitude());
					urlStr.append("&latitude=").append(location.getLatitude());
					try
					{
						IOXml xml = getRequest(urlStr);
						Address address = new Address(Locale.getDefault());
						address.setLongitude(location.getLongitude());
						address.setLatitude(location.getLatitude());
						IOElemento root = xml.getElementoRaiz();

						address.setAdminArea(root.getTextoHijo("departamento"));
						address.setSubAdminArea(root.getTextoHijo("ciudad"));
						address.setSubLocality(root.getTextoHijo("municipio"));
						address.setThoroughfare(root.getTextoHijo("barrio"));
						address.setAddressLine(0, root.getTextoHijo("calle"));
						address.setAddressLine(1, root.getTextoHijo("calle_ref_1"));
						address.setAddressLine(2, root.getTextoHijo("calle_ref_2"));
						message.obj = address;
					}
					catch (Exception e)
					{
						Log.e(getClass().getSimpleName(), "Error al obtener", e);
					}
					return message;
				}

				@Override
				protected void onPostExecute(Message message)
				{
					handler.sendMessage(message);
				}
			};
			asyncTask.execute();
		}
	}

	/**
	 * Creates a fresh client for each call and sends a GET. The body is parsed whatever the HTTP
	 * status is, and any exception propagates to the caller's catch, which turns it into a null
	 * result.
	 */
	private IOXml getRequest(StringBuilder urlStr) throws Exception
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(urlStr.toString()));

		HttpResponse response = client.execute(request);
		InputStream inputStream = response.getEntity().getContent();
		IOXml ioXml = new IOXml(inputStream);
		// The body has been read whole; shutting the client down closes the stream and connection.
		client.getConnectionManager().shutdown();
		return ioXml;
	}

	/**
	 * Adapts the single-result reverse lookup to a selector listener: found becomes selected with
	 * that same address (wrapped in a one-element list and read back at index 0), and noResults
	 * becomes canceled.
	 */
	public void reverse(final Location location, final GeocoderSelectorListener geocoderSelectorListener)
	{

		final GeocoderListener geocoderListener = new GeocoderListener()
		{
			@Override
			public void noResults()
			{
				geocoderSelectorListener.canceled();
			}

			@Override
			public void founds(List< Address > listAddress)
			{
				geocoderSelectorListener.selected(listAddress.get(0));
			}

		};

		reverse(location, new ReverceListener()
		{
			@Override
			public void found(Address address)
			{
				geocoderListener.founds(Collections.singletonList(address));
			}

			@Override
			public void noResults()
			{
				geocoderListener.noResults();
			}
		});
	}

	/**
	 * Obtener un listado de coordenadas localizaciones apartir del nombre de una calle en un departamento
	 * 
	 * @param departament Nombre del departamento donde se va a realizar la busquenada
	 * @param street_name Nombre de la calle
	 * @param geocoderListener El listener al cuan ejecutara los eventos
	 */
	public void geocoder(final String departament, final String street_name, final GeocoderListener geocoderListener)
	{
		// A null street throws before any dialog or task exists. An empty street calls noResults
		// synchronously on the calling thread, without a dialog or a task.
		if (street_name == null)
		{
			throw new NullPointerException("No se ha especificado una calle la busquenada de direcciones");
		}

		if (street_name.length() == 0)
		{
			geocoderListener.noResults();
			return;
		}

		showDialogProgress();
		if (this.geoProvider == GeoProvider.GOOGLE)
		{
			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					cancelDialogProgress();
					if (msg.obj == null)
					{
						geocoderListener.noResults();
					}
					else
					{
						geocoderListener.founds((List< Address >) msg.obj);
					}
				}
			};

			asyncTask = new AsyncTask< Void, Void, Message >()
			{
				@Override
				protected Message doInBackground(Void... params)
				{
					Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
					Message message = new Message();
					try
					{
						// The GOOGLE path ignores departament and searches by street name alone,
						// returning up to MAX_SEARCH_RESULT addresses; a non-empty list is passed
						// on as-is.
						List< Address > addresses = geoCoder.getFromLocationName(street_name, MAX_SEARCH_RESULT);
						if (! addresses.isEmpty())
						{
							message.obj = addresses;
						}
					}
					catch (Exception e)
					{
						if (GeoLocation.ENABLE_LOGS) Log.e(getClass().getSimpleName(), "Error al buscar direccion", e);
					}
					return message;
				}

				@Override
				protected void onPostExecute(Message message)
				{
					handler.sendMessage(message);
				}
			};
			asyncTask.execute();
		}
		else
		{
			// The department is required only for the ZENLAVIA provider. Both null and empty throw
			// NullPointerException.
			if (departament == null)
			{
				// showDialogProgress has already run, so the dialog is closed first; otherwise it
				// would stay open after the exception.
				cancelDialogProgress();
				throw new NullPointerException("No se ha especificado el departamento para la busquenada en la busqueda como provedor Geoservicio");
			}

			if (departament.length() == 0)
			{
				cancelDialogProgress();
				throw new NullPointerException("No se ha especificado el departamento para la busquenada en la busqueda como provedor Geoservicio");
			}

			final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					cancelDialogProgress();
					if (msg.obj == null)
					{
						geocoderListener.noResults();
					}
					else
					{
						geocoderListener.founds((List< Address >) msg.obj);
					}
				}
			};

			asyncTask = new AsyncTask< Void, Void, Message >()
			{

				@Override
				protected Message doInBackground(Void... params)
				{
					Message message = new Message();
					try
					{
						StringBuilder url = new StringBuilder();
						// The street and department are URL-encoded as UTF-8, so "Av. Central"
						// becomes "Av.+Central". The department is sent as both ciudad and
						// departamento, and dimension is always 1.
						url.append("http://www.geoservice.example:8080/jmapserver/wds/YOUR_SERVICE_KEY?");
						url.append("request=Geocode&");
						url.append("calle=").append(URLEncoder.encode(street_name, "utf-8"));
						url.append("&ciudad=").append(URLEncoder.encode(departament, "utf-8"));
						url.append("&departamento=").append(URLEncoder.encode(departament, "utf-8"));
						url.append("&maxResults=").append(MAX_SEARCH_RESULT);
						url.append("&dimension=").append(1);

						IOXml ioXml = getRequest(url);

						// Each Address child of the root becomes one Address, kept in document
						// order. If there are none, obj stays null and the listener gets
						// noResults.
						List< IOElemento > listAddress = ioXml.getElementoRaiz().getHijos("Address");
						List< Address > addrs = new ArrayList< Address >(listAddress.size());

						for (IOElemento elemAddress : listAddress)
						{
							Address address = new Address(Locale.getDefault());
							// The search is limited to departament, so it is every result's admin area.
							address.setAdminArea(departament);
							address.setSubAdminArea(elemAddress.getTextoHijo("city"));
							address.setSubLocality(elemAddress.getTextoHijo("nbhd"));
							address.setThoroughfare(elemAddress.getTextoHijo("nbhd"));
							address.setAddressLine(0, elemAddress.getTextoHijo("street"));

							// Coordinates are set only when the whole geometry/Point/coord chain
							// is present. Otherwise the Address keeps no latitude or longitude,
							// and hasLatitude() returns false.
							IOElemento elemGeo = elemAddress.getHijo("geometry");
							if (elemGeo != null)
							{
								IOElemento elemPoint = elemGeo.getHijo("Point");
								if (elemPoint != null)
								{
									IOElemento elemCoord = elemPoint.getHijo("coord");
									if (elemCoord != null)
									{
										// X is read as longitude and Y as latitude.
										address.setLongitude(elemCoord.getTextoHijoDouble("X"));
										address.setLatitude(elemCoord.getTextoHijoDouble("Y"));
									}
								}
							}
							addrs.add(address);
						}
						if (! addrs.isEmpty())
						{
							message.obj = addrs;
						}
						// Any exception happens before obj is assigned, so the catch path below
						// returns a Message whose obj is null.
						return message;
					}
					catch (Exception e)
					{
						if (GeoLocation.ENABLE_LOGS) Log.e(getClass().getSimpleName(), "Error al buscar direccion", e);
					}
					return message;
				}

				@Override
				protected void onPostExecute(Message message)
				{
					handler.sendMessage(message);
				}
			};

			asyncTask.execute();
		}
	}

}
