/*
 * Shows the splash layout for 1.5 seconds, then closes itself and opens the login screen if the
 * stored consultid is -1, or the main screen otherwise. Meanwhile it quietly fetches the type and
 * range configuration and passes the content to the ConfigEntity singleton. Navigation does not
 * wait for that request to finish.
 */
package com.ft.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ft.consult.R;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.ConsultTypeResult;
import com.ft.consult.entity.ConfigEntity;

public class SplashActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initParams(Bundle saveState) {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void initContent() {
        loadConfig();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the activity was closed during the delay, no next screen is started.
                if (SplashActivity.this.isFinishing()) {
                    return;
                }
                if (SplashActivity.this.prefs.getInt("consultid") == -1) {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                SplashActivity.this.finish();
            }
        }, 1500);
    }

    @Override
    public void onClickEvent(View view) {
    }

    private void loadConfig() {
        Log.d("test", "start");
        this.apiClient.requestSilently(this.consultManager.getTypeAndRageConfig(), new ConsultHttpClient.ResultCallback<ConsultTypeResult>() {
            @Override
            public void onResult(ConsultTypeResult response) {
                // A null response skips updateData, so ConfigEntity receives nothing from this
                // request.
                if (response != null) {
                    ConfigEntity.getInstance(SplashActivity.this).updateData(response.content);
                }
            }
        });
    }
}
