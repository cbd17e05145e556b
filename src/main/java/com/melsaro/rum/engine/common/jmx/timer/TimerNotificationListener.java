package com.melsaro.rum.engine.common.jmx.timer;

/**
 * <p> Receives the notifications of a {@link JMXTimer} </p>
 */
public interface TimerNotificationListener {

	/**
	 * @param notification - the notification that fell due
	 * @param handback - the handback object given when the listener was added (null)
	 */
	void handleNotification(TimerNotification notification, Object handback);
}
