/*
 * Holds a table name, written unchanged in FROM lists and used by Column to qualify column names.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;
import com.melsaro.rum.repository.sqlutils.squiggle.output.Outputable;

/**
 * A table a query selects from.
 */
public class Table implements Outputable
{
	private String name;

	public Table(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void write(Output out)
	{
		// No alias or quoting is added.
		out.print(name);
	}
}
