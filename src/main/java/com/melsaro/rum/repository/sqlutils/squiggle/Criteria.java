package com.melsaro.rum.repository.sqlutils.squiggle;

import com.melsaro.rum.repository.sqlutils.squiggle.output.Outputable;

/**
 * A condition of the WHERE clause.
 */
public abstract class Criteria implements Outputable
{
}
