/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. The remote URL is
 * set by EMChatManager: after the upload of a sent voice, or from a received one (fetched to the local file).
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
	final String localUrl;
	final int length;
	String remoteUrl;

	public VoiceMessageBody(File file, int length) {
		localUrl = file.getAbsolutePath();
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
