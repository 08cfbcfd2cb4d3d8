/*
 * A sticky background service that owns the chat connection. It fetches the manager and connects
 * when created, and unregisters the SDK listener when destroyed; it offers no binding.
 */
package com.ft.consult.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HXService extends Service {

	private HXManager hxManager;

	public void reconnect() {
		hxManager.connect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		hxManager = HXManager.getInstance(this);
		reconnect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after it is killed, which runs
		// onCreate and reconnect again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hxManager.unregisterListener();
	}

}
