/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls; the stand-in only stores it. */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
