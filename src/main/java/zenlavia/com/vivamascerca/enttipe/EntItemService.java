/*
 * Pairs a TextView with a CheckBox so both views can be kept and read back through one object; it
 * holds no other state.
 */
package zenlavia.com.vivamascerca.enttipe;

import android.widget.CheckBox;
import android.widget.TextView;

public class EntItemService {
	private TextView txtItem;
	private CheckBox cbxOpcion;
	
	public TextView getTxtItem() {
		return txtItem;
	}
	public void setTxtItem(TextView txtItem) {
		this.txtItem = txtItem;
	}
	public CheckBox getCbxOpcion() {
		return cbxOpcion;
	}
	public void setCbxOpcion(CheckBox cbxOpcion) {
		this.cbxOpcion = cbxOpcion;
	}
}
