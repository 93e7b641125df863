package com.lorrarix.ui.view.viewfactory.view;

public abstract class ISimpleListView extends IListView {

	@Override
	public void init() {
		mViewType = 10;
	}
	
	
}
