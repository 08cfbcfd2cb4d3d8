/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls. onDisconnected(-1014): the user logged in elsewhere. */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
