/*
 * Single-method callback that hands its implementer a TipoMensaje result value.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.enttipe.TipoMensaje;

public interface OnClasificadoresListener {
	abstract void finishRefrescarClasificar(TipoMensaje tipo);
}
