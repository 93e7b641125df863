/*
 * Parcelable contract for a deferred step whose invoke() returns a Boolean.
 */
package com.lorrarix.ui.activity

import android.os.Parcelable

interface IEmptyActivityAction  : Parcelable{
    fun invoke(): Boolean
}
