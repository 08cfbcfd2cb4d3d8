/*
 * Tests the centre tab of the main screen after a real login. Changing the password is first
 * refused for a wrong old password, then accepted. Feeding the result back to the main screen must
 * send the user to login, disconnect chat, and let the new password log in. The other case checks
 * the service-line dialog and its call intent, clearing a cache file, and logging out. Logging out
 * must remove the consultant from the server's online set, reset the stored id to -1 and keep the
 * phone number. answer drives the custom alert dialogs that all these actions share.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.activity.ModifyActivity;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

/** The centre tab: change password, call the service line, clear the cache, log out. */
public class CenterTest extends AppTest {

    private static MainActivity centre(String mobile, String password) {
        MainActivity main = login(mobile, password);
        click(main, R.id.maintab_btn_center);
        // The tab's fragment is created asynchronously, so the test waits until its exit button
        // exists before clicking anything.
        waitFor(() -> main.findViewById(R.id.centerfragment_exit) != null);
        return main;
    }

    /** Clicks the button of the dialog the centre tab showed last, returning its body text. */
    private static String answer(int button) {
        // Reads the newest dialog Robolectric recorded, so this must be called right after the
        // click that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String body = ((TextView) d.findViewById(R.id.customer_alert_body)).getText().toString();
        d.findViewById(button).performClick();
        return body;
    }

    @Test
    public void changedPasswordNeedsAFreshLogin() {
        MainActivity main = centre("13800000003", "123456");
        click(main, R.id.centerfragment_modify);
        // The modify screen is started for a result. The request intent is kept so the result can
        // be delivered back to the main screen later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ModifyActivity modify = open(ModifyActivity.class, nextStarted(ModifyActivity.class));
        // "1234567" is not this account's password, so the server must refuse with "原密码错误" and the
        // screen stays open.
        type(modify, R.id.modify_oldpsd, "1234567");
        type(modify, R.id.modify_newpsd, "abc12345");
        click(modify, R.id.widget_allhead_right_textbtn);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        type(modify, R.id.modify_oldpsd, "123456");
        click(modify, R.id.widget_allhead_right_textbtn);
        waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // Delivering RESULT_OK to the main screen must start LoginActivity, finish the main screen
        // and disconnect chat.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(EMChatManager.getInstance().isConnected());
        login("13800000003", "abc12345");
        assertEquals(1003, AppPreferences.getInstance().getInt("consultid"));
    }

    @Test
    public void centreCallsClearsCacheAndLogsOut() throws Exception {
        MainActivity main = centre("13800000001", "123456");
        click(main, R.id.centerfragment_phone);
        // The dialog shows the number with dashes, and the call intent dials it without them.
        assertEquals("400-000-0000", answer(R.id.customer_alert_ok));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        File pic = new File(Environment.getExternalStorageDirectory(), "ft/pic/a.jpg");
        pic.getParentFile().mkdirs();
        // A 2048-byte file under ft/pic on external storage. The clear-cache dialog reports the
        // total in K, here 2048 / 1024 = 2, so it must contain "2K".
        Files.write(pic.toPath(), new byte[2048]);
        click(main, R.id.centerfragment_clean);
        assertTrue(answer(R.id.customer_alert_ok).contains("2K"));
        waitFor(() -> main.getString(R.string.success_clean).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pic.exists());

        // Reflection reads the server's private set of online consultant ids. Logging in as
        // 13800000001 must have added 1001 to it.
        Field f = server.getClass().getDeclaredField("online");
        f.setAccessible(true);
        Set<?> online = (Set<?>) f.get(server);
        assertTrue(online.contains(1001));
        click(main, R.id.centerfragment_exit);
        answer(R.id.customer_alert_ok);
        nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(online.contains(1001));
        assertFalse(EMChatManager.getInstance().isConnected());
        // Logging out resets the stored consultant id to -1 but keeps the last phone for the login
        // form.
        assertEquals(-1, AppPreferences.getInstance().getInt("consultid"));
        assertEquals("13800000001", AppPreferences.getInstance().getString("consultphone"));
    }
}
