/*
 * Runs the splash screen twice. With no stored consult id it writes config.txt in the files dir
 * and, after 1.5 s of main-looper time, starts the login screen. With consultid stored as 1001 it
 * starts the main screen instead, and the config file is non-empty.
 */
package com.ft.consult;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ft.consult.activity.LoginActivity;
import com.ft.consult.activity.MainActivity;
import com.ft.consult.activity.SplashActivity;
import com.ft.consult.prefs.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

public class StartTest extends AppTest {
    private final File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.txt");

    @Test
    public void splashLoadsTheConfigThenOpensLoginOrMain() {
        open(SplashActivity.class, null);
        waitFor(config::exists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        nextStarted(LoginActivity.class);

        AppPreferences.getInstance().put("consultid", 1001);
        open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        nextStarted(MainActivity.class);
        assertTrue(config.length() > 0);
    }
}
