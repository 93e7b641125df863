/*
 * Abstract paged list view; init marks each instance with ViewData.TYPE_FULL_LIST_SIMPLE in
 * mViewType.
 */
package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.data.ViewData;

public abstract class ISimpleListView extends IListView {

	@Override
	public void init() {
		mViewType = ViewData.TYPE_FULL_LIST_SIMPLE;
	}
	
	
}
