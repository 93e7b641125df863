/*
 * Chat data for a stock card (type 17), built by parsing a JSON string into a StockData through
 * GsonUtil.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.txz.ui.bean.stock.StockData;
import com.lorrarix.ui.view.viewfactory.data.ViewData;
import com.lorrarix.util.GsonUtil;

public class ChatStockViewData extends ViewData {
	
	private StockData stockData;

	public ChatStockViewData() {
		super(ViewData.TYPE_CHAT_STOCK);
	}

	/**
	 * Replaces any earlier StockData on each call; getStockData is null until this has been
	 * called.
	 */
	public void setStockData(String json){
		stockData = GsonUtil.fromJson(json, StockData.class);
	}
	
	public StockData getStockData() {
		return stockData;
	}
}
