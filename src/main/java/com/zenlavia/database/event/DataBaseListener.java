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
	 * Para actualizar las tablas de una version anterior; ConectorDB sigue en su
	 * primera version, asi que aun no la invoca.
	 * @param db base de datos abierta
	 */
	public void refreshTables(SQLiteDatabase db);
}
