package com.zenlavia.database.event;

import android.database.sqlite.SQLiteDatabase;

/**
 * Interface para crear o actualizar las tablas al abrir la base de datos.
 */
public interface DataBaseListener
{
	/**
	 * Se invoca al abrir una base de datos nueva (o importada) de version 0.
	 * @param db base de datos abierta
	 */
	public void createTables(SQLiteDatabase db);

	/**
	 * Se invoca al abrir una base de datos de una version anterior.
	 * @param db base de datos abierta
	 */
	public void refreshTables(SQLiteDatabase db);
}
