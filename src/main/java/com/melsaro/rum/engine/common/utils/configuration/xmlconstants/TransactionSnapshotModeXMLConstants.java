/*
 * Element names and the default value used to read the transaction snapshot on/off flag from XML
 * configuration.
 */
package com.melsaro.rum.engine.common.utils.configuration.xmlconstants;

public class TransactionSnapshotModeXMLConstants {
  public static final String TRANSACTION_SNAPSHOT_TAG_NAME = "transaction_snapshot_mode";
  public static final String TRX_SNAPSHOT_MODE_ON_TAG_NAME = "is_on";
  public static final boolean DEFAULT_TRX_SNAPSHOT_MODE_ON = false;
}
