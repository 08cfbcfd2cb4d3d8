/* Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: only the speaker switch is kept, the only option read back. */
package com.easemob.chat;

public class EMChatOptions {
	private boolean useSpeaker = true;

	public void setAcceptInvitationAlways(boolean value) { }

	public void setUseRoster(boolean value) { }

	public void setNotifyBySoundAndVibrate(boolean value) { }

	public void setNoticeBySound(boolean value) { }

	public void setNoticedByVibrate(boolean value) { }

	public void setUseSpeaker(boolean value) { useSpeaker = value; }

	public boolean getUseSpeaker() { return useSpeaker; }

	public void setRequireAck(boolean value) { }

	public void setRequireDeliveryAck(boolean value) { }

	public void setRequireServerAck(boolean value) { }

	public void setOnNotificationClickListener(OnNotificationClickListener listener) { }

	public void setNotifyText(OnMessageNotifyListener listener) { }

	public void setShowNotificationInBackgroud(boolean value) { }
}
