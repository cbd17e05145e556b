/*
 * Adds nothing to SnapShotBase. It exists as a separate type for request snapshots.
 */
package com.melsaro.rum.engine.common.sharedobjects;

public class RequestSnapShot extends SnapShotBase {
	
	
}
