package com.ft.consult.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.c.a.e;
import com.c.a.f;
import com.c.a.t;
import com.c.a.v;
import com.c.a.x;
import com.ft.consult.R;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.upload.ToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ConsultHttpClient {
    private t httpClient;
    private Handler mainHandler;
    private static ConsultHttpClient instance;
    public interface ResultCallback<T> {

        public void onResult(T result);
    }
    private ConsultHttpClient() {
        httpClient = new t();
        httpClient.a(10, TimeUnit.SECONDS);
        httpClient.b(30, TimeUnit.SECONDS);
        context = ConsultApplication.getInstance();

        mainHandler = new Handler(Looper.getMainLooper());
    }
    public static ConsultHttpClient getInstance() {
        if (null == instance) {
            instance = new ConsultHttpClient();
        }

        return instance;
    }
    public e requestWithErrorToast(final ApiRequest apiRequest, final ResultCallback callback) {
        return request(apiRequest, true, callback);
    }
    Context context;

    public e request(final ApiRequest apiRequest, final boolean showError, final ResultCallback callback) {
        final e call = httpClient.a(apiRequest.getRequest());
        call.a(new f() {
            @Override
            public void a(v request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showError && !call.a()) {
                            ToastUtils.show(context.getString(R.string.error_nonet));
                        }

                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }

            @Override
            public void a(x response) {
                try {
                    String bodyString = response.f().e();
                    final JSONObject jObj = JSON.parseObject(bodyString);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(apiRequest.getParser().parse(jObj));
                            }
                        }
                    });

                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showError) {
                                ToastUtils.show(context.getString(R.string.error_nonet));
                            }

                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    });
                }
            }
        });

        return call;
    }

    public void enqueue(ApiRequest apiRequest, f callback) {
        httpClient.a(apiRequest.getRequest()).a(callback);
    }

    public e requestSilently(final ApiRequest apiRequest, final ResultCallback callback) {
        return request(apiRequest, false, callback);

    }

}
