/*
 * Background task that deletes the regular files directly inside the ft/pic folder on external
 * storage. It shows a loading indicator on the hosting MainActivity before it starts, then hides
 * it and shows a success toast afterwards. The context passed to the constructor must be a
 * MainActivity, since both UI callbacks cast it.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.ft.consult.R;
import com.ft.consult.activity.MainActivity;

import java.io.File;

/**
 * 清空图片缓存
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public ClearCacheTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((MainActivity) context).showLoading(context.getString(R.string.loading_clean));
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Fixed one-second pause before deleting, so the loading indicator stays up at least
            // that long.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 获取缓存文件夹
        String cacheFolderPath = Environment.getExternalStorageDirectory() + "/ft/pic/";
        File cacheDir = new File(cacheFolderPath);
        if (cacheDir.exists()) {
            File temp = null;
            String[] tempList = cacheDir.list();
            for (int i = 0; i < tempList.length; i++) {
                // The path literal ends with a slash, so on Android, where File.separator is "/",
                // the first branch is the one taken.
                if (cacheFolderPath.endsWith(File.separator)) {
                    temp = new File(cacheFolderPath + tempList[i]);
                } else {
                    temp = new File(cacheFolderPath + File.separator + tempList[i]);
                }
                // Subfolders are skipped rather than recursed into, and a failed delete is
                // ignored.
                if (temp.isFile()) {
                    temp.delete();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ((MainActivity) context).dismissLoading();
        ToastUtils.show(context.getString(R.string.success_clean));
    }
}
