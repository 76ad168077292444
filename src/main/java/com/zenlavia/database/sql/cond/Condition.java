package com.zenlavia.database.sql.cond;

/**
 * Condicion WHERE de una sentencia, sin la palabra WHERE.
 */
public class Condition
{
	private String where;

	/**
	 * @param where expresion SQL, por ejemplo "idStore=5"
	 */
	public Condition(String where)
	{
		this.where = where;
	}

	public String getWhere()
	{
		return where;
	}

	@Override
	public String toString()
	{
		return where;
	}
}
