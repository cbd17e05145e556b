/*
 * Writes two criteria joined by an operator, wrapped in parentheses so the grouping holds when
 * nested inside other groups or AND lists.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Output;

/**
 * Two criteria joined by a logical operator, written in parentheses.
 */
public abstract class BaseLogicGroup extends Criteria
{
	private String operator;
	private Criteria left;
	private Criteria right;

	public BaseLogicGroup(String operator, Criteria left, Criteria right)
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public void write(Output out)
	{
		// The spaces around the operator come from here, so OR gives ( a OR b ).
		out.print("( ");
		left.write(out);
		out.print(" " + operator + " ");
		right.write(out);
		out.print(" )");
	}
}
