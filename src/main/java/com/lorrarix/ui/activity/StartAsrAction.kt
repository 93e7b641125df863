/*
 * Carries an Intent through a Parcel the same way as the other actions. Its invoke starts nothing
 * and always returns false. SdkEmptyActivity starts the ASR target activity itself before calling
 * invoke.
 */
package com.lorrarix.ui.activity

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class StartAsrAction(): IEmptyActivityAction{
    constructor(intent: Intent): this(){
        this.intent = intent
    }
    /**
     * Set by the Intent or Parcel constructors and written back out by writeToParcel; invoke never
     * reads it.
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
        return false
    }

    companion object CREATOR : Parcelable.Creator<StartAsrAction>{
        private const val TAG = "StartAsrAction"
        override fun createFromParcel(parcel: Parcel): StartAsrAction {
            return StartAsrAction(parcel)
        }

        override fun newArray(size: Int): Array<StartAsrAction?> {
            return arrayOfNulls(size)
        }


    }
}
