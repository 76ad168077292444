/*
 * Holds a store id and a service id under its own key idRel; CustomerServiceDB builds a table for
 * it next to Stores and ServiceViva.
 */
package zenlavia.com.vivamascerca.model;

import com.zenlavia.database.annot.Column;
import com.zenlavia.database.annot.Table;
import com.zenlavia.database.data.enu.Schema;
import com.google.gson.annotations.SerializedName;

@Table(schema=Schema.PUBLIC)
public class RelStoreService {
	/**
	 * idRel has no SerializedName, so Gson would read it only from a JSON key named idRel.
	 */
	@Column(auto_incrementing = true, primary_key = true)
	private long idRel;
	
	@Column
	@SerializedName("idStore")
	private long idStore;
	
	@Column
	@SerializedName("idService")
	private long idService;
	
	public long getIdRel() {
		return idRel;
	}
	public void setIdRel(long idRel) {
		this.idRel = idRel;
	}
	public long getIdStore() {
		return idStore;
	}
	public void setIdStore(long idStore) {
		this.idStore = idStore;
	}
	public long getIdService() {
		return idService;
	}
	public void setIdService(long idService) {
		this.idService = idService;
	}
	@Override
	public String toString() {
		return "RelStoreService [idRel=" + idRel + ", idStore=" + idStore
				+ ", idService=" + idService + "]";
	}
}
