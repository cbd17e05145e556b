/*
 * Combines two criteria under the keyword AND through the shared logic-group base.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

public class AND extends BaseLogicGroup
{
    public AND(Criteria left, Criteria right)
    {
        super("AND", left, right);
    }
}
