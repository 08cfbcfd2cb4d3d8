/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. The remote and
 * thumbnail URLs are set by EMChatManager: after the upload of a sent image, or from a received one.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	final String localUrl;
	String remoteUrl, thumbnailUrl;

	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
