/*
 * Reads an on/off flag from an XML configuration element and falls back to a default when the
 * element or the flag is missing. The caller may pass either the transaction snapshot element
 * itself or a parent that contains it.
 */
package com.melsaro.rum.engine.common.utils.configuration;

import com.melsaro.rum.engine.common.utils.configuration.xmlconstants.TransactionSnapshotModeXMLConstants;
import com.melsaro.rum.engine.common.xml.BadXMLException;
import com.melsaro.rum.engine.common.xml.ElementWrapper;
import com.melsaro.rum.engine.common.xml.XMLParseHelper;

public class TransactionSnapshotModeConfiguration {
  public static boolean isTrxSnapshotModeOn(final ElementWrapper xmlConfiguration)
      throws BadXMLException {
    ElementWrapper configTag;
    // Any element other than the snapshot tag is treated as a parent, and the snapshot tag is
    // looked up among its children. A null input goes to the else branch, so configTag stays null.
    if ((xmlConfiguration != null)
        && !xmlConfiguration.getElementName().equals(
            TransactionSnapshotModeXMLConstants.TRANSACTION_SNAPSHOT_TAG_NAME)) {
      configTag = xmlConfiguration
          .getChild(TransactionSnapshotModeXMLConstants.TRANSACTION_SNAPSHOT_TAG_NAME);
    } else {
      configTag = xmlConfiguration;
    }

    // A null configTag gives a null child here, so a missing section or a null input returns the
    // default instead of failing.
    ElementWrapper IsOnChild = (configTag == null) ? null : configTag
        .getChild(TransactionSnapshotModeXMLConstants.TRX_SNAPSHOT_MODE_ON_TAG_NAME);
    // The child is only checked for presence; its value is parsed from configTag by
    // XMLParseHelper, and a BadXMLException from there propagates to the caller.
    return (IsOnChild == null) ? TransactionSnapshotModeXMLConstants.DEFAULT_TRX_SNAPSHOT_MODE_ON
        : XMLParseHelper
            .getInnerBooleanElement(
                configTag,
                TransactionSnapshotModeXMLConstants.TRX_SNAPSHOT_MODE_ON_TAG_NAME);
  }
}
