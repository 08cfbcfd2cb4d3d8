/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: keeps the chat options; only the speaker switch is read back. */
package com.easemob.chat;

public class EMChatOptions {
	private boolean acceptInvitationAlways, useRoster, notifyBySoundAndVibrate, noticeBySound, noticedByVibrate;
	private boolean useSpeaker = true, requireAck, requireDeliveryAck, requireServerAck, showNotificationInBackground;
	private OnNotificationClickListener notificationClickListener;
	private OnMessageNotifyListener notifyText;

	public void setAcceptInvitationAlways(boolean value) { acceptInvitationAlways = value; }

	public void setUseRoster(boolean value) { useRoster = value; }

	public void setNotifyBySoundAndVibrate(boolean value) { notifyBySoundAndVibrate = value; }

	public void setNoticeBySound(boolean value) { noticeBySound = value; }

	public void setNoticedByVibrate(boolean value) { noticedByVibrate = value; }

	public void setUseSpeaker(boolean value) { useSpeaker = value; }

	public boolean getUseSpeaker() { return useSpeaker; }

	public void setRequireAck(boolean value) { requireAck = value; }

	public void setRequireDeliveryAck(boolean value) { requireDeliveryAck = value; }

	public void setRequireServerAck(boolean value) { requireServerAck = value; }

	public void setOnNotificationClickListener(OnNotificationClickListener listener) { notificationClickListener = listener; }

	public void setNotifyText(OnMessageNotifyListener listener) { notifyText = listener; }

	public void setShowNotificationInBackgroud(boolean value) { showNotificationInBackground = value; }
}
