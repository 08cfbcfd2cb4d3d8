/*
 * Drives two side paths of the login screen against the test server from AppTest. The agreement
 * link must open a WebView on the server's protocol page, and that page must really serve the
 * agreement text. The forgotten-password flow asks for an SMS code and reads the code the server
 * issued. It is rejected once with a wrong code, then accepted with the right one, and finally the
 * new password must log in.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ft.consult.activity.ForgetActivity;
import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.XieYiActivity;
import com.ft.consult.entity.Constant;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The login screen's side jobs: the agreement page and the forgotten password. */
public class AccountTest extends AppTest {

    @Test
    public void agreementPageLoadsTheServersProtocol() throws Exception {
        click(open(LoginActivity.class, null), R.id.login_xieyi);
        XieYiActivity xieyi = open(XieYiActivity.class, nextStarted(XieYiActivity.class));
        String url = shadowOf((WebView) xieyi.findViewById(R.id.xieyi_web)).getLastLoadedUrl();
        // The page address must come from the consult.server property and must also equal
        // Constant.BASE_URL. This pins the app's base URL to the server the test started.
        assertEquals(System.getProperty("consult.server") + "/consultProtocol", url);
        assertEquals(Constant.BASE_URL + "/consultProtocol", url);
        // Fetches the same URL over real HTTP, checking the server actually serves the agreement
        // and not just that the WebView was pointed at it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("咨询师服务协议"));
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        click(open(LoginActivity.class, null), R.id.login_forget);
        ForgetActivity forget = open(ForgetActivity.class, nextStarted(ForgetActivity.class));
        type(forget, R.id.forget_phone, "13800000002");
        click(forget, R.id.forget_getcode);
        // Reflection reads the server's private map of issued reset codes, keyed by phone number.
        // Reads lock the server object, the same monitor the test assumes the server's request
        // threads hold when they write the map.
        Field f = server.getClass().getDeclaredField("resetCodes");
        f.setAccessible(true);
        Map<?, ?> codes = (Map<?, ?>) f.get(server);
        waitFor(() -> {
            synchronized (server) {
                return codes.containsKey("13800000002");
            }
        });
        String code;
        synchronized (server) {
            code = (String) codes.get("13800000002");
        }
        // After a code is sent, the get-code button stays disabled.
        assertFalse(forget.findViewById(R.id.forget_getcode).isEnabled());

        // Picks a code that is sure to differ from the issued one, so the server must answer
        // "验证码错误".
        type(forget, R.id.forget_code, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.forget_psd, "654321");
        click(forget, R.id.widget_allhead_right_textbtn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(forget, R.id.forget_code, code);
        click(forget, R.id.widget_allhead_right_textbtn);
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.success_forget), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password must give the consultant id the server holds for this
        // phone.
        login("13800000002", "654321");
        assertEquals(1002, AppPreferences.getInstance().getInt("consultid"));
    }
}
