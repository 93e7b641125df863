/*
 * Abstract view built on ViewBase rather than MsgViewBase and setting no view type; it declares
 * public STATE_ integer codes next to the abstract volume and state update methods.
 */
package com.lorrarix.ui.view.viewfactory.view;

import com.lorrarix.ui.view.viewfactory.ViewBase;

public abstract class IRecordView extends ViewBase {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_HANDLE = 3;
	public static final int STATE_TTS = 4;
	public static final int STATE_DISMISS = 5;
	public static final int STATE_SHOW = 6;

	public abstract void updateVolume(final int volume);

	public abstract void updateState(final int state);
}
