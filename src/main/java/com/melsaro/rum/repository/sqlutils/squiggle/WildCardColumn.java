/*
 * Column whose name is the asterisk wildcard, bound to the given table.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

public class WildCardColumn extends Column
{
	public WildCardColumn(Table tbl)
	{
		super(tbl, "*");
	}
}
