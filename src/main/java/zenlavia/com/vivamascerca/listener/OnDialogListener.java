/*
 * Single-method callback with no arguments, called through onCancel.
 */
package zenlavia.com.vivamascerca.listener;

public interface OnDialogListener {
	abstract void onCancel();
}
