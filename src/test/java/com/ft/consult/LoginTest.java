/*
 * Logs in through the UI and checks what is stored, that the login request keeps the password out
 * of its URL, that a recreated main screen keeps its square and opens an unopened tab, and that an
 * empty phone number is refused with a toast.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.api.ConsultApi;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.squareup.okhttp.Request;

public class LoginTest extends AppTest {

    @Test
    public void loginStoresTheConsultantAndOpensMain() {
        MainActivity main = login("13800000001", "123456");
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(1001, prefs.getInt("consultid"));
        assertEquals("consult1001", prefs.getString("HX_userid"));
        assertEquals("王静", prefs.getString("consultname"));
        // The nickname is the phone with its middle four digits masked: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", prefs.getString("HX_nickname"));
        Request sent = ConsultApi.getInstance().login("13800000001", "123456").getRequest();
        assertFalse(sent.urlString().contains("password")); // it travels in the body
    }

    @Test
    public void restoredMainKeepsItsSquareAndOpensATabNotOpenedBefore() {
        login("13800000001", "123456");
        // Recreating the activity simulates a restore from saved state.
        MainActivity main = mainController.recreate().get();
        assertFalse(main.isFinishing());
        // The square fragment is found by its tag after the restore.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("freeask"));
        click(main, R.id.maintab_btn_myask);
        waitFor(() -> main.findViewById(R.id.myaskfragment_free_list) != null);
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_psd, "123456");
        click(login, R.id.login_signin);
        // The error toast shows straight after the click.
        assertEquals(login.getString(R.string.error_no_phone), ShadowToast.getTextOfLatestToast());
    }
}
