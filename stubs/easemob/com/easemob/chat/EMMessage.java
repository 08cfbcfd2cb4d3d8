/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. A chat message of
 * the relay: id, receipt, type, one body, time and string attributes.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type { TXT, IMAGE, VOICE }

	final Type type;
	final Map<String, String> attributes = new HashMap<String, String>();
	MessageBody body;
	String msgId, from, to;
	long msgTime;

	EMMessage(Type type) {
		this.type = type;
	}

	/** A new outgoing message with a unique id, stamped now; nothing is queued. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = UUID.randomUUID().toString();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	/** Server time for received messages, creation time for sent ones. */
	public long getMsgTime() {
		return msgTime;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null)
			throw new EaseMobException("attribute " + key + " not found");
		return value;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
