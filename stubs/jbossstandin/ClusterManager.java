package jbossstandin;

/**
 * Stands in for the RUM engine's ClusterManager module, which is not in this project:
 * registered by {@link JBossHost} once the node is up, so the node reports itself fully initialized.
 */
public class ClusterManager implements ClusterManagerMBean
{
	public Boolean isNodeFullyInitialized()
	{
		return Boolean.TRUE;
	}
}
