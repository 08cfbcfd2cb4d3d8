/*
 * Singleton that alerts the user to incoming chat messages with vibration, the default
 * notification sound and a status-bar notification. showNotification always tries to vibrate and
 * ring, subject to a one-second throttle and silent mode. It posts a notification only when the
 * app is in the background, and the message's source attribute picks one of two fixed notification
 * slots. One builder is reused for both slots. cancelNotifications clears both slots and resets
 * the unread counter that source-2 notifications display.
 */
package com.ft.consult.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.ft.consult.R;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.prefs.AppPreferences;

public class ChatNotifier {
	private static ChatNotifier instance;
	
	private NotificationManager notificationManager = null;

	private AudioManager audioManager;
	private Vibrator vibrator;
	private Ringtone ringtone;
	/**
	 * Counts source-2 notifications since the last cancelNotifications; the count is formatted
	 * into the notification text.
	 */
	private int unreadCount = 0;
	
	/**
	 * Fixed ids, so each kind of notification replaces its own earlier one instead of stacking up.
	 */
	private static int unreadMessageNotifyId = 340;
	
	private static int questionNotifyId = 341;

	private long lastVibrateTime;
	
	private Context context = ConsultApplication.getInstance();
	
	/**
	 * Shared by both kinds; showNotification overwrites text, title, ticker, intent and time on
	 * each call.
	 */
	private NotificationCompat.Builder builder;
	private ChatNotifier(){
    	if(notificationManager == null)
    		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context).setAutoCancel(true);
    	builder.setSmallIcon(context.getApplicationInfo().icon);
    	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Created on first call and reused afterwards.
	 */
	public static ChatNotifier getInstance(){
		if(instance == null){
			instance = new ChatNotifier();
		}
		return instance;
	}
	
	 private void vibrateAndRing() {
	        // Alerts within 1000 ms of the last one are dropped, e.g. two messages 400 ms apart
	        // give one buzz. The time is recorded before the silent check, so calls in silent mode
	        // also restart the window.
	        if (System.currentTimeMillis() - lastVibrateTime < 1000) {
	            return;
	        }

	        lastVibrateTime = System.currentTimeMillis();

	        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
	            return;
	        }

	        // 振动
	        long[] pattern = new long[] { 0, 180, 80, 120 };
	        vibrator.vibrate(pattern, -1);

	        // 铃声
	        if (ringtone == null) {
	            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	            ringtone = RingtoneManager.getRingtone(context, notificationUri);
	            if (ringtone == null) {
	                return;
	            }
	        }

	        // A ringtone that is still sounding is not restarted.
	        if (!ringtone.isPlaying()) {
	            String vendor = Build.MANUFACTURER;

	            ringtone.play();
	            // on Samsung devices, stop the ringtone after 3s if it is still playing
	            if (vendor != null && vendor.toLowerCase().contains("samsung")) {
	                Thread ctlThread = new Thread() {
	                    public void run() {
	                        try {
	                            Thread.sleep(3000);
	                            if (ringtone.isPlaying()) {
	                                ringtone.stop();
	                            }
	                        } catch (Exception e) {
	                        }
	                    }
	                };
	                ctlThread.start();
	            }
	        }
	    }
	
	
	synchronized void showNotification(EMMessage message, String pushContent) {
		int notifyId = 0;
		vibrateAndRing();
		// Requires that the message does not set em_ignore_notification and that the app is not in
		// the foreground; sound and vibration above happen either way.
		if (!message.getBooleanAttribute("em_ignore_notification", false)
				&& !EasyUtils.isAppRunningForeground(context)) {
			
			Intent intent;
			// A consultid of -1 is treated as logged out: a tap opens LoginActivity, and the chat
			// session is logged out at once.
			if(AppPreferences.getInstance().getInt("consultid") == -1){
				intent = new Intent(context, LoginActivity.class);
				EMChatManager.getInstance().logout();
			} else {
				intent = new Intent(context, MainActivity.class);
			}
			// CLEAR_TOP with SINGLE_TOP brings an existing activity instance to the front instead
			// of creating a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			
			int source;
			try {
				// If the source attribute is missing, no notification is posted.
				source = Integer.valueOf(message.getStringAttribute("source"));
			} catch (EaseMobException e) {
				return;
			}
			// Source 0 uses the question slot and fixed text. Source 2 uses the message slot and
			// the running count, e.g. the third message reads with 3. Any other source keeps
			// notifyId 0 and the builder's previous text.
			if(source == 0){
				notifyId = questionNotifyId;
				builder.setContentText(context.getString(R.string.question_have_unread));
			}else if(source == 2){
				notifyId = unreadMessageNotifyId;
				unreadCount++;
				builder.setContentText(String.format(context.getString(R.string.have_unread), unreadCount));
			}
			// notifyId doubles as the request code, so each slot keeps its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes it with the latest intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentTitle(context.getString(R.string.notify_title));
			builder.setTicker(context.getString(R.string.receiver_new));
			builder.setContentIntent(pendingIntent);
			builder.setWhen(System.currentTimeMillis());
			// 发出状态通知
			notificationManager.notify(notifyId, builder.build());
		}
	}
	
	public void cancelNotifications() {
		if (notificationManager != null) {
			// After this, the next source-2 notification shows a count of 1 again.
			unreadCount = 0;
			notificationManager.cancel(unreadMessageNotifyId);
			notificationManager.cancel(questionNotifyId);
		}
	}
}
