/*
 * Abstract message view base whose init records ViewData.TYPE_CHAT_TO_SYS_PART as its view type in
 * mViewType.
 */
package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.MsgViewBase;
import com.lorrarix.ui.view.viewfactory.data.ViewData;

public abstract class IChatToSysPartView extends MsgViewBase {

	@Override
	public void init() {
		mViewType = ViewData.TYPE_CHAT_TO_SYS_PART;
	}

}
