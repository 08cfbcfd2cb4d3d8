/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
