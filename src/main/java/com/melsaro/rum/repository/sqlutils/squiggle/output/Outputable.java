/*
 * Contract for objects that render themselves into an Output writer.
 */
package com.melsaro.rum.repository.sqlutils.squiggle.output;

public interface Outputable
{
	public void write(Output out);
}
