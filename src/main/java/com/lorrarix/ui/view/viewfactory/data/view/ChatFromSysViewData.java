/*
 * Chat bubble data for system-side text (type 1), holding the text plus an optional click listener
 * for the view to attach.
 */
package com.lorrarix.ui.view.viewfactory.data.view;

import android.view.View;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

public class ChatFromSysViewData extends ViewData {

	private String textContent;
	/**
	 * Public and also settable through setOnClickListener; nothing in this class invokes it, so a
	 * null value means no click handling is supplied.
	 */
	public View.OnClickListener onClickListener;

	public ChatFromSysViewData() {
		super(ViewData.TYPE_CHAT_FROM_SYS);
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

}
