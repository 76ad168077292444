/*
 * Adapts an AsyncTask to ConnectionRequest; cancelling passes true, which interrupts the task's
 * thread if it is running, and a null task is skipped.
 */
package zenlavia.com.vivamascerca.util.utiladapter;

import android.os.AsyncTask;

public class RequestAsyn implements ConnectionRequest  {

	private AsyncTask<Object, Object, Object>  asyncTask;
	
	
	public RequestAsyn(AsyncTask<Object, Object, Object> asyncTask ) {
		this.asyncTask = asyncTask;
		
	}
	
	public void cancelAllConnections() {
		if(asyncTask!=null) {
			asyncTask.cancel(true);
		}
		
		System.gc();

	}

	

}
