package com.zenlavia.database.sql;

/**
 * Recibe uno a uno los objetos de una consulta.
 * @param <T> clase de la tabla consultada
 */
public interface ResultHandler<T>
{
	/**
	 * Se invoca por cada fila del resultado, en orden.
	 * @param object fila convertida en objeto
	 */
	public void handleObject(T object);
}
