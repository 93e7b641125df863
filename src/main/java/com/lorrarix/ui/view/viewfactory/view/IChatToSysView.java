package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.MsgViewBase;

public abstract class IChatToSysView extends MsgViewBase {
		
	@Override
	public void init() {
		mViewType = 2;
	}
}
