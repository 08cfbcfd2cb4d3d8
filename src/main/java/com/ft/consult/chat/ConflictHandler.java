/*
 * Supplies the chat SDK helper with the notification texts for incoming messages, and reacts when
 * the current account is taken away by a conflicting login. onCurrentAccountRemoved first settles
 * the logout, either by handing it to an EventBus subscriber of KickedOffEntity or by logging out
 * directly through HXManager. It then tells the user: a modal dialog on the newest tracked
 * activity when the app is in the foreground, otherwise a system notification. Both lead to
 * LoginActivity. All strings and services come through the context field inherited from the helper
 * base class.
 */
package com.ft.consult.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.util.EasyUtils;
import com.ft.consult.R;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.hx.core.DefaultHXOptions;
import com.ft.consult.hx.core.HXOptions;
import com.ft.consult.hx.core.HXSDKHelper;
import com.ft.consult.entity.KickedOffEntity;
import com.ft.consult.widget.CustomerAlertDialog;

import de.greenrobot.event.EventBus;

public class ConflictHandler extends HXSDKHelper {

    @Override
    protected HXOptions createOptions() {
        return new DefaultHXOptions(context);
    }

    @Override
    protected OnMessageNotifyListener getNotifyText() {
        // Every callback returns fixed resource strings; the message contents are never placed in
        // the notification text.
        return new OnMessageNotifyListener() {

            @Override
            public String onNewMessageNotify(EMMessage message) {
                return context.getString(R.string.receiver_new);
            }

            @Override
            public int onSetSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String onSetNotificationTitle(EMMessage message) {
                return context.getString(R.string.notify_title);
            }

            @Override
            public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
                // Only messageNum fills the format string; fromUsersNum is ignored, so three
                // messages from two senders are reported as a count of three.
                return String.format(context.getString(R.string.have_unread), messageNum);
            }
        };
    }

    @Override
    protected void onCurrentAccountRemoved() {
        // A registered subscriber is left to perform the logout itself; with none, the logout runs
        // here with a null callback, which in HXManager.logout also clears the stored preferences.
        if (EventBus.getDefault().hasSubscriberForEvent(KickedOffEntity.class)) {
            EventBus.getDefault().post(new KickedOffEntity());
        } else {
            HXManager.getInstance(context).logout(null);
        }

        if (EasyUtils.isAppRunningForeground(context)) {
            // Takes the last entry of the application's activity list as the visible one, so the
            // list must not be empty while the app is in the foreground.
            Activity activity = ConsultApplication.activities.get(ConsultApplication.activities.size() - 1);
            showConflictDialog(activity);
        } else {
            showConflictNotification();
        }
    }

    private void showConflictNotification() {

        try {

            // Auto-cancel removes the notification once it is tapped; the small icon is the
            // application's own launcher icon.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder.setContentText(context.getString(R.string.connect_conflict));
            mBuilder.setContentTitle(context.getString(R.string.exit_title));

            Intent clickIntent = new Intent(context, LoginActivity.class);
            clickIntent.putExtra("logout", "");
            // CLEAR_TOP together with SINGLE_TOP brings an existing LoginActivity forward and
            // closes the screens above it, instead of stacking a second login screen.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT makes a repeated conflict refresh the extras of the pending
            // intent already held under request code 0.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            Notification notification = mBuilder.build();
            // The id is fixed, so a second conflict replaces the earlier notification instead of
            // adding another one.
            mNotificationManager.notify(999898, notification);
        } catch (Exception e) {
        }
    }

    public void showConflictDialog(final Activity activity) {

        try {
            // The dialog must be created and shown on the UI thread, whatever thread delivered the
            // account-removed callback.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final CustomerAlertDialog dialog = new CustomerAlertDialog(activity);
                    dialog.setTitle(context.getString(R.string.exit_title));
                    dialog.setBodyText(context.getString(R.string.connect_conflict));

                    dialog.setOkButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Uses the same flags as the notification path but carries no "logout"
                            // extra.
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);

                        }
                    }, context.getString(R.string.ok));

                    // With cancel disabled, the back key cannot dismiss the dialog; the OK button
                    // is the only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

}
