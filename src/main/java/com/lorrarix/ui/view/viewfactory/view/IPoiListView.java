package com.lorrarix.ui.view.viewfactory.view;

public abstract class IPoiListView extends IListView {

	@Override
	public void init() {
		mViewType = 5;
	}

}
