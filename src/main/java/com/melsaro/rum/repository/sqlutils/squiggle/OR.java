/*
 * Combines two criteria under the keyword OR through the shared logic-group base.
 */
package com.melsaro.rum.repository.sqlutils.squiggle;

public class OR extends BaseLogicGroup
{
    public OR(Criteria left, Criteria right)
    {
        super("OR", left, right);
    }
}
