/*
 * Parcelable pair of an int id and answer text, written to and read back from the Parcel in the
 * same order.
 */
package com.telmedor.survey.some.model

import android.os.Parcel
import android.os.Parcelable

class Answer(
        var id: Int,
        var answer:String
):Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; a null string would throw
     * NullPointerException at the !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(answer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
