package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * The types of RUM installation on a host: the primary host holds the DB schema, secondary hosts use it
 *
 */
public enum InstallType {
	PRIMARY,
	SECONDARY
}
