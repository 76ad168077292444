/*
 * Callback receiving an Agency item, an Exception, or a no-argument completion call.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.model.Agency;

public interface OnListenerStoreAgency {
	void onIncident(Agency agency);
	void onError(Exception exception);
	void onAllFinished();
}
