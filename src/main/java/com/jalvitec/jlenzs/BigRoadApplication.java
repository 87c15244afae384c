/*
 * Application subclass that releases the SDK controller singleton in onTerminate; onCreate only
 * calls the superclass.
 */
package com.jalvitec.jlenzs;

import android.app.Application;

import com.ralnelia.lohsy.ljsomsh.PTController;

public class BigRoadApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();


	}
	@Override
	public void onTerminate() {
		PTController.instance().destroy();
		super.onTerminate();
	}

}
