/*
 * Supplies default chat SDK options by reading the user's stored notification, sound, vibration
 * and speaker switches from HXSettings, and always reports background notification as off.
 */
package com.ft.consult.hx.core;

import android.content.Context;

/**
 * 默认的环信Sdk参数设置
 */
public class DefaultHXOptions extends HXOptions
{
    protected Context context = null;

    public DefaultHXOptions(Context context)
    {
        this.context = context;
        // HXSettings must be initialized here before any getter below calls
        // HXSettings.getInstance().
        HXSettings.init(this.context);
    }

    @Override
    public boolean isNotifyBySoundAndVibrate()
    {
        return HXSettings.getInstance().isNotifyEnabled();
    }

    @Override
    public boolean isNoticeBySound()
    {
        return HXSettings.getInstance().isSoundEnabled();
    }

    @Override
    public boolean isNoticedByVibrate()
    {
        return HXSettings.getInstance().isVibrateEnabled();
    }

    @Override
    public boolean isUseSpeaker()
    {
        return HXSettings.getInstance().isSpeakerEnabled();
    }

    @Override
    public boolean isShowNotificationInBackground()
    {
        return false;
    }
}
