/*
 * Singleton wrapper around one private SharedPreferences file, opened through the application
 * instance. Its typed reads return null or -1 when a key is missing, and its put stores strings,
 * booleans or integers. logout wipes every key except the saved phone number, then releases the
 * chat manager and stops its service.
 */
package com.ft.consult.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ft.consult.application.ConsultApplication;
import com.ft.consult.chat.HXManager;
import com.ft.consult.chat.HXService;

public class AppPreferences {
	
	private static AppPreferences instance = null;
	
	/**
	 * Set when the singleton is first built, so getInstance must not be called before the
	 * application's onCreate has stored its instance; otherwise the constructor gets a null
	 * context.
	 */
	private Context context = ConsultApplication.getInstance();
	
	private SharedPreferences prefs;
	
	private AppPreferences() {	
		prefs = context.getSharedPreferences("com.ft.consult", Context.MODE_PRIVATE);
	}
	
	public static synchronized AppPreferences getInstance() {
		if(instance == null) {
			instance = new AppPreferences();
		}
		
		return instance;
	}

	public String getString(String name) {
		return prefs.getString(name, null);
	}
	
	/**
	 * Values of any other type, including null, are ignored. Each accepted write is committed
	 * synchronously.
	 */
	public void put(String name, Object value) {
		if(value instanceof String) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(name, (String)value);
			editor.commit();
		} else if(value instanceof Boolean) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(name, (Boolean)value);
			editor.commit();
		} else if(value instanceof Integer) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(name, (Integer)value);
			editor.commit();
		}
	}

	public int getInt(String name) {
		return prefs.getInt(name, -1);
	}
	
	public SharedPreferences getPreferences() {
		return prefs;
	}

	//用户退出登录  删除其他相关信息
	
	public void logout() {
		// Read before clearing so the phone number survives logout. If the key was absent, putting
		// null back leaves it removed.
		String phone = getString("consultphone");
		SharedPreferences.Editor editor=prefs.edit();				
		editor.clear();
		editor.putString("consultphone", phone);
		editor.commit();
		//释放环信服务实例
		HXManager.getInstance(context).release();
		context.stopService(new Intent(context, HXService.class));		
	}
}
