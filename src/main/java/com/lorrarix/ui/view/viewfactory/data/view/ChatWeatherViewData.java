/*
 * Chat data for a weather card (type 4), holding an array of Weather entries parsed from a JSON
 * array string through GsonUtil.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.txz.ui.bean.Weather;
import com.lorrarix.ui.view.viewfactory.data.ViewData;
import com.lorrarix.util.GsonUtil;

public class ChatWeatherViewData extends ViewData {

	private Weather[] weather;

	public ChatWeatherViewData() {
		super(ViewData.TYPE_CHAT_WEATHER);
	}

	/**
	 * Expects a JSON array, since the target type is Weather[]; each call replaces the previous
	 * array.
	 */
	public void setWeather(String json){
		weather = GsonUtil.fromJson(json , Weather[].class);
	}
	
	public Weather[] getWeather() {
		return weather;
	}
}
