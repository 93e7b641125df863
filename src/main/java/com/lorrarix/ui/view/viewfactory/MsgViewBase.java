/*
 * Abstract view base that adds a view-type code, a settable IViewStateListener and an animation
 * flag on top of ViewBase.
 */
package com.lorrarix.ui.view.viewfactory;

public abstract class MsgViewBase extends ViewBase {

	/**
	 * Starts at 0; subclasses are expected to assign their own code, which getViewType returns
	 * unchanged.
	 */
	protected int mViewType = 0;

	public IViewStateListener mViewStateListener;

	public void setIViewStateListener(IViewStateListener listener) {
		mViewStateListener = listener;
	}

	/**
	 * 获取视图的类型
	 */
	public int getViewType() {
		return mViewType;
	}

	/**
	 * Reports no animation by default; a subclass that animates overrides this.
	 */
	public boolean hasViewAnimation() {
		return false;
	}

}
