/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls; the stand-in only stores it. */
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	int onSetSmallIcon(EMMessage message);

	String onSetNotificationTitle(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);
}
