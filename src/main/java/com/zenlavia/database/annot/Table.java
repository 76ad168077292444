package com.zenlavia.database.annot;

import com.zenlavia.database.data.enu.Schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marca una clase como tabla. El nombre de la tabla es el nombre simple de la
 * clase.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table
{
	/**
	 * Esquema de la tabla.
	 */
	Schema schema() default Schema.PUBLIC;
}
