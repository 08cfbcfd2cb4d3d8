package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.server.ConsultServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the replacement server: one started inside this JVM on a free
 * port, unless -Dconsult.server already names one. Each test class runs in its own JVM (surefire).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ConsultServer server;
    /** The main screen that login opened, to drive its life cycle. */
    protected static ActivityController<MainActivity> mainController;

    @Before
    public void pointAppAtServer() {
        if (server == null && System.getProperty("consult.server") == null) {
            server = ConsultServer.start(0);
            System.setProperty("consult.server", "http://127.0.0.1:" + server.port());
            System.setProperty("easemob.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** Runs the main looper until the condition holds; results arrive from OkHttp and the chat threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitFor, but the clock runs on (16 ms a step): pull to refresh animates by posting itself until its
     * Scroller ends, which idle() at a stopped clock repeats for ever. A pull is over (and a new one taken) once
     * the header is back: not refreshing and the auto-refresh flag cleared.
     */
    protected static void settle(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(5);
        }
    }

    /** The next activity the app started, waiting for it, checked against the expected class. */
    protected static Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Logs in through the login screen as the program does, and opens the main screen it starts. */
    protected static MainActivity login(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_psd, password);
        click(login, R.id.login_hasread_box);
        click(login, R.id.login_signin);
        mainController = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        return mainController.get();
    }

    /** A user's side of the chat: a call to the server's /user/... API with form parameters and an optional body. */
    protected static JSONObject user(String call, byte[] body, String... params) {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("consult.server")).append("/user/").append(call).append('?');
            for (int i = 0; i < params.length; i += 2)
                url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body == null ? new byte[0] : body);
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
