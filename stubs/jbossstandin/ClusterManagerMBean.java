package jbossstandin;

/**
 * Stands in for the management interface of the RUM engine's ClusterManager module
 * (RUM.modules:service=ClusterManager), which is not in this project.
 */
public interface ClusterManagerMBean
{
	/**
	 * An operation (not an attribute), as the engine invokes it
	 * @return whether this node is fully initialized
	 */
	Boolean isNodeFullyInitialized();
}
