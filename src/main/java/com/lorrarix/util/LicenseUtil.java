/*
 * Sends license requests (clean license, login, activation info) to the "com.lorrarix.txz" package
 * through RemoteInvoker, and receives their replies through one processor registered with
 * TXZService for the "txz.response.license." prefix, which hands them to dispatchResponse. Clean
 * requests are kept in remoteTasks under the local invoke id; the invoke callback stores the id
 * the peer returns, and the later reply finds the task by that stored id. Activation requests are
 * keyed by their send timestamp, which the reply carries back as taskId. The cleaning and
 * loggingIn flags refuse overlapping requests, and onReconnectTXZ resets them. Each request
 * registers the processor again before it sends.
 */
package com.lorrarix.util;

import app.assets.RemoteInvoker;

import android.util.SparseArray;

import com.lorrarix.sdk.callback.IActivateInfoCallback;
import com.lorrarix.sdk.callback.IBaseLicenseCallback;
import com.lorrarix.sdk.callback.ILoginCallback;
import com.lorrarix.sdk.service.TXZService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseUtil {
	public static final String REQUEST_TXZ_LICENSE_PREFIX = "txz.license.";
	public static final String RESPONSE_TXZ_LICENSE_PREFIX = "txz.response.license.";
	public static final String CLEAN_LICENSE_REQUEST = REQUEST_TXZ_LICENSE_PREFIX + "cleanLicense";
	public static final String CLEAN_LICENSE_RESPONSE = RESPONSE_TXZ_LICENSE_PREFIX + "cleanLicense";
	public static final String COMMAND_LOGIN = "login";
	public static final String LOGIN_REQUEST = REQUEST_TXZ_LICENSE_PREFIX + COMMAND_LOGIN;
	public static final String LOGIN_RESPONSE = RESPONSE_TXZ_LICENSE_PREFIX + COMMAND_LOGIN;
	public static final String ACTIVATE_INFO_REQUEST = REQUEST_TXZ_LICENSE_PREFIX + "requestActivateInfo";
	public static final String ACTIVATE_INFO_RESPONSE = RESPONSE_TXZ_LICENSE_PREFIX + "requestActivateInfo";
	private static ILoginCallback loginCallback;
	private static SparseArray<RemoteLicenseTask> remoteTasks = new SparseArray<RemoteLicenseTask>();
	private static boolean cleaning = false;
	private static boolean loggingIn = false;
	private static Map<Long, IActivateInfoCallback> activateCallbacks = new HashMap<Long, IActivateInfoCallback>();
	private static final Object activateLock = new Object();
	private static TXZService.CommandProcessor commandProcessor = (packageName, command, data) -> dispatchResponse(packageName, command, data);

	public static void cleanLicense(final IBaseLicenseCallback callback) {
		if (cleaning) {
			LogUtil.e("LicenseUtil", "cleanLicense ....");
			return;
		}
		cleaning = true;
		// The wrapper passes at most one result to the caller, even if both the timeout branch and
		// a peer reply report one, and it clears cleaning either way. With a null callback there
		// is no wrapper, so cleaning is cleared only by the timeout branch or by onReconnectTXZ.
		final IBaseLicenseCallback timedCallback = callback == null ? null : new IBaseLicenseCallback() {
			boolean finished = false;

			@Override
			public void onSuccess() {
				if (!finished) {
					finished = true;
					callback.onSuccess();
				}
				cleaning = false;
			}

			@Override
			public void onError(int errorCode) {
				if (!finished) {
					finished = true;
					callback.onError(errorCode);
				}
				cleaning = false;
			}

		};
		TXZService.setCommandProcessor(RESPONSE_TXZ_LICENSE_PREFIX, commandProcessor);
		// The lock is held across invoke and put, so a response callback on another thread cannot
		// look up the task before it is stored.
		synchronized (remoteTasks) {
			int taskId = RemoteInvoker.getInstance().invoke("com.lorrarix.txz", CLEAN_LICENSE_REQUEST, null, new RemoteInvoker.InvokeCallback() {
				@Override
				public void onGetInvokeResponse(RemoteInvoker.InvokeResponse response) {
					synchronized (remoteTasks) {
						RemoteLicenseTask localTask = remoteTasks.get(getTaskId());
						if (localTask == null) {
							LogUtil.logw("find local task failed: " + getTaskId());
							return;
						}
						// A non-null response holds the peer's id for this task; dispatchResponse
						// matches its later reply through findTaskByRemoteId.
						if (response != null) {
							localTask.remoteId = response.getData();
						} else {
							// Only a timed-out null response ends the task here: the caller gets
							// error 3, the flag is cleared and the entry is dropped. A null
							// response without a timeout changes nothing.
							if (isTimeout()) {
								if (timedCallback != null) {
									timedCallback.onError(3);
								}
								cleaning = false;
								remoteTasks.remove(getTaskId());
								return;
							}
						}
					}
				}
			});
			// A reused id only logs; the put below replaces the older task.
			if (remoteTasks.get(taskId) != null) {
				LogUtil.logw("already exist task id: " + taskId);
			}
			RemoteLicenseTask localTask = new RemoteLicenseTask();
			localTask.callback = timedCallback;
			remoteTasks.put(taskId, localTask);
		}
	}

	public static void login(final ILoginCallback callback) {
		// The callback is replaced on every call, even while a login is in flight, so the newest
		// callback gets the pending reply. onSuccess reports once and clears loggingIn; onFailure
		// forwards every failure and leaves loggingIn set.
		loginCallback = callback == null ? null : new ILoginCallback() {
			boolean finished = false;

			@Override
			public void onSuccess(String message) {
				if (!finished) {
					finished = true;
					callback.onSuccess(message);
					loggingIn = false;
				}
			}

			@Override
			public void onFailure(String message) {
				callback.onFailure(message);
			}

		};
		if (loggingIn) {
			LogUtil.e("LicenseUtil", "login ....");
			return;
		}
		loggingIn = true;
		TXZService.setCommandProcessor(RESPONSE_TXZ_LICENSE_PREFIX, commandProcessor);
		// No callback is attached to the send; the result arrives only as a "login" command in
		// dispatchResponse.
		RemoteInvoker.getInstance().send("com.lorrarix.txz", LOGIN_REQUEST, null);
	}

	/**
	 * The current millis value is both the map key and the payload, sent as decimal text (1234 is
	 * sent as "1234"). Two calls in the same millisecond share a key, so the later callback
	 * replaces the earlier one.
	 */
	public static void requestActivateInfo(IActivateInfoCallback callback) {
		synchronized (activateLock) {
			long timestamp = System.currentTimeMillis();
			activateCallbacks.put(timestamp, callback);
			TXZService.setCommandProcessor(RESPONSE_TXZ_LICENSE_PREFIX, commandProcessor);
			RemoteInvoker.getInstance().send("com.lorrarix.txz", ACTIVATE_INFO_REQUEST, String.valueOf(timestamp).getBytes());
		}
	}

	/**
	 * Returns null when data is missing or is not JSON. Otherwise it returns an empty array,
	 * including for commands it does not recognise.
	 */
	private static byte[] dispatchResponse(String packageName, String command, byte[] data) {
		LogUtil.d("LicenseUtil", "packageName: " + packageName + " command: " + command);
		if ("cleanLicense".equals(command)) {
			if (data == null) {
				return null;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(new String(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json == null) {
				return null;
			}
			LogUtil.d("LicenseUtil", "cleanLicense response: " + json.toString());
			// optInt yields 0 for a missing key, so a reply without errorCode counts as success.
			int remoteTaskId = json.optInt("remoteTaskId");
			int errorCode = json.optInt("errorCode");
			if (errorCode != 0) {
				notifyTaskError(remoteTaskId, errorCode);
			} else {
				notifyTaskSuccess(remoteTaskId);
			}
			remoteTasks.remove(remoteTaskId);
		} else if (COMMAND_LOGIN.equals(command)) {//login
			if (data == null) {
				return null;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(new String(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json == null) {
				return null;
			}
			int errorCode = json.optInt("errorCode");
			if (errorCode == 0) {
				if (loginCallback != null) {
					loginCallback.onSuccess(json.toString());
				}
			} else {
				if (loginCallback != null) {
					loginCallback.onFailure(json.toString());
				}
			}
		} else if ("requestActivateInfo".equals(command)) {
			if (data == null) {
				return null;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(new String(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json == null) {
				return null;
			}
			try {
				// getInt, getString and getLong throw if any key is missing; the catch then leaves
				// the callback registered.
				int errCode = json.getInt("errCode");
				String msg = json.getString("msg");
				long timestamp = json.getLong("taskId");
				synchronized (activateLock) {
					// remove lets each callback fire at most once; an unknown or already answered
					// taskId returns null.
					IActivateInfoCallback callback = activateCallbacks.remove(timestamp);
					if (callback == null) {
						return null;
					}
					if (errCode == 0) {
						callback.onSuccess(msg);
					} else {
						callback.onFailure(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new byte[0];
	}

	/**
	 * Linear scan that returns the first task whose stored id matches. A task whose invoke
	 * response has not arrived still holds -1. Callers hold the remoteTasks lock.
	 */
	private static RemoteLicenseTask findTaskByRemoteId(int remoteId) {
		for (int index = 0; index < remoteTasks.size(); ++index) {
			RemoteLicenseTask task = remoteTasks.valueAt(index);
			if (task != null && task.remoteId == remoteId) {
				return task;
			}
		}
		return null;
	}

	/**
	 * The callback runs while the remoteTasks lock is held; a missing task or null callback only
	 * logs.
	 */
	static void notifyTaskError(int remoteId, int error) {
		synchronized (remoteTasks) {
			RemoteLicenseTask remoteLicenseTask = findTaskByRemoteId(remoteId);
			if (remoteLicenseTask == null) {
				LogUtil.e("LicenseUtil", "remoteLicenseTask is null");
				return;
			}
			if (remoteLicenseTask.callback == null) {
				LogUtil.w("LicenseUtil", "remoteLicenseTask callback is null");
				return;
			}
			remoteLicenseTask.callback.onError(error);
		}
	}

	static void notifyTaskSuccess(int remoteId) {
		synchronized (remoteTasks) {
			RemoteLicenseTask remoteLicenseTask = findTaskByRemoteId(remoteId);
			if (remoteLicenseTask == null) {
				LogUtil.e("LicenseUtil", "remoteLicenseTask is null");
				return;
			}
			if (remoteLicenseTask.callback == null) {
				LogUtil.w("LicenseUtil", "remoteLicenseTask callback is null");
				return;
			}
			remoteLicenseTask.callback.onSuccess();
		}
	}

	/**
	 * Pending activation callbacks are dropped without being called. remoteTasks and loginCallback
	 * are left as they are.
	 */
	public static void onReconnectTXZ() {
		activateCallbacks.clear();
		loggingIn = false;
		cleaning = false;
	}

	/**
	 * Equality and hash depend only on remoteId, not on the callback.
	 */
	private static class RemoteLicenseTask {

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + remoteId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			RemoteLicenseTask other = (RemoteLicenseTask) obj;
			if (remoteId != other.remoteId) return false;
			return true;
		}

		@Override
		public String toString() {
			return "RemoteLicenseTask [remoteId=" + remoteId + ", callback=" + callback + "]";
		}

		/**
		 * Stays -1 until the invoke response supplies the peer's id.
		 */
		int remoteId = -1;
		IBaseLicenseCallback callback;
	}
}
