/*
 * Sends locally stored messages to the server in batches, one batch at a time. enqueue either
 * starts an UploadThread or, when an upload is running or more than one upload has failed, leaves
 * the item in UploadMsgStore. The thread saves its item, loads the stored messages with
 * getUploadMessages, and posts them in one request. When the request ends, the callback clears the
 * uploading flag and calls enqueue(null), so messages saved during the upload go out in the next
 * round.
 */
package com.ft.consult.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ft.consult.api.ApiRequest;
import com.ft.consult.api.ConsultApi;
import com.ft.consult.api.ConsultHttpClient;
import com.ft.consult.response.SimpleResult;
import com.ft.consult.dbdao.UpLoadMsgEntity;
import com.ft.consult.dbdao.UploadMsgStore;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class UploadManager {

    private UploadMsgStore uploadMsgDao;
    private ConsultHttpClient apiClient;
    private ConsultApi consultApi;
    /**
     * enqueue, the worker thread and the HTTP callbacks all share this flag; it is volatile so
     * each thread sees the latest value.
     */
    private volatile boolean uploading;

    private static UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private UploadManager() {
        uploadMsgDao = new UploadMsgStore();
        apiClient = ConsultHttpClient.getInstance();
        consultApi = ConsultApi.getInstance();
    }

    /**
     * For example, a first failure sets this to 1 and enqueue(null) starts another upload. A
     * second failure sets it to 2, so the next enqueue resets it to 0 and starts nothing, leaving
     * the messages stored until a later enqueue call.
     */
    private volatile int failCount;

    public synchronized void enqueue(UpLoadMsgEntity item) {
        // an item that can't go now waits in the store for the next upload
        if (uploading) {
            if (item != null)
                uploadMsgDao.saveUploadMessage(item);
            return;
        }
        // after repeated failures, reset the counter and stop retrying for now
        if (failCount > 1) {
            failCount = 0;
            if (item != null)
                uploadMsgDao.saveUploadMessage(item);
            return;
        }
        uploading = true;
        UploadThread uploadThread = new UploadThread(item);
        uploadThread.start();
    }

    class UploadThread extends Thread {
        private UpLoadMsgEntity entity;

        public UploadThread(UpLoadMsgEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            uploading = true;
            if (entity != null) {
                uploadMsgDao.saveUploadMessage(entity);
            }
            List<UpLoadMsgEntity> list = uploadMsgDao.getUploadMessages();
            int count = list.size();
            // An empty store clears the flag so that a later enqueue can start a new thread.
            if (count == 0) {
                uploading = false;
                return;
            }
            // The callback keeps list so that, on success, exactly the messages sent are passed to
            // deleteUploadMessages, and any saved in the meantime stay for the next round.
            ApiRequest apiRequest = consultApi.uploadMessages(list);
            apiClient.enqueue(apiRequest, new Callback() {
                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    failCount += 1;
                    uploading = false;
                    enqueue(null);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    JSONObject responseJsonObject = null;
                    try {
                        // read in the try, so that a failed read still ends this upload
                        String json = response.body().string();
                        responseJsonObject = JSON.parseObject(json);
                        SimpleResult result = (SimpleResult) apiRequest.getParser().parse(responseJsonObject);
                        if (result != null && result.success) {
                            uploadMsgDao.deleteUploadMessages(list);
                        } else {
                            failCount += 1;
                        }
                    } catch (Exception e) {
                        failCount += 1;
                    }
                    uploading = false;
                    enqueue(null);
                }
            });
        }
    }
}
