package com.melsaro.topaz.util.msam.statistics;

import java.io.Serializable;

/**
 *
 * The statistics an MSAM monitor gathers for its customers, carried as they are to the caller.
 *
 */
public class Statistics implements Serializable
{
}
