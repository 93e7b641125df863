/*
 * Keeps track of which navigation app the remote side should use, and passes its events back to
 * the host app. setNavTool and setRemoteNavTool store the chosen type in navTool and send its
 * integer value, so onReconnectTXZ can send it again after a reconnect. One shared processor
 * handles incoming commands. An "onChange" id reports a type change to the registered listener,
 * and a NavigateTo id becomes a NavigateInfo handed to the custom navigator set by
 * setRemoteNavTool. getNavToolInfos asks the remote side for its available types and waits for the
 * answer.
 */
package com.lorrarix.sdk;

import app.assets.RemoteInvoker;

import com.lorrarix.sdk.bean.INav;
import com.lorrarix.sdk.bean.NavigateInfo;
import com.lorrarix.sdk.service.TXZService;
import com.lorrarix.util.JSONBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TXZNavManager {

	public static final String PREFIX_CALLBACK_EVENT = "comm.nav.event";

	public static final String PREFIX_SEND = "txz.nav.";
	public static final String GET_NAV_TOOL_INFOS_SUFFIX = "getNavToolInfos";
	public static final String SEND_GET_NAV_TOOL_INFOS = PREFIX_SEND + GET_NAV_TOOL_INFOS_SUFFIX;
	public static final String SET_NAV_TOOL_SUFFIX = "setNavTool";
	public static final String SEND_SET_NAV_TOOL = PREFIX_SEND + SET_NAV_TOOL_SUFFIX;

	private static final TXZNavManager instance = new TXZNavManager();

	public static TXZNavManager getInstance() {
		return instance;
	}

	private TXZNavManager() {

	}

	/**
	 * Sends the last chosen type again; nothing is sent if no type was ever chosen.
	 */
	protected void onReconnectTXZ() {
		if (navTool != null) {
			setNavTool(navTool);
		}
	}

	private OnNavToolChangeListener navToolListener;

	/**
	 * Registers the shared processor under the "txz.nav.event." prefix. setRemoteNavTool registers
	 * the same processor under PREFIX_CALLBACK_EVENT instead. With a null listener, onChange ids
	 * are ignored.
	 */
	public void setOnNavToolChangeListener(OnNavToolChangeListener listener) {
		this.navToolListener = listener;
		TXZService.setCommandProcessor("txz.nav.event.", commandProcessor);
	}

	public interface OnNavToolChangeListener {
		/**
		 * 目前已经支持的导航类型
		 * @param type
		 *   - -1: 未知
		 *   - 0 : Google Map
		 *   - 1 : Waze Map
		 *   - 2 : Navitel Map
		 *   - 3 : 自定义（用户自行实现回调）
		 *   - 5 : IGO Map
		 */
		void onChange(NavToolType type);
	}

	private final TXZService.CommandProcessor commandProcessor = new TXZService.CommandProcessor() {
		@Override
		public byte[] process(String from, String id, byte[] data) {
			// The payload is the type's value as decimal text. For example, "5" calls
			// onChange(IGO_MAP), while "4" matches no constant and calls nothing. Text that is not
			// a number makes parseInt throw NumberFormatException out of process.
			if ("onChange".equals(id)) {
				if (data == null) {
					return null;
				}
				if (navToolListener != null) {
					for (NavToolType type : NavToolType.values()) {
						if (type.getValue() == Integer.parseInt(new String(data))) {
							navToolListener.onChange(type);
						}
					}
				}
			} else if (EVENT_NAVIGATE_TO.equals(id)) {
				if (data == null) {
					return null;
				}
				if (remoteNav != null) {
					JSONBuilder jsonBuilder = new JSONBuilder(data);
					NavigateInfo navigateInfo = new NavigateInfo();
					navigateInfo.strTargetName=jsonBuilder.getVal("name",String.class);
					navigateInfo.strTargetAddress=jsonBuilder.getVal("add",String.class);
					navigateInfo.strCity=jsonBuilder.getVal("city",String.class);
					navigateInfo.strCountry=jsonBuilder.getVal("country",String.class);
					navigateInfo.strStreet=jsonBuilder.getVal("street", String.class);
					navigateInfo.strRegion=jsonBuilder.getVal("region", String.class);
					navigateInfo.strArea=jsonBuilder.getVal("area",String.class);

					remoteNav.NavigateTo(INav.NavPlanType.NAV_PLAN_TYPE_RECOMMEND,navigateInfo);
				}
			}
			return null;
		}
	};

	/**
	 * 目前已经支持的导航类型
	 */
	public enum NavToolType {
		/**
		 * 未知
		 */
		UNKNOWN(-1),
		/**
		 *Google Map
		 */
		GOOGLE_MAP(0),
		/**
		 *Waze Map
		 */
		WAZE_MAP(1),
		/**
		 *Navitel Map
		 */
		NAVITEL_MAP(2),
		/**
		 *自定义（用户自行实现回调）
		 */
		REMOTE_MAP(3),
		/**
		 * IGO Map
		 */
		IGO_MAP(5);

		/**
		 * The integer sent to and received from the remote side; the defined values skip 4.
		 */
		private final int value;

		NavToolType(int i) {
			this.value = i;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The last type sent, kept for onReconnectTXZ; null until setNavTool or a non-null
	 * setRemoteNavTool runs.
	 */
	private NavToolType navTool;

	/**
	 * 获取导航类型
	 */
	public List<NavToolInfo> getNavToolInfos() {
		List<NavToolInfo> navToolInfos = null;
		// A blocking request with no payload; a null response yields null.
		RemoteInvoker.InvokeResponse response = RemoteInvoker.getInstance().invoke("com.lorrarix.txz", SEND_GET_NAV_TOOL_INFOS, null);
		if (response == null) {
			return null;
		}
		JSONArray jsonArray = response.getJSONArray();
		// A missing or empty array also yields null, not an empty list. Entries without an integer
		// "type" are logged and skipped, so [{"type":0},{"x":1}] gives one info of type 0.
		if (jsonArray != null && jsonArray.length() > 0) {
			navToolInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					NavToolInfo navToolInfo = new NavToolInfo();
					navToolInfo.setType(jsonObject.getInt("type"));
					navToolInfos.add(navToolInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return navToolInfos;
	}

	public static class NavToolInfo {
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * 设置导航类型
	 */
	public void setNavTool(NavToolType navToolType) {
		// navToolType must not be null, because its value is read to build the payload.
		this.navTool = navToolType;
		RemoteInvoker.getInstance().send("com.lorrarix.txz", SEND_SET_NAV_TOOL, String.valueOf(navToolType.value).getBytes());
	}

	public static final String EVENT_NAVIGATE_TO = "NavigateTo";

	private INav remoteNav = null;	//内部回调接口

	//设置远程导航回调，自定义情况下使用
	public void setRemoteNavTool(INav nav) {
		this.remoteNav = nav;
		// A null navigator only clears remoteNav; navTool and the processor registration stay as
		// they were.
		if (nav != null) {
			// Choosing a custom navigator implies REMOTE_MAP (value 3), which is sent the same way
			// setNavTool sends a type.
			navTool = NavToolType.REMOTE_MAP;
			RemoteInvoker.getInstance().send("com.lorrarix.txz", SEND_SET_NAV_TOOL, String.valueOf(navTool.value).getBytes());
			TXZService.setCommandProcessor(PREFIX_CALLBACK_EVENT, commandProcessor);
		}
	}
}
