/*
 * Sends ApiRequests over one shared OkHttpClient and delivers the parsed results on the main
 * thread. request enqueues the call asynchronously. On a network failure or an unreadable body it
 * can show a no-network toast, and it passes null to the callback. Otherwise it parses the body as
 * JSON and runs the ApiRequest's parser inside a post to a main-looper Handler.
 * requestWithErrorToast and requestSilently only fix the showError flag. enqueue skips both
 * parsing and the thread switch and hands the raw OkHttp callback through.
 */
package com.ft.consult.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.R;
import com.ft.consult.application.ConsultApplication;
import com.ft.consult.upload.ToastUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ConsultHttpClient {
    private OkHttpClient httpClient;
    private Handler mainHandler;
    private static ConsultHttpClient instance;
    /**
     * Receives either the parser's result or null; null means the request failed or its body could
     * not be read as JSON.
     */
    public interface ResultCallback<T> {

        public void onResult(T result);
    }
    /**
     * Connecting times out after 10 seconds and reading after 30; the handler bound to the main
     * looper lets callbacks touch the UI.
     */
    private ConsultHttpClient() {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        context = ConsultApplication.getInstance();

        mainHandler = new Handler(Looper.getMainLooper());
    }
    public static ConsultHttpClient getInstance() {
        if (null == instance) {
            instance = new ConsultHttpClient();
        }

        return instance;
    }
    public Call requestWithErrorToast(final ApiRequest apiRequest, final ResultCallback callback) {
        return request(apiRequest, true, callback);
    }
    Context context;

    public Call request(final ApiRequest apiRequest, final boolean showError, final ResultCallback callback) {
        // The Call is returned so the caller can cancel it; if a canceled call reports a failure,
        // no toast is shown.
        final Call call = httpClient.newCall(apiRequest.getRequest());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showError && !call.isCanceled()) {
                            ToastUtils.show(context.getString(R.string.error_nonet));
                        }

                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Reading the body and parsing the JSON both happen on OkHttp's worker thread
                    // inside the try. Any exception there, such as malformed JSON, is handled like
                    // a network failure. The parser itself runs later on the main thread.
                    String bodyString = response.body().string();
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

    /**
     * Gives raw access: the callback runs on OkHttp's thread and receives the unparsed response.
     */
    public void enqueue(ApiRequest apiRequest, Callback callback) {
        httpClient.newCall(apiRequest.getRequest()).enqueue(callback);
    }

    public Call requestSilently(final ApiRequest apiRequest, final ResultCallback callback) {
        return request(apiRequest, false, callback);

    }

}
