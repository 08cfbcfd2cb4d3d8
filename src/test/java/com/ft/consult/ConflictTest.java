/*
 * Logs the consultant in, then logs the same chat account in again directly against the chat
 * server, as a second device would. The app must show exactly one conflict dialog, clear the
 * stored ids, and go to the login screen on OK. The second round repeats this within one run,
 * checking that an earlier round does not add a dialog.
 */
package com.ft.consult;

import static com.ft.consult.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 4: a second login of the same chat account elsewhere logs this one out. */
public class ConflictTest extends AppTest {

    @Test
    public void aSecondLoginElsewhereLogsThisOneOut() throws Exception {
        for (int round = 0; round < 2; round++) {  // a second time in one run: still one dialog
            MainActivity main = login("13800000001", "123456");
            AppPreferences prefs = AppPreferences.getInstance();
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("easemob.server") + "/hx/login").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The second login uses the chat credentials the app stored in its preferences at
            // login.
            c.getOutputStream().write(("{\"user\":\"" + prefs.getString("HX_userid") + "\",\"password\":\"" + prefs.getString("HX_password") + "\"}").getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"ok\":true"));

            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(300); // a second listener's dialog would be posted right after the first
            // A condition that is already true makes await idle the main looper once more, so a
            // dialog posted late is shown before the count.
            await(() -> true);
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.connect_conflict), ((TextView) dialog.findViewById(R.id.customer_alert_body)).getText().toString());
            // By the time the dialog shows, the consultant id is reset to -1 and the chat user id
            // is removed.
            assertEquals(-1, prefs.getInt("consultid"));
            assertEquals(null, prefs.getString("HX_userid"));
            dialog.findViewById(R.id.customer_alert_ok).performClick();
            nextStarted(LoginActivity.class);
        }
    }
}
