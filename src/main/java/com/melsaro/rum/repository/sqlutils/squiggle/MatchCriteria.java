/*
 * Writes a comparison of a column with a literal, using the operator text as given; strings are
 * quoted and escaped when the criteria is built, and numbers are written as plain digits.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;

/**
 * Compares a column with a value: table.column operator value.
 * String values are quoted for MySQL.
 */
public class MatchCriteria extends Criteria
{
	private Column column;
	private String matchType;
	private String value;

	public MatchCriteria(Table table, String columnName, String matchType, String value)
	{
		this.column = new Column(table, columnName);
		this.matchType = matchType;
		this.value = quote(value);
	}

	public MatchCriteria(Table table, String columnName, String matchType, int value)
	{
		// The int widens to long, so both constructors give the same digits.
		this(table, columnName, matchType, (long) value);
	}

	public MatchCriteria(Table table, String columnName, String matchType, long value)
	{
		this.column = new Column(table, columnName);
		this.matchType = matchType;
		this.value = String.valueOf(value);
	}

	private String quote(String s)
	{
		StringBuffer quoted = new StringBuffer(s.length() + 2).append('\'');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Backslash, single quote and double quote each get a backslash first, so O'Hara
			// becomes 'O\'Hara'.
			if (c == '\\' || c == '\'' || c == '"')
			{
				quoted.append('\\');
			}
			quoted.append(c);
		}
		return quoted.append('\'').toString();
	}

	public void write(Output out)
	{
		column.write(out);
		// The spaces around the operator come from here, so the output reads like sessions.id = 5.
		out.print(" " + matchType + " " + value);
	}
}
