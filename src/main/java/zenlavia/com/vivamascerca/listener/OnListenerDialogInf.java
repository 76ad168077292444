/*
 * Two-method callback: onAceptar takes nothing, onCancelar gets a byPush flag.
 */
package zenlavia.com.vivamascerca.listener;

public interface OnListenerDialogInf {
	public void onCancelar(boolean byPush);
	public void onAceptar();
}
