/*
 * Base callback for animation state changes: subclasses override onAnimateStateChanged, whose
 * state argument is one of the three STATE_ANIM constants below; the default body does nothing.
 */
package com.lorrarix.ui.view.viewfactory;

import android.view.animation.Animation;

public class IViewStateListener {
	
	public static final int STATE_ANIM_ON_START = 1;
	public static final int STATE_ANIM_ON_REPEAT = 2;
	public static final int STATE_ANIM_ON_END = 3;

	public void onAnimateStateChanged(Animation animation, int state) {

	}
}
