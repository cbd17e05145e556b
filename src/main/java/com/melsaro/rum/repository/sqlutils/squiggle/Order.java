/*
 * Writes one ORDER BY term: the table-qualified column followed by ASC or DESC.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;
import com.melsaro.rum.repository.sqlutils.squiggle.output.Outputable;

/**
 * An ORDER BY term: a column, ascending or descending.
 */
public class Order implements Outputable
{
	private Column column;
	private boolean ascending;

	public Order(Column column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}

	public void write(Output out)
	{
		column.write(out);
		// The boolean is the only choice, with true giving ASC and false giving DESC; no term is
		// written without a direction.
		out.print(ascending ? " ASC" : " DESC");
	}
}
