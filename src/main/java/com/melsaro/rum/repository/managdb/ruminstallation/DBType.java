package com.melsaro.rum.repository.managdb.ruminstallation;

/**
 * The types of database the RUM DB can reside on
 *
 */
public enum DBType {
	MYSQL
}
