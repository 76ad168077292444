/*
 * Holds the data for one map marker: the store id, three display texts, the coordinates, and
 * whether it is a store or an agency. It is a plain holder with getters and setters and no logic
 * of its own.
 */
package zenlavia.com.vivamascerca.util.utilmap;

/**
 * A store or agency behind one map marker. tiendaViva tells a store (true) from an agency.
 */
public class ItemMap {
    private long idTienda;
    private String titulo;
    private String subTitulo;
    private String descripcion;
    private double latitud;
    private double longitude;
    /**
     * Defaults to false, so an item counts as an agency unless setTiendaViva(true) is called.
     */
    private boolean tiendaViva;

    public long getIdTienda() {
        return idTienda;
    }

    public void setIdTienda(long idTienda) {
        this.idTienda = idTienda;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setSubTitulo(String subTitulo) {
        this.subTitulo = subTitulo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public boolean isTiendaViva() {
        return tiendaViva;
    }

    public void setTiendaViva(boolean tiendaViva) {
        this.tiendaViva = tiendaViva;
    }
}
