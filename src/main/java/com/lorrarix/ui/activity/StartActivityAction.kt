/*
 * Wraps an Intent that, when invoked, is started as an activity in a new task through
 * AppLogicUtil. writeToParcel and CREATOR carry the Intent through a Parcel, so the action can
 * travel as an extra and be rebuilt elsewhere.
 */
package com.lorrarix.ui.activity

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.lorrarix.util.AppLogicUtil
import com.lorrarix.util.LogUtil

class StartActivityAction() : IEmptyActivityAction{
    constructor(intent: Intent): this() {
        this.intent = intent
    }
    /**
     * Null when the no-arg constructor is used or the parcel held null; invoke then does nothing.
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
            // Android requires NEW_TASK when an activity is started from a non-Activity context.
            // addFlags modifies the held Intent, and repeating it is harmless.
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d(TAG,"start activity ${intent?.getPackage()}");
            AppLogicUtil.get().startActivity(intent)
        }
        // Returns true even when there was no Intent to start.
        return true
    }

    companion object CREATOR : Parcelable.Creator<StartActivityAction>{
        private const val TAG = "StartActivityAction"
        override fun createFromParcel(parcel: Parcel): StartActivityAction {
            return StartActivityAction(parcel)
        }

        override fun newArray(size: Int): Array<StartActivityAction?> {
            return arrayOfNulls(size)
        }

    }
}
