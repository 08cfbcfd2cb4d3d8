/*
 * Supplies default switches for the chat SDK as methods rather than fields, so each setting is
 * changed by overriding one method. As shipped, sound, vibration, speaker and background
 * notifications are on, while sandbox mode, auto-accepting invitations and both acknowledgement
 * types are off.
 */
package com.ft.consult.hx.core;

/**
 * 环信Sdk参数设置, 子类可覆盖默认值.
 */
public class HXOptions
{
    /** 是否使用沙箱环境. */
    public boolean isSandboxMode()
    {
        return false;
    }

    public boolean isAcceptInvitationAlways()
    {
        return false;
    }

    public boolean isShowNotificationInBackground()
    {
        return true;
    }

    public boolean isNotifyBySoundAndVibrate()
    {
        return true;
    }

    public boolean isNoticeBySound()
    {
        return true;
    }

    public boolean isNoticedByVibrate()
    {
        return true;
    }

    public boolean isUseSpeaker()
    {
        return true;
    }

    public boolean isRequireAck()
    {
        return false;
    }

    public boolean isRequireDeliveryAck()
    {
        return false;
    }
}
