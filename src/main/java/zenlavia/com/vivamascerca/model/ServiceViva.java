/*
 * Describes one service record filled by Gson from JSON and given its own table by
 * CustomerServiceDB; OnListenerService and OnListenerSeleccionService pass it between callers.
 */
package zenlavia.com.vivamascerca.model;

import com.zenlavia.database.annot.Column;
import com.zenlavia.database.annot.Table;
import com.zenlavia.database.data.enu.Schema;
import com.google.gson.annotations.SerializedName;

@Table(schema=Schema.PUBLIC)
public class ServiceViva {
	/**
	 * JSON keys differ from field names: idServicio fills idService and servicio fills desService,
	 * so fields can be renamed without touching the JSON, but the keys must match the payload.
	 */
	@Column(primary_key = true)
	@SerializedName("idServicio")
	private long idService;
	@Column
	@SerializedName("servicio")
	private String desService;
	/**
	 * A missing audEnabled key leaves false.
	 */
	@Column
	@SerializedName("audEnabled")
	private boolean audEnabled;
	@Column
	@SerializedName("estado")
	private String estado;

	public long getIdService() {
		return idService;
	}

	public void setIdService(long idService) {
		this.idService = idService;
	}

	public String getDesService() {
		return desService;
	}

	public void setDesService(String desService) {
		this.desService = desService;
	}

	public boolean isAudEnabled() {
		return audEnabled;
	}

	public void setAudEnabled(boolean audEnabled) {
		this.audEnabled = audEnabled;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	@Override
	public String toString() {
		return "ServiceViva [idService=" + idService + ", desService="
				+ desService + ", audEnabled=" + audEnabled + ", estado="
				+ estado + "]";
	}
}
