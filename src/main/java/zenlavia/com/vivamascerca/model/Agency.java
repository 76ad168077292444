/*
 * Holds one point record that Gson fills from JSON using each field's SerializedName key and that
 * CustomerServiceDB turns into a table via generateSQLCreateTable. Besides toString there are only
 * plain getters and setters, so nothing is checked: null strings, empty text or any coordinate
 * value is stored as given. With the implicit no-argument constructor, any key missing from the
 * JSON leaves its field at the Java default, null, 0, 0.0 or false.
 */
package zenlavia.com.vivamascerca.model;

import com.zenlavia.database.annot.Column;
import com.zenlavia.database.annot.Table;
import com.zenlavia.database.data.enu.Schema;
import com.google.gson.annotations.SerializedName;

/**
 * The same Schema.PUBLIC setting sits on Stores, RelStoreService and ServiceViva, which share the
 * database created in CustomerServiceDB.
 */
@Table(schema=Schema.PUBLIC)
public class Agency {
	/**
	 * The only primary-key column. Gson fills it from idPuntoCobranza, not idAgency, so a payload
	 * keyed idAgency would leave it at 0 and every such record would carry the same key value.
	 */
	@Column(primary_key = true)
	@SerializedName("idPuntoCobranza")
	private long idAgency;
	@Column
	@SerializedName("agencia")
	private String agencia;
	@Column
	@SerializedName("barrio")
	private String barrio;
	/**
	 * Street parts are three separate strings, kept apart from direccion below; nothing here joins
	 * them.
	 */
	@Column
	@SerializedName("calle")
	private String calle;
	@Column
	@SerializedName("calle1")
	private String calle1;
	@Column
	@SerializedName("calle2")
	private String calle2;
	@Column
	@SerializedName("ciudad")
	private String ciudad;
	/**
	 * codAgencia and codEntidad are ints while codCiu is a String; a non-numeric JSON value for
	 * either int makes the Gson parse throw rather than skip the field.
	 */
	@Column
	@SerializedName("codAgencia")
	private int codAgencia;
	@Column
	@SerializedName("codCiu")
	private String codCiu;
	@Column
	@SerializedName("codEntidad")
	private int codEntidad;
	@Column
	@SerializedName("departamento")
	private String departamento;
	@Column
	@SerializedName("direccion")
	private String direccion;
	/**
	 * direccionAclaracion is stored beside direccion, not merged into it.
	 */
	@Column
	@SerializedName("direccionAclaracion")
	private String direccionAclaracion;
	@Column
	@SerializedName("edificio")
	private String edificio;
	@Column
	@SerializedName("encargadoPuntoReclamo")
	private String encargadoPuntoReclamo;
	@Column
	@SerializedName("enlace")
	private String enlace;
	@Column
	@SerializedName("entidad")
	private String entidad;
	@Column
	@SerializedName("estado")
	private String estado;
	@Column
	@SerializedName("fax")
	private String fax;
	/**
	 * The three horario fields stay raw text; nothing here parses times, so whatever format the
	 * JSON sends is kept.
	 */
	@Column
	@SerializedName("horarioDom")
	private String horarioDom;
	@Column
	@SerializedName("horarioLunVie")
	private String horarioLunVie;
	@Column
	@SerializedName("horarioSab")
	private String horarioSab;
	/**
	 * idBanco is a long like idAgency, so ids above the int range still fit.
	 */
	@Column
	@SerializedName("idBanco")
	private long  idBanco;
	/**
	 * Coordinates are plain doubles with no range check; a record without latitud or longitud
	 * keeps 0.0 and so sits at 0,0 rather than being marked unknown.
	 */
	@Column
	@SerializedName("latitud")
	private double latitud;
	/**
	 * The field name is longitude while the JSON key is longitud, matching latitud above; the
	 * accessors follow the field name.
	 */
	@Column
	@SerializedName("longitud")
	private double longitude;
	@Column
	@SerializedName("municipio")
	private String municipio;
	@Column
	@SerializedName("nroCasa")
	private String nroCasa;
	@Column
	@SerializedName("nroIdentif")
	private String nroIdentif;
	@Column
	@SerializedName("piso")
	private String piso;
	@Column
	@SerializedName("serviciosOfertados")
	private String serviciosOfertados;
	@Column
	@SerializedName("telefono")
	private String telefono;
	@Column
	@SerializedName("tipoAgencia")
	private String tipoAgencia;
	/**
	 * A missing audEnabled key leaves false; ServiceViva and Stores read the same key into a
	 * boolean.
	 */
	@Column
	@SerializedName("audEnabled")
	private boolean audEnabled;
	/**
	 * Filled from the fullName key and printed by toString, but this class gives it no getter or
	 * setter.
	 */
	@Column
	@SerializedName("fullName")
	private String fullName;
	
	/**
	 * Returns the value Gson read from idPuntoCobranza or the last argument passed to setIdAgency.
	 */
	public long getIdAgency() {
		return idAgency;
	}
	public void setIdAgency(long idAgency) {
		this.idAgency = idAgency;
	}
	public String getAgencia() {
		return agencia;
	}
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	public String getBarrio() {
		return barrio;
	}
	public void setBarrio(String barrio) {
		this.barrio = barrio;
	}
	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getCalle1() {
		return calle1;
	}
	public void setCalle1(String calle1) {
		this.calle1 = calle1;
	}
	public String getCalle2() {
		return calle2;
	}
	public void setCalle2(String calle2) {
		this.calle2 = calle2;
	}
	public String getCiudad() {
		return ciudad;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public int getCodAgencia() {
		return codAgencia;
	}
	public void setCodAgencia(int codAgencia) {
		this.codAgencia = codAgencia;
	}
	public String getCodCiu() {
		return codCiu;
	}
	public void setCodCiu(String codCiu) {
		this.codCiu = codCiu;
	}
	public int getCodEntidad() {
		return codEntidad;
	}
	public void setCodEntidad(int codEntidad) {
		this.codEntidad = codEntidad;
	}
	public String getDepartamento() {
		return departamento;
	}
	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getDireccionAclaracion() {
		return direccionAclaracion;
	}
	public void setDireccionAclaracion(String direccionAclaracion) {
		this.direccionAclaracion = direccionAclaracion;
	}
	public String getEdificio() {
		return edificio;
	}
	public void setEdificio(String edificio) {
		this.edificio = edificio;
	}
	public String getEncargadoPuntoReclamo() {
		return encargadoPuntoReclamo;
	}
	public void setEncargadoPuntoReclamo(String encargadoPuntoReclamo) {
		this.encargadoPuntoReclamo = encargadoPuntoReclamo;
	}
	public String getEnlace() {
		return enlace;
	}
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	public String getEntidad() {
		return entidad;
	}
	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getHorarioDom() {
		return horarioDom;
	}
	public void setHorarioDom(String horarioDom) {
		this.horarioDom = horarioDom;
	}
	public String getHorarioLunVie() {
		return horarioLunVie;
	}
	public void setHorarioLunVie(String horarioLunVie) {
		this.horarioLunVie = horarioLunVie;
	}
	public String getHorarioSab() {
		return horarioSab;
	}
	public void setHorarioSab(String horarioSab) {
		this.horarioSab = horarioSab;
	}
	public long getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(long idBanco) {
		this.idBanco = idBanco;
	}
	/**
	 * Longitude accessors sit here and the latitude ones near the end; both return the stored
	 * double unchanged.
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getMunicipio() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}
	public String getNroCasa() {
		return nroCasa;
	}
	public void setNroCasa(String nroCasa) {
		this.nroCasa = nroCasa;
	}
	public String getNroIdentif() {
		return nroIdentif;
	}
	public void setNroIdentif(String nroIdentif) {
		this.nroIdentif = nroIdentif;
	}
	public String getPiso() {
		return piso;
	}
	public void setPiso(String piso) {
		this.piso = piso;
	}
	public String getServiciosOfertados() {
		return serviciosOfertados;
	}
	public void setServiciosOfertados(String serviciosOfertados) {
		this.serviciosOfertados = serviciosOfertados;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public String getTipoAgencia() {
		return tipoAgencia;
	}
	public void setTipoAgencia(String tipoAgencia) {
		this.tipoAgencia = tipoAgencia;
	}
	public boolean isAudEnabled() {
		return audEnabled;
	}
	public void setAudEnabled(boolean audEnabled) {
		this.audEnabled = audEnabled;
	}
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	/**
	 * Concatenates every field in declaration order, fullName included; a null string prints as
	 * the text null, so agencia=null shows a missing key or a null passed to setAgencia.
	 */
	@Override
	public String toString() {
		return "Agency [idAgency=" + idAgency + ", agencia=" + agencia
				+ ", barrio=" + barrio + ", calle=" + calle + ", calle1="
				+ calle1 + ", calle2=" + calle2 + ", ciudad=" + ciudad
				+ ", codAgencia=" + codAgencia + ", codCiu=" + codCiu
				+ ", codEntidad=" + codEntidad + ", departamento="
				+ departamento + ", direccion=" + direccion
				+ ", direccionAclaracion=" + direccionAclaracion
				+ ", edificio=" + edificio + ", encargadoPuntoReclamo="
				+ encargadoPuntoReclamo + ", enlace=" + enlace + ", entidad="
				+ entidad + ", estado=" + estado + ", fax=" + fax
				+ ", horarioDom=" + horarioDom + ", horarioLunVie="
				+ horarioLunVie + ", horarioSab=" + horarioSab + ", idBanco="
				+ idBanco + ", latitud=" + latitud + ", longitude="
				+ longitude + ", municipio=" + municipio + ", nroCasa="
				+ nroCasa + ", nroIdentif=" + nroIdentif + ", piso=" + piso
				+ ", serviciosOfertados=" + serviciosOfertados + ", telefono="
				+ telefono + ", tipoAgencia=" + tipoAgencia + ", audEnabled="
				+ audEnabled + ", fullName=" + fullName + "]";
	}
}
