package com.zenlavia.database.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca un atributo como columna de la tabla. El nombre de la columna es el
 * nombre del atributo.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column
{
	/**
	 * La columna es la llave primaria de la tabla.
	 */
	boolean primary_key() default false;

	/**
	 * La llave primaria la genera SQLite (AUTOINCREMENT); se omite al insertar.
	 */
	boolean auto_incrementing() default false;
}
