/*
 * Abstract message view whose init sets ViewData.TYPE_FLOAT_VIEW as its type. Subclasses must
 * implement text-with-icon, volume, state and saturation updates, while the show animation and the
 * visibility query have do-nothing defaults.
 */
package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.MsgViewBase;
import com.lorrarix.ui.view.viewfactory.data.ViewData;

public abstract class IFloatView extends MsgViewBase {

	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_RECORDING = 1;
	protected static final int STATE_HANDLE = 3;
	protected static final int STATE_TTS = 4;
	protected static final int STATE_DISMISS = 5;
	protected static final int STATE_SHOW = 6;

	public abstract void setImageBitmap(final String strText, final String iconPath);

	public abstract void updateVolume(final int volume);

	public abstract void updateState(final int state);

	public abstract void setSaturation(float sat);

	public void playShowAni() {

	}

	/**
	 * The base returns null, so a caller has to check for null before using the result as a
	 * boolean.
	 */
	public Boolean isShow() {
		return null;
	}

	@Override
	public void init() {
		mViewType = ViewData.TYPE_FLOAT_VIEW;
	}
}
