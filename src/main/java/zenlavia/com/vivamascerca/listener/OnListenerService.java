/*
 * Single-method callback receiving one ServiceViva object through onServiceSelect.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.model.ServiceViva;

public interface OnListenerService {
	void onServiceSelect(ServiceViva servicio);
}
