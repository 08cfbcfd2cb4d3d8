/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. getData is an
 * EMMessage for EventNewMessage and a List<EMMessage> for EventOfflineMessage.
 */
package com.easemob;

public class EMNotifierEvent {
	public enum Event { EventNewMessage, EventOfflineMessage }

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
