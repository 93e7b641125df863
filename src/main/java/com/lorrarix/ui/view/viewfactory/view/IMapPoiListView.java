package com.lorrarix.ui.view.viewfactory.view;

public abstract class IMapPoiListView extends IListView {

	@Override
	public void init() {
		mViewType = 6;
	}
	
}
