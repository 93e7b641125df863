/*
 * Chat data for the user-side text bubble (type 2), a single text field that stays null until
 * setTextContent is called.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

public class ChatToSysViewData extends ViewData {

	private String textContent;
	
	public ChatToSysViewData() {
		super(ViewData.TYPE_CHAT_TO_SYS);
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	
	public String getTextContent() {
		return textContent;
	}
}
