/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: receives new and offline messages. */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
