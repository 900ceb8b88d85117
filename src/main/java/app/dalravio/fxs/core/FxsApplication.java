/*
 * Keeps the running Application in a static field for global access, then initializes UserManager
 * once at startup.
 */
package app.dalravio.fxs.core;

import android.app.Application;

import app.dalravio.fxs.user.UserManager;

public class FxsApplication extends Application {

	private static FxsApplication sInstance;

	public static FxsApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before UserManager initializes, so code run from initialize() already sees a
		// non-null getInstance().
		sInstance = this;
		UserManager.getInstance(this).initialize();
	}
}
