package com.melsaro.rum.engine.common.jmx.timer;

/**
 * <p> A notification sent by a {@link JMXTimer}: wraps the JDK timer's notification </p>
 */
public class TimerNotification {

	private final javax.management.timer.TimerNotification notification;

	TimerNotification(javax.management.timer.TimerNotification notification) {
		this.notification = notification;
	}

	/**
	 * @return the user data given when the notification was added
	 */
	public Object getUserData() {
		return notification.getUserData();
	}
}
