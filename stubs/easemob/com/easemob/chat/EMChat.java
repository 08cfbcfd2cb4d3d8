/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. init keeps the
 * application context (for the file dirs); setAppInited lets EMChatManager hand on the messages it
 * holds; isLoggedIn is true from a successful login until logout (also after a conflict).
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
	private static final EMChat instance = new EMChat();

	private Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
			PathUtil.getInstance().init(this.context);
		}
	}

	public void setEnv(EMChatConfig.EMEnvMode mode) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setAppInited() {
		EMChatManager.getInstance().appInited();
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().loggedIn;
	}
}
