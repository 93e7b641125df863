/*
 * Keeps the device awake with the screen on and the keyguard disabled from lock() until release(),
 * using a wake lock and a keyguard lock from system services fetched in the constructor.
 */
package com.lorrarix.ui.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenLock {
	private Context mContext;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	public ScreenLock(Context context) {
		mContext = context;
		powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public void lock() {
		// Dropping any earlier pair first means only one wake lock and one keyguard lock are held
		// at a time.
		if (wakeLock != null || keyguardLock != null) {
			release();
		}

		// These flags keep the screen fully lit, turn it on when acquired, and leave it on briefly
		// after release.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "txz:TXZ_WakeLock");
		wakeLock.acquire();
		keyguardLock = keyguardManager.newKeyguardLock("KeyguardLock");
		keyguardLock.disableKeyguard();
	}

	public void release() {
		if (wakeLock != null) {
			// Releasing a reference-counted wake lock that is not held throws, so the check is
			// needed.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			// Clearing the fields lets release be called again harmlessly and tells lock there is
			// nothing left to release.
			wakeLock = null;
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}
}
