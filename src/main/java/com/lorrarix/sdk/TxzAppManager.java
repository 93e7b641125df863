/*
 * Passes app open and close requests from the remote side to a host listener, and keeps the remote
 * side's list of launchable apps in step. setListener announces the tool and registers a
 * processor. The processor turns openApp and closeApp ids into CMD_OPEN_APP or CMD_CLOSE_APP, with
 * the package name taken from the payload. syncRemoteAppInfo replaces the whole list, while
 * addAppInfo merges in new entries and sends only those. Both update appInfos while holding the
 * static lock, and onReconnectTXZ replays the listener setup and the full list.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.GsonUtil;
import com.lorrarix.util.JSONBuilder;
import com.lorrarix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 注意:根据导入APP变化管理传入信息，尽可能保证信息的完整
 */

public class TxzAppManager {

	public static final String CMD_OPEN_APP = "open";
	public static final String CMD_CLOSE_APP = "close";

	/**
	 * Guards appInfos, so a merge in addAppInfo and a replacement in syncRemoteAppInfo cannot
	 * interleave.
	 */
	private static final Object lock = new Object();
	private static final TxzAppManager instance = new TxzAppManager();

	public static TxzAppManager getInstance() {
		return instance;
	}

	private TxzAppManager() {

	}

	private IApplicationListener listener = null;

	/**
	 * Stores the package name so onReconnectTXZ can call this again with the same arguments.
	 */
	public void setListener(String packageName, IApplicationListener listener) {
		this.mPackageName = packageName;
		this.listener = listener;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.app.setTool", null);
		TXZService.setCommandProcessor("txz.app.", commandProcessor);
	}

	private final TXZService.CommandProcessor commandProcessor = (from, id, data) -> handleCommand(from, id, data);

	/**
	 * The whole payload is read as the package name in the platform default charset. Ids other
	 * than openApp and closeApp are ignored, and every path returns null.
	 */
	private byte[] handleCommand(String from, String id, byte[] data) {
		if (data == null) {
			LogUtil.loge("TxzAppManager::data is null");
			return null;
		}
		String packageName = null;
		try {
			packageName = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.loge("TxzAppManager::get packageName failed");
			return null;
		}
		if ("openApp".equals(id)) {
			if (listener != null) {
				listener.onCommand(CMD_OPEN_APP, packageName);
			}
		} else if ("closeApp".equals(id)) {
			if (listener != null) {
				listener.onCommand(CMD_CLOSE_APP, packageName);
			}
		}
		return null;
	}

	public interface IApplicationListener {
		/**
		 * 当需要对应用执行操作的时候回调
		 */
		void onCommand(String type, String packgeName);
	}

	/**
	 * The last list sent; null until the first sync or add, which tells onReconnectTXZ there is
	 * nothing to send again.
	 */
	private AppInfo[] appInfos = null;
    private String mPackageName = null;

	public void syncRemoteAppInfo(AppInfo[] infos) {
		// A null list is sent as an empty JSON array, which replaces the remote list with nothing.
		if (infos == null) {
			infos = new AppInfo[0];
		}
		synchronized (lock) {
			appInfos = infos;
			RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.app.syncApp", GsonUtil.toJson(infos).getBytes());
		}
	}

	@Deprecated
	public void addAppInfo(AppInfo[] infos) {
		if (infos == null || infos.length == 0) {
			return;
		}

		synchronized (lock) {
			// Before any syncRemoteAppInfo no list is known yet, so every given entry is new.
			if (appInfos == null) {
				appInfos = new AppInfo[0];
			}
			// Membership uses AppInfo.equals over all four fields, so an entry that differs only
			// in strParams counts as new. For example, known [A] and given [A, B, B] give list [A,
			// B] and added [B].
			List<AppInfo> list = new ArrayList<>(Arrays.asList(appInfos));
			List<AppInfo> added = new ArrayList<>();

			for (AppInfo appInfo : infos) {
				if (!list.contains(appInfo)) {
					list.add(appInfo);
					added.add(appInfo);
				}
			}

			// An unchanged size means every given entry was already known, so nothing is sent.
			if (list.size() == appInfos.length) {
				LogUtil.w("TxzAppManager", "addAppInfo: no different appInfo");
				return;
			} else {
				appInfos = list.toArray(new AppInfo[0]);
			}

			// Only the entries not known before are sent as added.
			RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.app.addApp", GsonUtil.toJson(added).getBytes());
		}
	}

	protected void onReconnectTXZ() {
		// The listener setup goes first and the list second, the same order as a fresh setup.
		if (listener != null) {
			setListener(mPackageName, listener);
		}

		if (appInfos != null) {
			syncRemoteAppInfo(appInfos);
		}
	}

	public static class AppInfo {
		/**
		 * 待搜索跳转app应用的名字
		 */
		public String strAppName;
		/**
		 * 待搜索跳转app的包名
		 */
		public String strPackageName;
		/**
		 * app的启动Activity类名
		 */
		public String strActivityName;
		/**
		 * app启动通过参数等
		 */
		public String strParams;

		/**
		 * Returns this so calls can be chained.
		 */
		public AppInfo clear() {
			strAppName = null;
			strPackageName = null;
			strActivityName = null;
			strParams = null;
			return this;
		}

		/**
		 * Any parse failure returns null instead of throwing.
		 */
		public static AppInfo fromString(String str) {
			try {
				AppInfo ret = new AppInfo();
				JSONBuilder jsonBuilder = new JSONBuilder(str);
				ret.strAppName = jsonBuilder.getVal("strAppName", String.class);
				ret.strPackageName = jsonBuilder.getVal("strPackageName", String.class);
				ret.strActivityName = jsonBuilder.getVal("strActivityName", String.class);
				ret.strParams = jsonBuilder.getVal("strParams", String.class);
				return ret;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public String toString() {
			// Uses the same keys that fromString reads. Null fields are left out, because
			// JSONObject.put with a null value removes the key.
			try {
				JSONObject root = new JSONObject();
				root.put("strAppName", strAppName);
				root.put("strPackageName", strPackageName);
				root.put("strActivityName", strActivityName);
				root.put("strParams", strParams);
				return root.toString();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			AppInfo appInfo = (AppInfo) o;
			return Objects.equals(strAppName, appInfo.strAppName) &&
					Objects.equals(strPackageName, appInfo.strPackageName) &&
					Objects.equals(strActivityName, appInfo.strActivityName) &&
					Objects.equals(strParams, appInfo.strParams);
		}

		/**
		 * Hashes the same four fields that equals compares, so the two stay consistent for list
		 * and hash lookups.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(strAppName, strPackageName, strActivityName, strParams);
		}
	}
}
