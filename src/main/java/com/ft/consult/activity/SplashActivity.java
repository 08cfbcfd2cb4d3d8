package com.ft.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ft.consult.R;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.api.response.ConsultTypeResult;
import com.ft.consult.entity.ConfigEntity;

public class SplashActivity extends BaseActivity {

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initData(Bundle saveState) {

    }

    @Override
    public void findViews() {
    }

    @Override
    public void setupViews() {
        loadConfig();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (SplashActivity.this.preferences.getInt("consultid") == -1) {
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
        RequestHelper.enqueueSilently(this.apiService.getConfig(), new ConsultHttpClient.ResultCallback<ConsultTypeResult>() {
            @Override
            public void onResult(ConsultTypeResult response) {
                if (response != null) {
                    ConfigEntity.getInstance(SplashActivity.this).updateData(response.data);
                }
            }
        });
    }
}
