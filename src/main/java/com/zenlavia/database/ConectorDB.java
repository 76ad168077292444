package com.zenlavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavia.database.annot.Column;
import com.zenlavia.database.error.EjecutionDBExcepcion;
import com.zenlavia.database.event.DataBaseListener;
import com.zenlavia.database.sql.ResultHandler;
import com.zenlavia.database.sql.cond.Condition;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Conexion a una base de datos SQLite que convierte filas en objetos y objetos
 * en filas. La tabla se llama como el nombre simple de la clase y sus columnas
 * como los atributos marcados con {@link Column}.
 */
public class ConectorDB
{
	/**
	 * Version que se guarda en la base de datos luego de crear las tablas.
	 */
	private static final int VERSION = 1;

	private Configuration configuration;
	private DataBaseListener listener;
	private SQLiteDatabase db;

	/**
	 * @param context contexto de la aplicacion
	 * @param configuration ruta del archivo de la base de datos
	 * @param listener crea las tablas al abrir la base de datos
	 */
	public ConectorDB(Context context, Configuration configuration, DataBaseListener listener)
	{
		this.configuration = configuration;
		this.listener = listener;
	}

	/**
	 * Abre (o crea) el archivo de la base de datos. Una base de datos de version 0,
	 * nueva o importada, pasa por createTables del listener.
	 */
	public void connect() throws EjecutionDBExcepcion
	{
		if (db != null && db.isOpen())
		{
			return;
		}
		try
		{
			File file = new File(configuration.getPath());
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
			{
				dir.mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			if (db.getVersion() == 0)
			{
				listener.createTables(db);
				db.setVersion(VERSION);
			}
		}
		catch (Exception ex)
		{
			close();
			throw new EjecutionDBExcepcion("No se pudo abrir la base de datos " + configuration.getPath(), ex);
		}
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	/**
	 * Cierra la conexion, si esta abierta.
	 */
	public void close()
	{
		if (db != null && db.isOpen())
		{
			db.close();
		}
		db = null;
	}

	/**
	 * Genera la sentencia CREATE TABLE IF NOT EXISTS de una clase.
	 * Tipos: long, int y boolean (0/1) a INTEGER; double a REAL;
	 * String a TEXT.
	 */
	public static String generateSQLCreateTable(Class<?> clase) throws EjecutionDBExcepcion
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName(clase)).append(" (");
		boolean primero = true;
		for (Field field : columns(clase))
		{
			Column column = field.getAnnotation(Column.class);
			if (!primero)
			{
				sql.append(", ");
			}
			primero = false;
			sql.append(field.getName()).append(' ').append(sqlType(field));
			if (column.primary_key())
			{
				sql.append(" PRIMARY KEY");
				if (column.auto_incrementing())
				{
					sql.append(" AUTOINCREMENT");
				}
			}
		}
		if (primero)
		{
			throw new EjecutionDBExcepcion("La clase " + clase.getName() + " no tiene columnas");
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * Todas las filas de la tabla.
	 */
	public <T> List<T> select(Class<T> clase) throws EjecutionDBExcepcion
	{
		return select(clase, null);
	}

	/**
	 * Las filas de la tabla que cumplen la condicion.
	 */
	public <T> List<T> select(Class<T> clase, Condition condition) throws EjecutionDBExcepcion
	{
		return list(sqlSelect(clase, condition), clase);
	}

	/**
	 * La primera fila que cumple la condicion, o null si no hay ninguna.
	 */
	public <T> T selectFirst(Class<T> clase, Condition condition) throws EjecutionDBExcepcion
	{
		List<T> lista = list(sqlSelect(clase, condition) + " LIMIT 1", clase);
		return lista.isEmpty() ? null : lista.get(0);
	}

	private <T> List<T> list(String sql, Class<T> clase) throws EjecutionDBExcepcion
	{
		final List<T> lista = new ArrayList<T>();
		select(sql, clase, new ResultHandler<T>()
		{
			@Override
			public void handleObject(T object)
			{
				lista.add(object);
			}
		});
		return lista;
	}

	/**
	 * Ejecuta una consulta y entrega cada fila, convertida en objeto, al handler.
	 * Las columnas se asignan por nombre; las que no son atributos se ignoran.
	 */
	public <T> void select(String sql, Class<T> clase, ResultHandler<T> handler) throws EjecutionDBExcepcion
	{
		checkConnection();
		Cursor cursor = null;
		try
		{
			List<Field> fields = columns(clase);
			Constructor<T> constructor = clase.getDeclaredConstructor();
			constructor.setAccessible(true);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext())
			{
				T object = constructor.newInstance();
				for (Field field : fields)
				{
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0)
					{
						readField(cursor, index, field, object);
					}
				}
				handler.handleObject(object);
			}
		}
		catch (Exception ex)
		{
			throw new EjecutionDBExcepcion("Error en la consulta: " + sql, ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Inserta el objeto. La llave auto_incrementing se omite y la genera SQLite.
	 * @return id de la fila insertada
	 */
	public long insert(Object object) throws EjecutionDBExcepcion
	{
		checkConnection();
		try
		{
			return db.insertOrThrow(tableName(object.getClass()), null, values(object));
		}
		catch (Exception ex)
		{
			throw new EjecutionDBExcepcion("Error al insertar " + object, ex);
		}
	}

	/**
	 * Actualiza con los valores del objeto las filas que cumplen la condicion.
	 * @return numero de filas actualizadas
	 */
	public int update(Object object, Condition condition) throws EjecutionDBExcepcion
	{
		checkConnection();
		try
		{
			return db.update(tableName(object.getClass()), values(object), where(condition), null);
		}
		catch (Exception ex)
		{
			throw new EjecutionDBExcepcion("Error al actualizar " + object, ex);
		}
	}

	/**
	 * Borra las filas de la tabla que cumplen la condicion.
	 * @return numero de filas borradas
	 */
	public int delete(Class<?> clase, Condition condition) throws EjecutionDBExcepcion
	{
		checkConnection();
		try
		{
			return db.delete(tableName(clase), where(condition), null);
		}
		catch (Exception ex)
		{
			throw new EjecutionDBExcepcion("Error al borrar de " + clase.getSimpleName(), ex);
		}
	}

	private void checkConnection() throws EjecutionDBExcepcion
	{
		if (db == null || !db.isOpen())
		{
			throw new EjecutionDBExcepcion("La base de datos no esta conectada");
		}
	}

	private static String tableName(Class<?> clase)
	{
		return clase.getSimpleName();
	}

	private static String where(Condition condition)
	{
		if (condition == null || condition.getWhere() == null || condition.getWhere().trim().length() == 0)
		{
			return null;
		}
		return condition.getWhere();
	}

	private static String sqlSelect(Class<?> clase, Condition condition)
	{
		String sql = "SELECT * FROM " + tableName(clase);
		String where = where(condition);
		if (where != null)
		{
			sql += " WHERE " + where;
		}
		return sql;
	}

	/**
	 * Atributos con {@link Column}, en el orden en que los entrega la clase.
	 */
	private static List<Field> columns(Class<?> clase)
	{
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clase.getDeclaredFields())
		{
			if (field.isAnnotationPresent(Column.class))
			{
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Field field) throws EjecutionDBExcepcion
	{
		Class<?> type = field.getType();
		if (type == long.class || type == int.class || type == boolean.class)
		{
			return "INTEGER";
		}
		if (type == double.class)
		{
			return "REAL";
		}
		if (type == String.class)
		{
			return "TEXT";
		}
		throw new EjecutionDBExcepcion("Tipo no soportado en " + field.getName() + ": " + type.getName());
	}

	/**
	 * Valores del objeto para insert y update; se pasan a SQLite como parametros.
	 */
	private static ContentValues values(Object object) throws IllegalAccessException
	{
		ContentValues values = new ContentValues();
		for (Field field : columns(object.getClass()))
		{
			Column column = field.getAnnotation(Column.class);
			if (column.primary_key() && column.auto_incrementing())
			{
				continue;
			}
			String name = field.getName();
			Object value = field.get(object);
			if (value == null)
			{
				values.putNull(name);
			}
			else if (value instanceof Boolean)
			{
				values.put(name, ((Boolean) value) ? 1 : 0);
			}
			else if (value instanceof Long)
			{
				values.put(name, (Long) value);
			}
			else if (value instanceof Integer)
			{
				values.put(name, (Integer) value);
			}
			else if (value instanceof Double)
			{
				values.put(name, (Double) value);
			}
			else
			{
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/**
	 * Asigna al atributo el valor de la columna. Un NULL deja el valor por defecto
	 * en los tipos primitivos.
	 */
	private static void readField(Cursor cursor, int index, Field field, Object object) throws IllegalAccessException
	{
		Class<?> type = field.getType();
		if (cursor.isNull(index))
		{
			if (!type.isPrimitive())
			{
				field.set(object, null);
			}
			return;
		}
		if (type == long.class)
		{
			field.set(object, cursor.getLong(index));
		}
		else if (type == int.class)
		{
			field.set(object, cursor.getInt(index));
		}
		else if (type == boolean.class)
		{
			field.set(object, cursor.getLong(index) != 0);
		}
		else if (type == double.class)
		{
			field.set(object, cursor.getDouble(index));
		}
		else if (type == String.class)
		{
			field.set(object, cursor.getString(index));
		}
	}
}
