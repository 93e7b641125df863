/*
 * Wraps an Intent that, when invoked, is started as a service through AppLogicUtil. On Android O
 * and later this is a foreground-service start. The Intent round-trips through a Parcel via
 * writeToParcel and CREATOR, so the action can be passed as an extra.
 */
package com.lorrarix.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.lorrarix.util.AppLogicUtil
import com.lorrarix.util.LogUtil

class StartServiceAction(): IEmptyActivityAction{
    constructor(intent: Intent): this(){
        this.intent = intent
    }
    /**
     * Null when built with the no-arg constructor or read back as null; invoke then skips the
     * start.
     */
    var intent: Intent? = null
    constructor(parcel: Parcel) : this() {
        intent = parcel.readParcelable(Intent::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(intent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun invoke(): Boolean {
        if (intent != null) {
            LogUtil.d(TAG, "real start Service ${intent!!.action}")
            // From O on, startForegroundService lets the start go through while the app is in the
            // background. The started service must then call startForeground within the platform's
            // time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppLogicUtil.get().startForegroundService(intent)
            } else {
                AppLogicUtil.get().startService(intent)
            }
        }
        // Returns true whether or not a service start was attempted.
        return true
    }

    companion object CREATOR : Parcelable.Creator<StartServiceAction>{
        private const val TAG = "StartServiceAction"
        override fun createFromParcel(parcel: Parcel): StartServiceAction {
            return StartServiceAction(parcel)
        }

        override fun newArray(size: Int): Array<StartServiceAction?> {
            return arrayOfNulls(size)
        }


    }
}
