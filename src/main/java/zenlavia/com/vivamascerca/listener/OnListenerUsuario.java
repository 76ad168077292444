/*
 * Callback receiving either a TipoMensaje status or a user string, a boolean state and a boolean
 * permissions array.
 */
package zenlavia.com.vivamascerca.listener;

import zenlavia.com.vivamascerca.enttipe.TipoMensaje;

public interface OnListenerUsuario {
	public void onUsuarioMensaje(TipoMensaje tipo);
	public void onUsuarioIdentificado(String usuario, boolean bEstado, boolean[] permisos);
}
