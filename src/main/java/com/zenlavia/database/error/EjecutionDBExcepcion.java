package com.zenlavia.database.error;

/**
 * Excepcion al conectar o ejecutar una sentencia en la base de datos.
 */
public class EjecutionDBExcepcion extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripcion del error
	 */
	public EjecutionDBExcepcion(String mensaje)
	{
		super(mensaje);
	}

	/**
	 * @param mensaje descripcion del error
	 * @param ex causa
	 */
	public EjecutionDBExcepcion(String mensaje, Throwable ex)
	{
		super(mensaje, ex);
	}
}
