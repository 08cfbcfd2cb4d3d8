/*
 * Sets up the chat SDK once per app process. init looks up the current process name and returns
 * false when none is found; otherwise it takes options from the subclass or falls back to
 * DefaultHXOptions. It then initializes EMChat, applies sandbox mode and turns debug off, copies
 * the options into the chat manager's EMChatOptions and registers a connection listener.
 * Subclasses supply createOptions and may override getNotifyText, createNotificationClickListener
 * and onCurrentAccountRemoved. The context saved by init is later used by the notification click
 * listener to build Intents.
 */
package com.ft.consult.hx.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.prefs.AppPreferences;

import java.util.Iterator;
import java.util.List;

/**
 * 环信Sdk帮助类.
 *
 */
public abstract class HXSDKHelper
{
    /** 上下文. */
    protected Context context = null;
    /** 环信Sdk配置类. */
    protected HXOptions options = null;
    /** 服务器连接监听者. */
    protected EMConnectionListener connectionListener = null;
    protected String appKey = null;
    /** 进程名. */
    protected String processName = null;
    /** 是否初始化. */
    private boolean initialized = false;
    /** 当前实例. */
    private static HXSDKHelper instance = null;

    /**
     * Each construction replaces the static instance, so the most recently created helper is the
     * one held.
     */
    public HXSDKHelper() {
        instance = this;
    }

    /**
     * 初始化环信SDK, 在服务进程中调用时返回false.
     */
    public synchronized boolean init(Context context) {
        // Synchronized and idempotent: once a call has completed, later calls return true without
        // touching the SDK again.
        if (initialized) {
            return true;
        }
        
        this.context = context;
        String currentProcessName = getProcessName(android.os.Process.myPid());
        if (currentProcessName == null || currentProcessName.equals("")) {
            Log.e("HXSDKHelper", "enter the service process!");
            // initialized stays false here, so a later call will try again.
            return false;
        }
        
        // A null from the subclass falls back to DefaultHXOptions, which reads the stored user
        // settings.
        options = createOptions();
        if (null == options) {
            options = new DefaultHXOptions(this.context);
        }
        // 初始化EMChat SDK
        EMChat.getInstance().init(context);
        if (options.isSandboxMode()) {
            EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
        }
        // 设置调试模式
        EMChat.getInstance().setDebugMode(false);
        Log.d("HXSDKHelper", "initialize EMChat SDK");
        // 初始化环信聊天选项设置
        initChatOptions();
        // 初始化服务器连接监听者
        initConnectionListener();
        
        initialized = true;
        return true;
    }

    /**
     * 创建环信SDK配置类.<br/>
     * 使用外部配置的参数
     */
    protected abstract HXOptions createOptions();

    /**
     * 获取通知类型
     */
    protected OnMessageNotifyListener getNotifyText() {
        return null;
    }

    /**
     * Finds the running process whose pid matches and returns its name, or null.
     * getApplicationInfo throws when the process name is not an installed package name, for
     * example a process with a suffix after the package. The catch then skips that entry, so such
     * a process ends with null.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return info.processName;
                }
            } catch (Exception e) {
                // 忽略无法查询的进程
            }
        }
        return null;
    }

    /**
     * 初始化环信聊天设置.
     *
     */
    protected void initChatOptions() {
        Log.d("HXSDKHelper", "init HuanXin Options");
        // Starts from the chat manager's current options, which is why init calls this only after
        // EMChat init; any value not set here keeps its SDK default.
        EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setAcceptInvitationAlways(options.isAcceptInvitationAlways());
        chatOptions.setUseRoster(options.isShowNotificationInBackground());
        chatOptions.setNotifyBySoundAndVibrate(options.isNotifyBySoundAndVibrate());
        chatOptions.setNoticeBySound(options.isNoticeBySound());
        chatOptions.setNoticedByVibrate(options.isNoticedByVibrate());
        chatOptions.setUseSpeaker(options.isUseSpeaker());
        chatOptions.setRequireAck(options.isRequireAck());
        chatOptions.setRequireDeliveryAck(options.isRequireDeliveryAck());
        // Server acknowledgement is forced on and background notification is forced off below,
        // whatever the options object says.
        chatOptions.setRequireServerAck(true);
        chatOptions.setOnNotificationClickListener(createNotificationClickListener());
        chatOptions.setNotifyText(getNotifyText());
        chatOptions.setShowNotificationInBackgroud(false);
        EMChatManager.getInstance().setChatOptions(chatOptions);
    }

    protected OnNotificationClickListener createNotificationClickListener() {
        return new OnNotificationClickListener() {

            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent = null;
                int consultId = AppPreferences.getInstance().getInt("consultid");
                // A stored consult id of -1 sends the tap to LoginActivity and logs the chat
                // account out; any other value opens MainActivity.
                if (consultId == -1) {
                    intent = new Intent(context, LoginActivity.class);
                    //注销环信用户
                    EMChatManager.getInstance().logout();
                }
                else {
                    intent = new Intent(context,MainActivity.class);
                }
                
                // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
                // activity forward and finishes those above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
        };
    }

    /**
     * 初始化服务器连接状态监听
     */
    protected void initConnectionListener() {
        Log.d("HXSDKHelper", "init listener");
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Only error code -1014 reaches onCurrentAccountRemoved; every other disconnect is
                // ignored.
                if (error == -1014) {
                    onCurrentAccountRemoved();
                }
            }

            @Override
            public void onConnected()
            {
            }

        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 连接断开且错误码为-1014时回调.
     */
    protected void onCurrentAccountRemoved(){}
}
