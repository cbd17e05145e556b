package com.melsaro.rum.engine.common.jmx.timer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.timer.Timer;

/**
 * <p> A named timer over the JDK's {@link javax.management.timer.Timer}: periodic and one-time 
 * notifications, each delivered to every listener of the timer </p>
 */
public class JMXTimer {

	private static final String PERIODIC_TYPE = "JMXTimer.periodic";
	private static final String ONE_TIME_TYPE = "JMXTimer.oneTime";

	private final String name;
	private final Timer timer = new Timer();
	private final Map listeners = new HashMap();

	/**
	 * @param name - the timer's name, the message of its notifications
	 */
	public JMXTimer(String name) {
		this.name = name;
	}

	/**
	 * <p> Add a listener and a periodic notification for it </p>
	 * 
	 * @param listener - the listener to add
	 * @param delay - milliseconds to the first notification
	 * @param period - milliseconds between notifications
	 * @return the id of the periodic notification
	 */
	public Integer addNotification(TimerNotificationListener listener, long delay, long period) throws JMXTimerException {
		addNotificationListener(listener);
		try {
			return timer.addNotification(PERIODIC_TYPE, name, null, new Date(System.currentTimeMillis() + delay), period);
		} catch (IllegalArgumentException e) {
			throw new JMXTimerException(name + ": failed to add notification", e);
		}
	}

	/**
	 * <p> Add a notification sent once, to every listener of this timer </p>
	 * 
	 * @param delay - milliseconds to the notification
	 * @param userData - the notification's user data
	 * @return the id of the notification
	 */
	public Integer addOneTimeNotification(long delay, Object userData) throws JMXTimerException {
		try {
			return timer.addNotification(ONE_TIME_TYPE, name, userData, new Date(System.currentTimeMillis() + delay));
		} catch (IllegalArgumentException e) {
			throw new JMXTimerException(name + ": failed to add notification", e);
		}
	}

	public void start() throws JMXTimerException {
		timer.start();
	}

	public void stop() throws JMXTimerException {
		timer.stop();
	}

	private synchronized void addNotificationListener(final TimerNotificationListener listener) {
		if (!listeners.containsKey(listener)) {
			NotificationListener jmxListener = new NotificationListener() {
				public void handleNotification(Notification notification, Object handback) {
					listener.handleNotification(new TimerNotification((javax.management.timer.TimerNotification) notification), handback);
				}
			};
			timer.addNotificationListener(jmxListener, null, null);
			listeners.put(listener, jmxListener);
		}
	}

	public synchronized void removeNotificationListener(TimerNotificationListener listener) throws JMXTimerException {
		try {
			timer.removeNotificationListener((NotificationListener) listeners.remove(listener));
		} catch (ListenerNotFoundException e) {
			throw new JMXTimerException(name + ": no such listener", e);
		}
	}

	/**
	 * <p> Remove a notification; the timer stops when no notification is left </p>
	 */
	public void removeNotification(Integer id) throws JMXTimerException {
		try {
			timer.removeNotification(id);
		} catch (InstanceNotFoundException e) {
			throw new JMXTimerException(name + ": no notification " + id, e);
		}
		stopWhenEmpty();
	}

	/**
	 * <p> Remove every notification and stop the timer </p>
	 */
	public void removeAllNotifications() throws JMXTimerException {
		timer.removeAllNotifications();
		stopWhenEmpty();
	}

	private void stopWhenEmpty() {
		if (timer.isEmpty()) {
			timer.stop();
		}
	}
}
