/*
 * Abstract paged list view: subclasses implement progress display, item selection and page
 * snapping, while mCurPage and mMaxPage hold the page state that the getters return unchanged.
 */
package com.lorrarix.ui.view.viewfactory.view;

import android.annotation.SuppressLint;

import com.lorrarix.ui.view.viewfactory.MsgViewBase;

@SuppressLint("NewApi")
public abstract class IListView extends MsgViewBase {

	public int mMaxPage;
	public int mCurPage;
	
	public abstract void updateProgress(int curPage, int maxPage);

	public abstract void updateItemSelect(int index);
	
	public abstract void snapPage(boolean nextPage);
	
	public int getMaxPage(){
		return mMaxPage;
	}
	
	public int getCurPage(){
		return mCurPage;
	}
	
}
