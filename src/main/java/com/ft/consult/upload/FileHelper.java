/*
 * Reads and writes small text files in the app's private files directory. When the private file
 * cannot be read, it falls back to a bundled asset of the same name. It also provides the external
 * ft/pic folder used as the image cache. Text is read line by line and joined without line
 * separators.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHelper {
    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it creates ft/pic if needed and
     * returns it, even if creation failed.
     */
    public static File getPictureDir() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "ft/pic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Any failure, including a missing asset, yields null.
     */
    private String readAsset(String fileName) {
        try (InputStream is = context.getResources().getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuffer sb = new StringBuffer();
            String line;
            while (null != (line = br.readLine())) {
                // Line breaks are dropped, so multi-line text comes back joined on one line.
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing or unreadable private file is logged and replaced by the asset of the same name,
     * so callers get the bundled default until writeFile has stored a version.
     */
    public String readFile(String fileName) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)))) {
            StringBuffer buffer = new StringBuffer();
            String line;
            while (null != (line = br.readLine())) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readAsset(fileName);
    }

    /**
     * Overwrites any earlier content. Text is encoded with the platform default charset, and
     * errors are only logged.
     */
    public void writeFile(String fileName, String content) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
