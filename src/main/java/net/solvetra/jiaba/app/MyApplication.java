/*
 * Holds process-wide state for the app through a static instance that onCreate sets, so
 * getInstance returns null until the application has been created. Startup installs multidex in
 * attachBaseContext, then initialises the Jiaba and Huanxin agents on the main thread while the
 * Umeng, image loader, Qupai and JPush agents are set up on the JobExecutor. Other code reads and
 * writes shared user lists, an event-to-group map and a cached location through plain getters and
 * setters. The location is filled either asynchronously by setLocation or lazily by getLocation.
 * The class also offers a double-press exit check, a status bar height lookup and launching
 * another installed app.
 */
package net.solvetra.jiaba.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.JobExecutor;
import net.solvetra.cnlib.java.utils.LocationUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.agent.HuanxinAgent;
import net.solvetra.jiaba.agent.ImageLoaderAgent;
import net.solvetra.jiaba.agent.JiabaAgent;
import net.solvetra.jiaba.agent.JpushAgent;
import net.solvetra.jiaba.agent.MultiDexAgent;
import net.solvetra.jiaba.agent.QupaiAgent;
import net.solvetra.jiaba.agent.UmengAgent;
import net.solvetra.jiaba.utils.ToastUtil;

public class MyApplication extends Application{
	private static MyApplication instance;
	/**
	 * Time of the last unconfirmed exit press; starting at 0 makes the first press always show the
	 * hint.
	 */
	private long mExitTime = 0;
	/**
	 * Zero means no stored height, so getStatusBarHeight looks the value up.
	 */
	private int statusHeight = 0 ;
	private ArrayList<String> unLikeUsers = null ;//不喜欢的人 
	private ArrayList<String> inBlackAndCancelListUsers = null;//已经加入黑名单和注销号的人	
	/**
	 * Set true as soon as setLocation is called, before its background lookup has filled location.
	 */
	private boolean isLocationInit = false ;
	private HashMap<Integer, String> eventAid_GroupId = null;
	private String[] location ;
	
	public static MyApplication getInstance() {
		return instance;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so the multidex setup precedes every agent initialisation below.
		MultiDexAgent.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code run during the agent initialisation below can already reach
		// getInstance.
		instance = this;
		
		JiabaAgent.getIntance().init(this);
		
		// These four run on an executor thread and may still be unfinished when onCreate returns.
		JobExecutor.getInstance().execute(new Interactor() {
			@Override
			public void run() {
				UmengAgent.init(MyApplication.this);
				ImageLoaderAgent.init(MyApplication.this);
				QupaiAgent.auth(MyApplication.this);
				JpushAgent.init(MyApplication.this);
			}
		});
		
		HuanxinAgent.init(this);
		
	}
	
	public void exit(){
		// For example, a second press 1500 ms after the first exits, while one 2500 ms later shows
		// the hint again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime)>2000){
			ToastUtil.showToast(this, R.string.home_out_app_hint);
			mExitTime = System.currentTimeMillis();
		}else {
			JiabaAgent.getIntance().exit(this);
		}
	}

	public ArrayList<String> getUnLikeUsers() {
		return unLikeUsers;
	}

	public void setUnLikeUsers(ArrayList<String> unLikeUsers) {
		this.unLikeUsers = unLikeUsers;
	}

	public ArrayList<String> getInBlackAndCancelListUsers() {
		return inBlackAndCancelListUsers;
	}

	public void setInBlackAndCancelListUsers(ArrayList<String> inBlackAndCancelListUsers) {
		this.inBlackAndCancelListUsers = inBlackAndCancelListUsers;
	}

	public HashMap<Integer, String> getEventAid_GroupId() {
		return eventAid_GroupId;
	}

	public void setEventAid_GroupId(HashMap<Integer, String> eventAid_GroupId) {
		this.eventAid_GroupId = eventAid_GroupId;
	}
	
	public boolean isLocationInit() {
		return isLocationInit;
	}

	/**
	 * Sets the flag immediately but resolves province and city on the executor, so location keeps
	 * its old value until that task finishes.
	 */
	public void setLocation(final double latitude, final double longitude) {
		isLocationInit  = true;
		JobExecutor.getInstance().execute(new Interactor() {
			
			@Override
			public void run() {
				location = LocationUtil.getLocationProviceAndCity(MyApplication.this, latitude, longitude);
			}
		});
	}
	
	public String[] getLocation() {
		// Lazy fallback: with no coordinates-based result yet, the lookup uses only the context
		// and its result is cached for later calls.
		if(location == null){
			location = LocationUtil.getLocationProviceAndCity(this);
		}
		return location;
	}

	public int getStatusBarHeight(){
		int result ;
		if (statusHeight != 0) {
			result = statusHeight ;
		} else {
			// Fallback of 38 pixels if the system dimension is missing; the looked-up value is not
			// stored in statusHeight, so each call repeats the lookup.
			result = 38; 
			// getIdentifier returns 0 when no such resource exists, which keeps the fallback.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result ;
	}

	/**
	 * Expects the package name at index 0 and, when that app is not installed, a display name at
	 * index 1 for the toast text.
	 */
	public void jumpToOtherApp(String[] pakageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(pakageName[0]);
        if (intent == null) {
        	ToastUtil.showToast(this,
        			StringUtil.format(getResources().getString(R.string.home_person_toast_has_no_app),pakageName[1]));
        }else{
        	startActivity(intent);	
        }
	}
}
