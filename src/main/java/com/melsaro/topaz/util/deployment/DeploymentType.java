package com.melsaro.topaz.util.deployment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Represents and hold constants for deployment types. <p>
 * A type of deployment is defined by the number of servers required to service BAC,
 * and the servers configurations. <p>
 *
 *
 */
public class DeploymentType implements Serializable
{
	public static final DeploymentType ONE_SERVER = new DeploymentType("oneserver");
	public static final DeploymentType TWO_SERVER = new DeploymentType("twoserver");
	public static final DeploymentType THREE_SERVER = new DeploymentType("threeserver");
	public static final DeploymentType FIVE_SERVER = new DeploymentType("fiveserver");

    /**
     * Keyed by the type string and filled by the static block below. Static initialisers run in
     * source order, so the four constants above already exist when it runs.
     */
    private static Map nameToType = new HashMap();

	static
	{
		nameToType.put(ONE_SERVER.getType(), ONE_SERVER);
		nameToType.put(TWO_SERVER.getType(), TWO_SERVER);
		nameToType.put(THREE_SERVER.getType(), THREE_SERVER);
		nameToType.put(FIVE_SERVER.getType(), FIVE_SERVER);
	}

	/**
	 * @param typeName
	 * @return a DeploymentType
	 */
	public static DeploymentType getTypeByName(String typeName)
	{
		// Returns null for any name that is not one of the four type strings, including null.
		return (DeploymentType) nameToType.get(typeName);
	}


	private String type;

	private DeploymentType(String type)
	{
		this.type = type;
	}


	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof DeploymentType))
		{
			return false;
		}

		DeploymentType deploymentType = (DeploymentType)o;

		// Equality depends only on the type string, so a deserialised copy equals its constant.
		// hashCode below must use the same field.
		if (type != null ? !type.equals(deploymentType.type) : deploymentType.type != null)
		{
			return false;
		}

		return true;
	}


	public int hashCode()
	{
		int result;
		result = (type != null ? type.hashCode() : 0);
		return result;
	}


	public String getType()
	{
		return type;
	}
	
	public String toString()
	{
		return type;
	}
}
