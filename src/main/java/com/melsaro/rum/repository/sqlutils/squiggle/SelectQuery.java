package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;
import com.melsaro.rum.repository.sqlutils.squiggle.output.Outputable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the text of a SELECT statement: columns, the tables they come from,
 * criteria joined by AND, and the order.
 */
public class SelectQuery implements Outputable
{
	private Table baseTable;
	protected List columns = new ArrayList();
	protected List criteria = new ArrayList();
	protected List order = new ArrayList();

	public SelectQuery(Table baseTable)
	{
		this.baseTable = baseTable;
	}

	public void addColumn(Table table, String columnName)
	{
		columns.add(new Column(table, columnName));
	}

	public void addCriteria(Criteria criteria)
	{
		this.criteria.add(criteria);
	}

	public void addOrder(Order order)
	{
		this.order.add(order);
	}

	public String toString()
	{
		Output out = new Output("    ");
		write(out);
		return out.toString();
	}

	public void write(Output out)
	{
		out.println("SELECT");
		out.indent(); appendList(out, columns, ","); out.unindent();
		out.println("FROM");
		out.indent(); appendList(out, findAllUsedTables(), ","); out.unindent();
		if (criteria.size() > 0) {
			out.println("WHERE"); out.indent(); appendList(out, criteria, "AND"); out.unindent();
		}
		if (order.size() > 0) {
			out.println("ORDER BY"); out.indent(); appendList(out, order, ","); out.unindent();
		}
	}

	/**
	 * Writes the items, each on its own line, the separator after all but the last
	 */
	protected void appendList(Output out, Collection items, String separator)
	{
		Iterator i = items.iterator();
		while (i.hasNext())
		{
			((Outputable) i.next()).write(out);
			out.print(" ");
			if (i.hasNext())
			{
				out.print(separator);
			}
			out.println();
		}
	}

	/**
	 * @return the base table and the tables of the selected columns
	 */
	protected Set findAllUsedTables()
	{
		Set tables = new LinkedHashSet();
		tables.add(baseTable);
		Iterator i = columns.iterator();
		while (i.hasNext())
		{
			tables.add(((Column) i.next()).getTable());
		}
		return tables;
	}
}
