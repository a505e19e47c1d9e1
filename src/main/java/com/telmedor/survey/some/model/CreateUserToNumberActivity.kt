/*
 * Parcelable bundle of non-null profile fields: strings for the name, birth date and email, an Int
 * location and four more ints. Unlike CreateUser, location is an Int here.
 */
package com.telmedor.survey.some.model

import android.os.Parcel
import android.os.Parcelable

class CreateUserToNumberActivity(
        var full_name: String,
        var date_born: String,
        var location: Int,
        var email: String,
        var gender: Int,
        var marital: Int,
        var social_status: Int,
        var education: Int
) : Parcelable {
    /**
     * Must read in exactly the write order, which is string, string, int, string, then four ints;
     * a string that comes back null fails at !! with NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * writeInt stores plain ints with no null marker, so none of these fields can be null, unlike
     * in CreateUser.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(full_name)
        parcel.writeString(date_born)
        parcel.writeInt(location)
        parcel.writeString(email)
        parcel.writeInt(gender)
        parcel.writeInt(marital)
        parcel.writeInt(social_status)
        parcel.writeInt(education)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreateUserToNumberActivity> {
        override fun createFromParcel(parcel: Parcel): CreateUserToNumberActivity {
            return CreateUserToNumberActivity(parcel)
        }

        override fun newArray(size: Int): Array<CreateUserToNumberActivity?> {
            return arrayOfNulls(size)
        }
    }
}
