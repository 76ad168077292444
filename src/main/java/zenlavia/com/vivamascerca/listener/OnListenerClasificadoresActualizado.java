/*
 * Single-method callback passing a TipoMensaje value to onActualizado implementers.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.enttipe.TipoMensaje;

public interface OnListenerClasificadoresActualizado {
	public void onActualizado(TipoMensaje tipo);
}
