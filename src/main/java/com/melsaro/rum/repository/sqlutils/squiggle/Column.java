/*
 * Writes a column qualified by its table's name; SelectQuery also reads the table to build its
 * FROM list.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;
import com.melsaro.rum.repository.sqlutils.squiggle.output.Outputable;

/**
 * A column of a table, written as table.column
 */
public class Column implements Outputable
{
	private Table table;
	private String name;

	public Column(Table table, String name)
	{
		this.table = table;
		this.name = name;
	}

	public Table getTable()
	{
		return table;
	}

	public void write(Output out)
	{
		// The table's plain name qualifies the column, e.g. sessions.id.
		out.print(table.getName() + "." + name);
	}
}
