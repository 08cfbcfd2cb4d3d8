/*
 * Shows short centered toasts through one reused Toast built on the application context, and only
 * while the app is in the foreground. Later calls replace the text of the same toast instead of
 * stacking new ones.
 */
package com.ft.consult.upload;

import android.view.Gravity;
import android.widget.Toast;

import com.easemob.util.EasyUtils;
import com.ft.consult.application.ConsultApplication;

public class ToastUtils {

    private static Toast toast;

    public final static void show(String text) {
        show(text, null);
    }

    /**
     * The tag argument is not used.
     */
    public final static void show(String text, String tag) {
        ConsultApplication ctx = ConsultApplication.getInstance();
        if (EasyUtils.isAppRunningForeground(ctx)) {
            if (toast == null) {
                toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }
}
