/*
 * Writes an IN test of a column against either a list of ints, joined once at construction, or a
 * nested SelectQuery written at output time.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;

/**
 * table.column IN (values) or table.column IN (sub select)
 */
public class InCriteria extends Criteria
{
	private Column column;
	private String values;
	private SelectQuery subSelect;

	public InCriteria(Table table, String columnName, int[] values)
	{
		this.column = new Column(table, columnName);
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			// Adds a comma before every value but the first, so {3, 7} gives "3, 7" and an empty
			// array gives an empty list.
			if (i > 0)
			{
				list.append(", ");
			}
			list.append(values[i]);
		}
		this.values = list.toString();
	}

	public InCriteria(Table table, String columnName, SelectQuery subSelect)
	{
		this.column = new Column(table, columnName);
		this.subSelect = subSelect;
	}

	public void write(Output out)
	{
		column.write(out);
		out.println(" IN (").indent();
		// Only the subselect constructor sets subSelect, so null selects the value list.
		if (subSelect != null)
		{
			subSelect.write(out);
		}
		else
		{
			out.print(values);
		}
		out.unindent().println().print(")");
	}
}
