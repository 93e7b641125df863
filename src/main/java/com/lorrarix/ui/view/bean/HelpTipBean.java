/*
 * Holds one help tip read from JSON: a command list plus scene data and availability. parseData
 * fills cmds, scene, sceneName and available from the "cmd", "scene", "sceneName" and "available"
 * keys. toString writes those same keys back, so its output can be parsed again. resId, label and
 * id are neither read nor written by either.
 */
package com.lorrarix.ui.view.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpTipBean {

	public String resId;
	public String label;
	/**
	 * 命令列表
	 */
	public String[] cmds;
	/**
	 * 场景
	 */
	public int scene;
	public String sceneName;
	/**
	 * 是否可用
	 */
	public boolean available;

	public int id;

	/**
	 * A missing or mistyped key throws JSONException, and fields assigned before that point keep
	 * their new values.
	 */
	public void parseData(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("cmd");
		cmds = new String[array.length()];
		for (int i=0; i<cmds.length; i++) {
			cmds[i] = array.getString(i);
		}
		scene = json.getInt("scene");
		sceneName = json.getString("sceneName");
		available = json.getBoolean("available");
	}

	public void parseData(String json) throws JSONException {
		parseData(new JSONObject(json));
	}

	@Override
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("scene", scene);
			obj.put("sceneName", sceneName);
			obj.put("available", available);
			JSONArray cmdArray = new JSONArray();
			// Null cmds are written as an empty array, so parsing the result gives a zero-length
			// cmds.
			if (cmds != null) {
				for (String cmd : cmds) {
					cmdArray.put(cmd);
				}
			}
			obj.put("cmd", cmdArray);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned only when building the JSON fails.
		return "";
	}
}
