/*
 * Connects a host telephony implementation to the remote side in both directions. setCallTool
 * installs a status listener on the CallTool. The listener forwards each call event and records
 * the latest state, enabled flag and call details, so resendState can replay them. It also
 * registers a processor that runs remote commands against the same tool: answering, rejecting,
 * hanging up, dialing, reporting status and fetching favorites. Contacts, and the local and remote
 * Bluetooth name and address, are sent when the host syncs them and kept for later. onReconnectTXZ
 * replays every stored setting in a fixed order.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import android.text.TextUtils;

import com.lorrarix.sdk.bean.CallToolParam;
import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.GsonUtil;
import com.lorrarix.util.JSONBuilder;
import com.lorrarix.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxzCallManager {
	public static final String CMD_CALL_ANSWER = "answer";
	public static final String CMD_CALL_DECLINE = "decline";

	/**
	 * The possible values of callState. STATE_NONE means no event has arrived since the tool was
	 * set or cleared.
	 */
	public final static int STATE_NONE = -1;
	public final static int STATE_IDLE = 0;
	public final static int STATE_RINGING = 1;
	public final static int STATE_MAKING = 2;
	public final static int STATE_OFFHOOK = 3;

	private static final TxzCallManager instance = new TxzCallManager();

	public static TxzCallManager getInstance() {
		return instance;
	}

	private TxzCallManager() {

	}

	public CallTool getCallTool() {
		return callTool;
	}

	private CallTool callTool = null;
	/**
	 * True only while a non-null tool is registered; it gates onReconnectTXZ and resendState.
	 */
	private boolean callToolSet;
	private String localName;
	private String localMac;
	private String remoteName;
	private String remoteMac;

	public void setCallTool(String packageName, final CallTool callTool) {
		this.mPackageName = packageName;
		this.callToolSet = true;
		this.callTool = callTool;
		// Clearing tells the remote side, then resets the flag, enabled and callState, so neither
		// a reconnect nor resendState replays anything.
		if (callTool == null) {
			LogUtil.d("TxzCallManager", "clearTool");
			RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.clearTool", null);
			this.callToolSet = false;
			this.enabled = null;
			this.callState = STATE_NONE;
			return;
		}

		// The implementation must call this listener for events to reach the remote side. Each
		// callback also records what resendState needs.
		callTool.setStatusListener(new CallToolStatusListener() {
			@Override
			public void onMakeCall(String number, String name) {
				LogUtil.d("TxzCallManager", "onMakeCall: ");

				// A JSON error leaves that field out, and the object is still sent.
				JSONObject info = new JSONObject();
				try {
					info.put("name", name);
					info.put("num", number);
				} catch (Exception e) {
				}
				// Kept so resendState can send the outgoing call again while callState is
				// STATE_MAKING.
				callInfo = info.toString().getBytes();

				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onMakeCall", callInfo);
				callState = STATE_MAKING;
			}

			@Override
			public void onIncoming(String number, String name, boolean isSupportRejectIncoming, boolean isSupportAcceptIncoming) {
				LogUtil.d("TxzCallManager", "onIncoming: ");

				JSONObject info = new JSONObject();
				try {
					// The reject flag goes under "tts" and the accept flag under "asr".
					info.put("tts", isSupportRejectIncoming);
					info.put("asr", isSupportAcceptIncoming);
					info.put("name", name);
					info.put("num", number);
				} catch (Exception e) {
				}
				// Kept so resendState can send the incoming call again while callState is
				// STATE_RINGING.
				incomingInfo = info.toString().getBytes();

				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onIncoming", incomingInfo);
				callState = STATE_RINGING;
			}

			@Override
			public void onIdle() {
				LogUtil.d("TxzCallManager", "onIdle");

				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onIdle", null);
				callState = STATE_IDLE;
			}

			@Override
			public void onOffhook() {
				LogUtil.d("TxzCallManager", "onOffhook");

				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onOffHook", null);
				// Once the call is connected, the incoming and outgoing details are no longer
				// replayed, so both are dropped.
				callState = STATE_OFFHOOK;
				callInfo = null;
				incomingInfo = null;
			}

			@Override
			public void onEnabled() {
				LogUtil.d("TxzCallManager", "onEnabled");

				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onEnabled", null);
				// enabled is a Boolean so that null can mean no report yet; resendState skips it
				// in that case.
				enabled = true;
			}

			@Override
			public void onDisabled(String reasonText) {
				LogUtil.d("TxzCallManager", "onDisabled");
				JSONObject info = new JSONObject();
				try {
					info.put("reason", reasonText);
				} catch (Exception e) {
				}
				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onDisabled", info.toString().getBytes());
				enabled = false;
			}

		});

		LogUtil.d("TxzCallManager", "setTool");
		// The processor is registered before setTool is sent. The payload carries getFavoriteCmds
		// and enableFacorite from the tool, which default to null and false.
		TXZService.setCommandProcessor("txz.call.", commandProcessor);
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.setTool", GsonUtil.toJson(
				new CallToolParam(callTool.getFavoriteCmds(), callTool.
						enableFacorite())
		).getBytes());
	}

	private MobileContact[] contacts = null;

	/**
	 * Together with enabled, incomingInfo and callInfo, this forms the latest snapshot that
	 * resendState replays.
	 */
	private int callState = STATE_NONE;
	private Boolean enabled = null;
	private byte[] incomingInfo = null;
	private byte[] callInfo = null;

	private final TXZService.CommandProcessor commandProcessor = (appKey, command, data) -> {
		// Commands are ignored when no tool is set, including after clearing or when only the
		// deprecated listener was registered.
		if (callTool == null) {
			return null;
		}
		if ("getStatus".equals(command)) {
			String status = null;
			// The reply goes back to the sender key that came with the command, unlike the other
			// sends here. It is a JSON string such as "ringing".
			switch (callTool.getStatus()) {
				case CALL_STATUS_IDLE:
					status = "idle";
					break;
				case CALL_STATUS_OFFHOOK:
					status = "offHook";
					break;
				case CALL_STATUS_RINGING:
					status = "ringing";
					break;
			}
			RemoteInvoker.getInstance().send(appKey, "txz.call.getStatus.result", GsonUtil.toJson(status).getBytes());
		}
		// These checks are separate ifs, but a command string can match only one of them.
		if ("acceptIncoming".equals(command)) {
			callTool.acceptIncoming();
		}
		if ("rejectIncoming".equals(command)) {
			callTool.rejectIncoming();
		}
		if ("hangupCall".equals(command)) {
			callTool.hangupCall();
		}
		if ("makeCall".equals(command)) {
			if (data == null) {
				return null;
			}
			// The payload must hold both "name" and "num". A missing key throws JSONException,
			// which is logged, and no call is made. The tool receives name first, then number.
			try {
				JSONObject jObj = new JSONObject(new String(data));
				String name = jObj.getString("name");
				String number = jObj.getString("num");
				callTool.makeCall(name, number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ("getFavorite".equals(command)) {
			// The payload is a JSON integer sequence number, echoed back as "id" so the reply can
			// be matched. If it yields null, the command ends without a reply.
			Integer callseq = GsonUtil.fromJson(data, Integer.class);
			if (callseq == null) {
				return null;
			}
			// This local array shadows the contacts field, so only the tool's favorites are sent,
			// not the synced contacts.
			MobileContact[] contacts = callTool.getFavorite();
			if (contacts == null) {
				contacts = new MobileContact[0];
			}
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			// Each contact is added as its toString JSON text, so the array holds strings rather
			// than objects. With sequence 7 and one contact, the payload is
			// {"favorite":["{...}"],"id":7}.
			for (MobileContact contact : contacts) {
				array.put(contact.toString());
			}
			try {
				obj.put("favorite", array);
				obj.put("id", callseq);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.favorite", obj.toString().getBytes());
		}
		return null;
	};

	@Deprecated
	public void onCall(String number, String name) {

	}

	private ICallListener callListener = null;
	private String mPackageName = null;

	/**
	 * 推荐使用setCallTool
	 */
	@Deprecated
	public void setListener(String packageName, ICallListener callListener) {
		// Sends setTool with no payload and keeps the listener so onReconnectTXZ can register it
		// again.
		this.callListener = callListener;
		this.mPackageName = packageName;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.setTool", null);
	}

	public void syncRemoteContacts(MobileContact[] contacts) {
		// Null is sent as an empty array. The stored array lets onReconnectTXZ send the same list
		// again.
		if (contacts == null) {
			contacts = new MobileContact[0];
		}
		this.contacts = contacts;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.syncContacts", GsonUtil.toJson(contacts).getBytes());
	}

	protected void onReconnectTXZ() {
		// The order is tool, deprecated listener, contacts, then local and remote Bluetooth info.
		// Each is replayed only if it was set before.
		if (callToolSet) {
			setCallTool(mPackageName, callTool);
		}
		if (callListener != null) {
			setListener(mPackageName, callListener);
		}
		if (contacts != null) {
			syncRemoteContacts(contacts);
		}

		if (localBtSynced) {
			syncLocalBluetoothInfo(localName, localMac);
		}

		if (remoteBtSynced) {
			syncRemoteBluetoothInfo(remoteName, remoteMac);
		}
	}

	/**
	 * Replays the enabled flag first, then the call state. Ringing and making states send their
	 * stored details again, and only log an error when those details are missing.
	 */
	void resendState() {
		if (!callToolSet) {
			return;
		}

		if (enabled != null) {
			if (enabled) {
				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onEnabled", null);
			} else {
				// The disabled event is sent again without the reason payload.
				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onDisabled", null);
			}
		}

		switch (callState) {
			case STATE_NONE:
				break;
			case STATE_IDLE:
				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onIdle", null);
				break;
			case STATE_RINGING:
				if (incomingInfo != null) {
					RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onIncoming", incomingInfo);
				} else {
					LogUtil.e("TxzCallManager", "incomingInfo is null");
				}
				break;
			case STATE_MAKING:
				if (callInfo != null) {
					RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onMakeCall", callInfo);
				} else {
					LogUtil.e("TxzCallManager", "callInfo is null");
				}
				break;
			case STATE_OFFHOOK:
				RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.call.onOffHook", null);
				break;
		}
	}

	/**
	 * Telephony supplied by the host. The four abstract actions return whether they succeeded. The
	 * favorite hooks have defaults, so implementations may skip them.
	 */
	public static abstract class CallTool {
		public enum CallStatus {
			CALL_STATUS_IDLE,
			CALL_STATUS_RINGING,
			CALL_STATUS_OFFHOOK
		}

		public abstract CallStatus getStatus();

		public abstract boolean acceptIncoming();

		public abstract boolean rejectIncoming();

		public abstract boolean hangupCall();

		public abstract boolean makeCall(String name, String number);

		public MobileContact[] getFavorite() {
			return null;
		}

		public Map<String, String[]> getFavoriteCmds() {
			return null;
		}

		public boolean enableFacorite() {
			return false;
		}

		public abstract void setStatusListener(CallToolStatusListener callToolStatusListener);
	}

	public interface CallToolStatusListener {
		/**
		 * 电话呼入时，回调该方法
		 *
		 * @param number               呼入者的电话号码
		 * @param name                 呼入者的名称，如果能够在本地联系人中查询到，则传入联系人中的名称，否则直接传入电话号码
		 * @param canRejectFromService 是否能够在service中直接拒绝此次呼入
		 * @param canAcceptFromService 是否能够在service中直接接听此次呼入
		 */
		void onIncoming(String number, String name, boolean canRejectFromService, boolean canAcceptFromService);

		void onMakeCall(String number, String name);

		void onIdle();

		void onOffhook();

		void onEnabled();

		void onDisabled(String reason);
	}

	@Deprecated
	public interface ICallListener {
		void onCall(String name, String number);
	}

	public static final class MobileContact {
		public String name;
		public String[] phones;
		public Integer score;
		public Integer uint32TimesContacted;
		public Integer uint32LastTimeContacted;
		public Integer uint32LastTimeUpdated;
		private String specialName;

		/**
		 * Surrounds each digit with spaces, then trims and turns each double space into one. For
		 * "ab12c", the builder holds "ab 1  2 c" and the result is "ab 1 2 c". An empty or null
		 * name leaves specialName empty.
		 */
		public void setSpecialName() {
			this.specialName = "";
			if (TextUtils.isEmpty(name)) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < name.length(); i++) {
				char at = name.charAt(i);
				if (at >= '0' && at <= '9') {
					sb.append(" ");
				}
				sb.append(at);
				if (at >= '0' && at <= '9') {
					sb.append(" ");
				}
			}
			this.specialName = sb.toString().trim().replaceAll("\\s\\s", " ");
		}

		public String getSpecialName() {
			return this.specialName;
		}

		public MobileContact() {
			// Starts with an empty phones array rather than null; specialName stays null until it
			// is set.
			clear();
		}

		public MobileContact clear() {
			this.name = null;
			this.phones = new String[0];
			this.score = null;
			this.uint32TimesContacted = null;
			this.uint32LastTimeContacted = null;
			this.uint32LastTimeUpdated = null;
			return this;
		}

		/**
		 * Returns null on any parse failure. specialName is read from the JSON, not derived from
		 * name.
		 */
		public static MobileContact fromString(String str) {
			try {
				MobileContact mobileContact = new MobileContact();
				JSONBuilder json = new JSONBuilder(str);
				mobileContact.name = json.getVal("name", String.class);
				mobileContact.specialName = json.getVal("specialName", String.class);
				mobileContact.phones = json.getVal("phones", String[].class);
				mobileContact.score = json.getVal("score", Integer.class);
				mobileContact.uint32TimesContacted = json.getVal("uint32TimesContacted", Integer.class);
				mobileContact.uint32LastTimeContacted = json.getVal(
						"uint32LastTimeContacted", Integer.class);
				mobileContact.uint32LastTimeUpdated = json.getVal("uint32LastTimeUpdated", Integer.class);
				return mobileContact;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * Copies every field except phones, which takes the given array itself rather than a copy;
		 * a null contact returns null.
		 */
		public static MobileContact cloneWithChangePhone(MobileContact mobileContact, String[] phones) {
			if (mobileContact == null) {
				return null;
			}
			MobileContact mc = new MobileContact();
			mc.name = mobileContact.name;
			mc.phones = phones;
			mc.score = mobileContact.score;
			mc.specialName = mobileContact.specialName;
			mc.uint32LastTimeContacted = mobileContact.uint32LastTimeContacted;
			mc.uint32LastTimeUpdated = mobileContact.uint32LastTimeUpdated;
			mc.uint32TimesContacted = mobileContact.uint32TimesContacted;
			return mc;
		}

		@Override
		public String toString() {
			try {
				JSONObject root = new JSONObject();
				root.put("name", name);
				root.put("specialName", specialName);
				root.put("score", score);
				root.put("uint32TimesContacted", uint32TimesContacted);
				root.put("uint32LastTimeContacted", uint32LastTimeContacted);
				root.put("uint32LastTimeUpdated", uint32LastTimeUpdated);
				JSONArray jsArray = new JSONArray();
				// Null entries and a null array are left out, so the "phones" key holds a JSON
				// array whenever a result is returned.
				if (phones != null) {
					for (int i = 0; i < phones.length; i++) {
						if (phones[i] != null) {
							jsArray.put(phones[i]);
						}
					}
				}
				root.put("phones", jsArray);
				return root.toString();
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Set by the first remote sync and never reset, so every reconnect sends the last remote name
	 * and address again.
	 */
	private boolean remoteBtSynced = false;

	public void syncRemoteBluetoothInfo(String name, String mac) {
		LogUtil.d("TxzCallManager", "syncLocalBluetoothInfo");
		this.remoteName = name;
		this.remoteMac = mac;
		remoteBtSynced = true;
		JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.put("name", this.remoteName);
		jsonBuilder.put("mac", this.remoteMac);
		// Sent as {"name":…, "mac":…}; the local info uses the same shape under its own command.
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.bt.remoteinfo", jsonBuilder.toString().getBytes());
	}

	/**
	 * Same role as remoteBtSynced, for the local adapter's name and address.
	 */
	private boolean localBtSynced = false;

	public void syncLocalBluetoothInfo(String name, String mac) {
		LogUtil.d("TxzCallManager", "syncLocalBluetoothInfo");
		this.localName = name;
		this.localMac = mac;
		localBtSynced = true;
		JSONBuilder jsonBuilder = new JSONBuilder();
		jsonBuilder.put("name", this.localName);
		jsonBuilder.put("mac", this.localMac);
		RemoteInvoker.getInstance().send("com.lorrarix.txz", "txz.bt.localinfo", jsonBuilder.toString().getBytes());
	}

}
