/*
 * Reads four on/off switches from the private "hx_settings" preferences through one lazily created
 * shared instance. init must run before getInstance is used; until then getInstance returns null.
 */
package com.ft.consult.hx.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信通知和扬声器开关, 保存在SharedPreferences中, 默认全部开启.
 */
public class HXSettings
{
    private static HXSettings instance = null;

    private SharedPreferences prefs;

    private HXSettings(Context context)
    {
        prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context)
    {
        // Later init calls keep the first instance and its context; synchronized stops two threads
        // from each creating one.
        if (instance == null)
        {
            instance = new HXSettings(context);
        }
    }

    public static HXSettings getInstance()
    {
        return instance;
    }

    public boolean isNotifyEnabled()
    {
        // A key that has never been written reads as true.
        return prefs.getBoolean("notify", true);
    }

    public boolean isSoundEnabled()
    {
        return prefs.getBoolean("sound", true);
    }

    public boolean isVibrateEnabled()
    {
        return prefs.getBoolean("vibrate", true);
    }

    public boolean isSpeakerEnabled()
    {
        return prefs.getBoolean("speaker", true);
    }
}
