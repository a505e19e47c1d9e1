/*
 * Parcelable bundle of registration fields, all nullable: seven strings followed by four optional
 * ints. A Parcel carries no field names, so writeToParcel and the Parcel constructor must keep
 * exactly the same field order.
 */
package com.telmedor.survey.some.model

import android.os.Parcel
import android.os.Parcelable

class CreateUser(
        var phone: String?,
        var password: String?,
        var password_repeat: String?,
        var full_name: String?,
        var date_born: String?,
        var location: String?,
        var email: String?,
        var gender: Int?,
        var marital: Int?,
        var social_status: Int?,
        var education: Int?
) : Parcelable {
        /**
         * A string written as null reads back as null. The four ints use readValue with a safe
         * cast, so a null written by writeValue comes back as null instead of failing.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readValue(Int::class.java.classLoader) as? Int
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(phone)
                parcel.writeString(password)
                parcel.writeString(password_repeat)
                parcel.writeString(full_name)
                parcel.writeString(date_born)
                parcel.writeString(location)
                parcel.writeString(email)
                // writeValue, unlike writeInt, also records a type marker, which lets a null Int
                // survive the round trip; switching to writeInt here would also require readInt in
                // the constructor.
                parcel.writeValue(gender)
                parcel.writeValue(marital)
                parcel.writeValue(social_status)
                parcel.writeValue(education)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CreateUser> {
                override fun createFromParcel(parcel: Parcel): CreateUser {
                        return CreateUser(parcel)
                }

                override fun newArray(size: Int): Array<CreateUser?> {
                        return arrayOfNulls(size)
                }
        }
}
