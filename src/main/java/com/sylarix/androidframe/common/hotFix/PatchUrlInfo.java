/*
 * Holds the tracker's answer: whether a fix applies, its version number and the server base URL.
 */
package com.sylarix.androidframe.common.hotFix;

public class PatchUrlInfo {
	public boolean isFixVersion;
	public int hotFixVersion;
	public String serverUrl;
	
	@Override
	public String toString() {
		return "isFixVersion:" + isFixVersion + ";hotFixVersion:"
				+ hotFixVersion + ";serverUrl:" + serverUrl;
	}
}
