/*
 * Holds a contact's name and number, passes them across Android Parcel boundaries, and treats two
 * contacts as equal when their numbers match.
 */
package com.tw.bt;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactCoordinateHelper implements Parcelable, Cloneable {
    /**
     * Reads name before number to match the write order in writeToParcel; changing the order on
     * only one side would swap the two fields.
     */
    protected ContactCoordinateHelper(Parcel in) {
        mName = in.readString();
        mNumber = in.readString();
    }

    public String mName;
    public String mNumber;

    public ContactCoordinateHelper(String name, String number) {
        mName = name;
        mNumber = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers use this to rebuild instances through the parcel constructor.
     */
    public static final Creator<ContactCoordinateHelper> CREATOR = new Creator<ContactCoordinateHelper>() {
        @Override
        public ContactCoordinateHelper createFromParcel(Parcel parcel) {
            return new ContactCoordinateHelper(parcel);
        }

        @Override
        public ContactCoordinateHelper[] newArray(int size) {
            return new ContactCoordinateHelper[size];
        }
    };

    /**
     * Compares only mNumber, so two entries with the same number but different names are equal,
     * and hashCode uses the same field to stay consistent with equals.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ContactCoordinateHelper) {
            return this.mNumber.equals(((ContactCoordinateHelper) obj).mNumber);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.mNumber.hashCode();
    }

    @Override
    public String toString() {
        return "mName:" + mName + " mNumber:" + mNumber;
    }
}
