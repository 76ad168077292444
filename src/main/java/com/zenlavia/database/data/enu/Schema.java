package com.zenlavia.database.data.enu;

/**
 * Esquemas de la base de datos. SQLite tiene uno solo.
 */
public enum Schema
{
	PUBLIC
}
