package com.ft.consult;

import static org.junit.Assert.assertEquals;

import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginStoresTheConsultantAndOpensMain() {
        MainActivity main = login("13800000001", "123456");
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(1001, prefs.getInt("consultid"));
        assertEquals("consult1001", prefs.getString("HX_userid"));
        assertEquals("王静", prefs.getString("consultname"));
        assertEquals("138****0001", prefs.getString("HX_nickname"));
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_psd, "123456");
        click(login, R.id.login_signin);
        assertEquals(login.getString(R.string.error_no_phone), ShadowToast.getTextOfLatestToast());
    }
}
