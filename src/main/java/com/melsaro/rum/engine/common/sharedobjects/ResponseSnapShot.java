/*
 * Adds nothing to SnapShotBase. It exists as a separate type for response snapshots.
 */
package com.melsaro.rum.engine.common.sharedobjects;

public class ResponseSnapShot extends SnapShotBase {

}
