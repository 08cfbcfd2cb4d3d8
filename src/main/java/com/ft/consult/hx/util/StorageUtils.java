/*
 * Reports whether external storage is mounted read-write by checking only for the MEDIA_MOUNTED
 * state.
 */
package com.ft.consult.hx.util;

import android.os.Environment;

public class StorageUtils
{
    
    /**
     * 检查外置存储是否存在且可写
     * @return true：可写，false：不可写
     */
    public static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
