/*
 * Base for objects exposed to page scripts, with lifecycle callbacks.
 */
package app.dalravio.fxs.core;

public abstract class JSHandle implements LifeCycle {
	
	public static final String TAG = "JSHandle";
	
	public abstract void addJsHandle(JSHandle handle);
}
