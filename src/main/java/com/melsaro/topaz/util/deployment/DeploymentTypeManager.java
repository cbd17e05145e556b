/*
 * Declares a single accessor that reports the current deployment type.
 */
package com.melsaro.topaz.util.deployment;

public interface DeploymentTypeManager
{
	DeploymentType getDeploymentType();
}
