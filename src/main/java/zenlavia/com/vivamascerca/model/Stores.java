/*
 * Holds one point record filled by Gson from JSON through each SerializedName key and turned into
 * a table by CustomerServiceDB. It has only plain getters and setters plus toString, so values are
 * stored unchecked, and keys missing from the JSON leave null, 0.0 or false. Its schedule keys
 * differ from Agency's, so the two classes do not read the same JSON layout.
 */
package zenlavia.com.vivamascerca.model;

import com.zenlavia.database.annot.Column;
import com.zenlavia.database.annot.Table;
import com.zenlavia.database.data.enu.Schema;
import com.google.gson.annotations.SerializedName;

@Table(schema=Schema.PUBLIC)
public class Stores {		
	/**
	 * Primary key read from idPuntoServicio; a payload without that key leaves 0 for every record.
	 */
	@Column(primary_key = true)
	@SerializedName("idPuntoServicio")
	private long idStore;
	/**
	 * The address comes from the direccion key, the same key Agency uses for its direccion field.
	 */
	@Column
	@SerializedName("direccion")
	private String storeAddress;
	/**
	 * Coordinates have no range check; a missing latitud or longitud stays 0.0, which places the
	 * point at 0,0.
	 */
	@Column
	@SerializedName("latitud")
	private double latitud;
	/**
	 * The field is longitude but the JSON key is longitud; getLongitude and setLongitude follow
	 * the field name.
	 */
	@Column
	@SerializedName("longitud")
	private double longitude;
	@Column
	@SerializedName("departamento")
	private String storeDepartamento;
	/**
	 * Keys are horarioLunesViernes, horarioSabado and horarioDomingo, not Agency's shorter horario
	 * keys; the values stay raw text.
	 */
	@Column
	@SerializedName("horarioLunesViernes")
	private String horario_lunes_viernes;
	@Column
	@SerializedName("horarioSabado")
	private String horario_sabado;
	@Column
	@SerializedName("horarioDomingo")
	private String horario_domingo;
	@Column
	@SerializedName("storeArea")
	private String storeArea;
	/**
	 * horario_feriado has no counterpart in Agency.
	 */
	@Column
	@SerializedName("horarioFeriado")
	private String horario_feriado;
	@Column
	@SerializedName("audEnabled")
	private boolean audEnabled;
	@Column
	@SerializedName("estado")
	private String estado;
	@Column
	@SerializedName("puntoServicio")
	private String puntoServicio;
	@Column
	@SerializedName("tipoCanal")
	private String tipoCanal;
	@Column
	@SerializedName("tipoPunto")
	private String tipoPunto;
	/**
	 * Filled from the fullName key and printed by toString, with no getter or setter in this
	 * class.
	 */
	@Column
	@SerializedName("fullName")
	private String fullName;

	public long getIdStore() {
		return idStore;
	}
	public void setIdStore(long idStore) {
		this.idStore = idStore;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getStoreDepartamento() {
		return storeDepartamento;
	}
	public void setStoreDepartamento(String storeDepartamento) {
		this.storeDepartamento = storeDepartamento;
	}
	public String getHorario_lunes_viernes() {
		return horario_lunes_viernes;
	}
	public void setHorario_lunes_viernes(String horario_lunes_viernes) {
		this.horario_lunes_viernes = horario_lunes_viernes;
	}
	public String getHorario_sabado() {
		return horario_sabado;
	}
	public void setHorario_sabado(String horario_sabado) {
		this.horario_sabado = horario_sabado;
	}
	public String getHorario_domingo() {
		return horario_domingo;
	}
	public void setHorario_domingo(String horario_domingo) {
		this.horario_domingo = horario_domingo;
	}
	public String getStoreArea() {
		return storeArea;
	}
	public void setStoreArea(String storeArea) {
		this.storeArea = storeArea;
	}
	public String getHorario_feriado() {
		return horario_feriado;
	}
	public void setHorario_feriado(String horario_feriado) {
		this.horario_feriado = horario_feriado;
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
	public String getPuntoServicio() {
		return puntoServicio;
	}
	public void setPuntoServicio(String puntoServicio) {
		this.puntoServicio = puntoServicio;
	}
	public String getTipoCanal() {
		return tipoCanal;
	}
	public void setTipoCanal(String tipoCanal) {
		this.tipoCanal = tipoCanal;
	}
	public String getTipoPunto() {
		return tipoPunto;
	}
	public void setTipoPunto(String tipoPunto) {
		this.tipoPunto = tipoPunto;
	}
	/**
	 * Builds the text from every field in declaration order; null strings appear as null, which
	 * shows a key absent from the JSON or a null set later.
	 */
	@Override
	public String toString() {
		return "Stores [idStore=" + idStore + ", storeAddress=" + storeAddress
				+ ", latitud=" + latitud + ", longitude=" + longitude
				+ ", storeDepartamento=" + storeDepartamento
				+ ", horario_lunes_viernes=" + horario_lunes_viernes
				+ ", horario_sabado=" + horario_sabado + ", horario_domingo="
				+ horario_domingo + ", storeArea=" + storeArea
				+ ", horario_feriado=" + horario_feriado + ", audEnabled="
				+ audEnabled + ", estado=" + estado + ", puntoServicio="
				+ puntoServicio + ", tipoCanal=" + tipoCanal + ", tipoPunto="
				+ tipoPunto + ", fullName=" + fullName + "]";
	}

}
