package com.lorrarix.ui.view.viewfactory.view;

public abstract class ICallListView extends IListView{

	@Override
	public void init() {
		mViewType = 7;
	}
	
}
