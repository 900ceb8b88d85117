/*
 * Downloads and applies hot-fix patches through RocooFix, with one shared instance created from
 * the first Context given. checkPatch asks an IPatchUrlTacker for a PatchUrlInfo. Inside its
 * callback, checkNeedUpdate compares the server's fix version with the one stored in preferences
 * for the current app version name. If the server's is newer, loadPatch downloads the file into
 * TEMP_DIR on a background thread and records the new version only on success. installPatch moves
 * finished downloads into PATCH_DIR after deleting older ones, then applies every patch file
 * there. The volatile isLoading flag keeps installPatch from touching temp files while a download
 * runs.
 */
package com.sylarix.androidframe.common.hotFix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dodola.rocoofix.RocooFix;
import com.sylarix.androidframe.common.file.FileUtil;
import com.sylarix.androidframe.common.log.Debug;
import com.sylarix.androidframe.common.log.EventLog;
import com.sylarix.androidframe.common.sharedPreference.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热修复管理类
 */
public class HotFixManager {

	private static final String TAG = "HotFixManager";

	/**
	 * 是否启用
	 */
	private boolean isEnable = true;
	/**
	 * 是否正在加载补丁
	 */
	private volatile boolean isLoading;
	/**
	 * Context from the first getHotFixManager call, kept for the singleton's whole life.
	 */
	private Context context;

	/**
	 * Both paths are resolved through FileUtil.NormalFileUtil. Downloads land in TEMP_DIR, and
	 * installPatch moves them into PATCH_DIR.
	 */
	private static final String PATCH_DIR = "/patch";
	private static final String TEMP_DIR = "/patch/temp";

	/**
	 * Preferences key for a JSON array with one object per app version name, e.g.
	 * [{"package_version":"1.2","fix_version":3}].
	 */
	private static final String KEY_HOT_FIX_VERSION = "hot_fix_version";
	private static final String KEY_PACKAGE_VERSION = "package_version";
	private static final String KEY_FIX_VERSION = "fix_version";
	/**
	 * Used when nothing is stored yet, so the first check sees an empty array.
	 */
	private static final String DEFAULT_VERSIONS = "[]";

	private static HotFixManager sHotFixManager;

	/**
	 * 待保存的补丁版本信息, 补丁下载成功后保存
	 */
	private String pendingVersions;

	/**
	 * 构造
	 */
	private HotFixManager(Context context) {
		this.context = context;
		// Runs once, because the constructor is reached only on the first getHotFixManager call.
		RocooFix.init(context);
	}

	/**
	 * 获取热修复管理类
	 */
	public static HotFixManager getHotFixManager(Context context) {
		// Locking on the class makes concurrent first calls share one instance. Contexts passed in
		// later calls are ignored.
		synchronized (HotFixManager.class) {
			if (sHotFixManager == null) {
				sHotFixManager = new HotFixManager(context);
			}
			return sHotFixManager;
		}
	}

	/**
	 * 启用/禁用
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * 检查补丁
	 * <p>
	 * 检查当前版本是否有补丁 检查是否有新补丁 从服务器下载补丁
	 * </p>
	 *
	 * @param urlTacker 地址追踪器
	 */
	public void checkPatch(IPatchUrlTacker urlTacker) {
		EventLog.createEvent("check_patch");

		// When disabled, the event is still logged and the tracker is never asked, so the null
		// check below is skipped too.
		if (!isEnable) {
			EventLog.addMarker("check_patch",
					"hotfix is not enable");
			EventLog.print("check_patch");
			return;
		}

		EventLog.addMarker("check_patch",
				"start_check");

		if (urlTacker == null) {
			throw new IllegalArgumentException("IPatchUrlTacker不能为空");
		}

		// Everything after this point runs inside the callback, whenever the tracker calls it.
		urlTacker.tack(new PatchUrlTackerCallback() {

			@Override
			public void onResult(PatchUrlInfo urlInfo) {

                EventLog.addMarker("check_patch",
                        "url = " + urlInfo);

				// As a side effect, checkNeedUpdate fills pendingVersions, which loadPatch reads
				// next.
				if (checkNeedUpdate(urlInfo)) {

                    EventLog.addMarker("check_patch",
                            "prepare_load_patch");

                    // e.g. serverUrl S, version name 1.2 and hotFixVersion 3 give
                    // S/1.2/patch_v3.apk.
                    String patchUrl = urlInfo.serverUrl + "/"
							+ getPackageVersionName() + "/" + "patch_v"
							+ urlInfo.hotFixVersion + ".apk";

					loadPatch(patchUrl);
				}else {
                    EventLog.addMarker("check_patch",
                            "has no new patch");
                    EventLog.print("check_patch");
                }
			}
		});
	}

	/**
	 * 加载补丁
	 */
	private void loadPatch(final String patchUrl) {
		// Set before the thread starts, so an installPatch call during the download leaves the
		// temp directory alone.
		isLoading = true;
		// Captured now, so a later check that replaces pendingVersions cannot change what this
		// download records.
		final String versions = pendingVersions;

        EventLog.addMarker("check_patch",
                "start_load");

        new Thread() {
			public void run() {
				File temp = null;
                try {
                    URL url = new URL(patchUrl);
                    URLConnection conn = url.openConnection();

                    conn.connect();

                    InputStream in = conn.getInputStream();
                    // The file keeps the URL's last path segment, e.g. patch_v3.apk, which
                    // deletePatch later splits on _v.
                    String name = patchUrl.substring(patchUrl.lastIndexOf('/') + 1);
                    temp = FileUtil.NormalFileUtil.obtainNormalFile(context,
                            TEMP_DIR + "/" + name, false);

                    FileOutputStream out = new FileOutputStream(temp);

                    byte[] buf = new byte[1024];
                    int result = -1;

                    while ((result = in.read(buf)) != -1) {
                        out.write(buf, 0, result);
                    }
                    in.close();
                    out.close();
                    // Saved only after the whole file is written. A failed download keeps the old
                    // record, so the next check asks again.
                    PreferencesUtils.putStringPreferences(context, KEY_HOT_FIX_VERSION, versions);

                    EventLog.addMarker("check_patch",
                            "load_success");
                } catch (Exception e) {
                    EventLog.addMarker("check_patch",
                            "load_failure");
                    e.printStackTrace();
                    // Removes the partial file so installPatch does not move it into PATCH_DIR.
                    if (temp != null) {
                        if (!temp.delete()) {
                            Log.w(TAG, "删除文件" + temp.getAbsolutePath() + "失败");
                        }
                    }
                } finally {
                    EventLog.addMarker("check_patch",
                            "end_check");
                    EventLog.print("check_patch");

                    // Reset in finally, so installPatch processes temp files after either success
                    // or failure.
                    isLoading = false;
                }
            }
		}.start();
	}

	/**
	 * 安装补丁
	 */
	public void installPatch() {
		EventLog.createEvent("install_patch");

		if (!isEnable) {
			EventLog.addMarker("install_patch",
					"hotfix is not enable");
			EventLog.print("install_patch");
			return;
		}

		EventLog.addMarker("install_patch",
				"start_install_patch");

		if(FileUtil.NormalFileUtil.findFileDir(context, PATCH_DIR, false) == null) {
			FileUtil.NormalFileUtil.makeFileDir(context, PATCH_DIR, false);
		}

		// While a download runs, temp files are skipped and only patches already in PATCH_DIR are
		// applied.
		if (!isLoading) {// 加载完毕
			File temDir = FileUtil.NormalFileUtil.findNormalFile(context,
					TEMP_DIR, false);
			boolean hasTemp = false;
			if (temDir != null) {
				for (File temp : temDir.listFiles()) {
					hasTemp = true;

					// Clears older patches sharing this file's name prefix before the new one
					// takes its place.
					deletePatch(temp.getName());// 删除当前版本的旧补丁

					File patch = FileUtil.NormalFileUtil.obtainNormalFile(
							context, PATCH_DIR + "/" + temp.getName(), false);
					if (patch != null) {
						FileUtil.crop(temp, patch);
					}
				}
			}

			if (!hasTemp) {
                EventLog.addMarker("install_patch",
                        "temp_dir_has_no_patch");
            }
		}

		File patchDir = FileUtil.NormalFileUtil.findNormalFile(context,
					PATCH_DIR, false);

		String patchPath = "patchPath:";
		// Every file in PATCH_DIR with one of the four extensions below is applied, in the
		// unsorted order listFiles returns.
		for (File patch : patchDir.listFiles()) {
			String path = patch.getAbsolutePath();

			if (path.endsWith(".zip") || path.endsWith(".dex")
					|| path.endsWith(".apk") || path.endsWith(".jar")) {
				RocooFix.applyPatch(context, path);
				// e.g. patchPath:[/data/.../patch/patch_v3.apk] after one patch.
				patchPath += "[" + path + "]";
			}
		}

        EventLog.addMarker("install_patch", patchPath);
        EventLog.addMarker("install_patch",
                "end_install");
        EventLog.print("install_patch");
	}

	/**
	 * 删除补丁
	 */
	private void deletePatch(String newPatchName) {
		// The text before the first _v is the prefix, e.g. patch_v3.apk gives patch, and every
		// file starting with it is deleted.
		String patchName = newPatchName.split("_v")[0];
		File patchDir = FileUtil.NormalFileUtil.findNormalFile(context,
				PATCH_DIR, false);

        EventLog.addMarker("install_patch",
                "delete_old_patch:" + patchName);

        // 删除旧版本
		for (File f : patchDir.listFiles()) {
			String fName = f.getName();
			if (fName.startsWith(patchName)) {
				if (!f.delete()) {
					Log.w(TAG, "删除文件" + f.getAbsolutePath() + "失败");
				}
			}
		}

		// 删除缓存中的旧版本
		String codeCacheDir = null;
		try {
			// Matching files are also removed from the rocoo-dexes cache under the app's data
			// directory.
			codeCacheDir = context.getApplicationInfo().dataDir + "/code_cache/rocoo-dexes/";
			File codeCacheFileDir = new File(codeCacheDir);
			if (codeCacheFileDir.exists()) {
				for (File f : codeCacheFileDir.listFiles()) {
					String fName = f.getName();
					if (fName.startsWith(patchName)) {
						if (!f.delete()) {
							Log.e(TAG, "删除文件" + f.getAbsolutePath() + "失败");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 获取程序版本
	 */
	private String getPackageVersionName() {
		// Stays null if package info cannot be read, and checkNeedUpdate then reports no update.
		String packageVersionName = null;
		try {
			PackageManager pm = context.getPackageManager();// 获得PackageManager对象
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(),
					0);
			if (packinfo != null) {
				packageVersionName = packinfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageVersionName;
	}

	/**
	 * 检查是否需要更新
	 */
	private boolean checkNeedUpdate(PatchUrlInfo urlInfo) {
		// No update unless the tracker marks a fix version and supplies a non-empty server URL.
		if (!urlInfo.isFixVersion || urlInfo.serverUrl == null
				|| urlInfo.serverUrl.equals(""))
			return false;

		boolean needUpdate;
		String versions = PreferencesUtils.getStringValue(context,
				KEY_HOT_FIX_VERSION, DEFAULT_VERSIONS);
		try {
			JSONArray jsonArray = new JSONArray(versions);

			String packageVersionName = this.getPackageVersionName();
            Debug.d("debug", "packageVersionName" + packageVersionName);

            if (packageVersionName == null)
				return false;

			// Stays -1 when this app version has no entry, so any hotFixVersion of 0 or more
			// counts as new.
			int currentFixVersion = -1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.getString(KEY_PACKAGE_VERSION).equals(
						packageVersionName)) {
					currentFixVersion = obj.getInt(KEY_FIX_VERSION);
					break;
				}
			}

			// e.g. stored 2 and server 3 gives true, while server 2 gives false.
			if (urlInfo.hotFixVersion > currentFixVersion) {
				needUpdate = true;
			} else {
				needUpdate = false;
			}

			// 更新版本信息
			if (needUpdate) {
				JSONObject targetObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					if (obj.getString(KEY_PACKAGE_VERSION).equals(
							packageVersionName)) {
						targetObj = obj;
					}
				}

				if (targetObj != null) {
					targetObj.put(KEY_FIX_VERSION, urlInfo.hotFixVersion);
				} else {
					targetObj = new JSONObject();
					targetObj.put(KEY_PACKAGE_VERSION, packageVersionName);
					targetObj.put(KEY_FIX_VERSION, urlInfo.hotFixVersion);
					jsonArray.put(targetObj);
				}

				pendingVersions = jsonArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			needUpdate = false;
		}

		return needUpdate;
	}
}
