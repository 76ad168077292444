/*
 * Callback receiving a Stores item, an Exception, or a no-argument completion call.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.model.Stores;

public interface OnListenerStore {
	void onIncident(Stores store);
	void onError(Exception exception);
	void onAllFinished();
}
