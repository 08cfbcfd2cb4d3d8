/*
 * Application subclass that stores itself in a static field during onCreate and keeps a static
 * list of registered activities, which callers can finish all together or all except one. It also
 * reports the OS release string and the app's version name. getInstance returns null until
 * onCreate has run.
 */
package com.ft.consult.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ConsultApplication extends Application {
	
	private static ConsultApplication instance;
	
	public static List<Activity> activities = new ArrayList<Activity>();
		
	//获取此类实例
	public static ConsultApplication getInstance(){
		return instance;
	}
	
	public void addActivity(Activity a){
		activities.add(a);
	}
	
	public String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public void removeActivity(Activity a){
		activities.remove(a);
	}
	
	public String getAppVersion() {
		PackageManager pm = this.getPackageManager();
		// Stays empty if the package lookup fails.
		String versionName = "";
		try {
			versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Leaves the list untouched, so finished activities stay registered until they are removed or
	 * finishAll clears the list.
	 */
	public void finishOthers(Activity act) {
		for(Activity a : activities) {
			if(a != null && a != act) {
				a.finish();
			}
		}
	}
	
	public void finishAll() {
		for(Activity act : activities) {
			if(act!=null)
				act.finish();
		}
		// The list is cleared after the loop rather than during it, because removing entries
		// inside a for-each loop would throw ConcurrentModificationException.
		activities.clear();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
			
	}

	
}
