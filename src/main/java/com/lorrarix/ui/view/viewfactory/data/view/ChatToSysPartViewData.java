/*
 * Chat data for partial user-side text (type 3); the text stays null until setTextContent is
 * called.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

public class ChatToSysPartViewData extends ViewData {

	private String textContent;

	public ChatToSysPartViewData() {
		super(ViewData.TYPE_CHAT_TO_SYS_PART);
	}

	/**
	 * Overwrites the whole text on each call rather than appending to it.
	 */
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getTextContent() {
		return textContent;
	}
}
