package com.zenlavia.database;

/**
 * Configuracion de la conexion: la ruta del archivo de la base de datos.
 */
public class Configuration
{
	private String path;

	/**
	 * @param path ruta absoluta del archivo SQLite
	 */
	public Configuration(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}
}
