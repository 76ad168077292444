/*
 * Callback that either receives a list of ServiceViva objects or reports cancellation without
 * data.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.model.ServiceViva;

import java.util.List;

public interface OnListenerSeleccionService {
	public void onServiceAcept(List<ServiceViva> listaServices);
	public void onServiceCancel();
}
