/*
 * Keeps a stable device identifier in two places, the preferences key uuid and a hidden file on
 * external storage, so it can be recovered if one copy is lost. getUuid prefers the cached or
 * preferences value, then the file. Only when both are blank does it create a new id and write it
 * to both stores. The singleton's constructor reads preferences and prepares the file once.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.os.Environment;

import com.ft.consult.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdManager {

    private static DeviceIdManager instance;

    private AppPreferences prefs;

    private String uuid;

    private File deviceFile;

    /**
     * The context argument is not used; preferences come from the application-wide singleton.
     */
    private DeviceIdManager(Context ctx) {
        prefs = AppPreferences.getInstance();
        uuid = prefs.getString("uuid");
        initFile();
    }

    public static DeviceIdManager getInstance(Context ctx) {
        if (instance == null)
            instance = new DeviceIdManager(ctx);
        return instance;
    }

    private void saveUuidToPrefs() {
        prefs.put("uuid", uuid);
    }

    private void writeUuidToFile() {
        if (deviceFile != null) {
            try {
                FileOutputStream out = new FileOutputStream(deviceFile);
                out.write(uuid.getBytes());
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves deviceFile null when external storage is not mounted, which turns the file read and
     * write steps into no-ops.
     */
    private void initFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.systemcache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            deviceFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.systemcache/device.txt");
            if (!deviceFile.exists()) {
                try {
                    // An empty file is created so later writes have a target; reading it back
                    // yields a blank string, which counts as no id.
                    deviceFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String readUuidFromFile() {
        String deviceId = null;

        if (deviceFile != null) {
            try {
                FileInputStream inputStream = new FileInputStream(deviceFile);
                // Reads the whole file into one buffer sized from available().
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                deviceId = StringDecoder.decode(data, "UTF-8");
                inputStream.close();
                // Blank content and any IOException both end in null, which getUuid treats as no
                // stored id.
                if (!TextFormatUtils.isBlank(deviceId))
                    return deviceId;
            } catch (IOException e) {
            }
        }
        return null;
    }

    public String getUuid() {
        // 读取设备号优先先从preference中读取，如果读取不到，再从文件中读取
        if (TextFormatUtils.isBlank(uuid)) {
            uuid = readUuidFromFile();
            if (uuid == null) {
                String uuidString = UUID.randomUUID().toString();
                // A random UUID string is hashed to 32 lowercase hex characters, the form every
                // generated id takes.
                uuid = Md5Util.md5(uuidString).toLowerCase();
                saveUuidToPrefs();
                writeUuidToFile();
            } else {
                // An id found only in the file is copied back into preferences, so later reads do
                // not need the file.
                saveUuidToPrefs();
            }
        }
        return uuid;
    }
}
