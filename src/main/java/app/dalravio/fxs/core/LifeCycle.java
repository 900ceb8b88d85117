/*
 * Create and destroy callbacks, implemented by JSHandle.
 */
package app.dalravio.fxs.core;

public interface LifeCycle {
	void onCreate();
	void onDestroy();
}
