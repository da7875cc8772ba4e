/*
 * Holds one camera's details and implements Parcelable so the object can be put into a Parcel.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, starting with
 * camId and ending with the favourite flag as a byte. CREATOR rebuilds instances through that
 * constructor.
 */
package com.app.live3dmap.ui.liveCams.models

import android.os.Parcel
import android.os.Parcelable

class ModelCameraList() : Parcelable{
    /**
     * Each lateinit field must be set before it is read or written to a parcel. Accessing an unset
     * one throws UninitializedPropertyAccessException.
     */
    lateinit var category: String


    lateinit var camId: String
    lateinit var camName: String
    lateinit var camUrl: String
    lateinit var camCountry : String
    lateinit var camCity : String
    lateinit var camThumbnail : String
    var isCamFavourite = false

    // Reads fields in the same order writeToParcel writes them
    constructor(source: Parcel) : this() {
        // readString can return null, and toString turns that into the text "null" instead of
        // failing.
        camId = source.readString().toString()
        category = source.readString().toString()
        camName = source.readString().toString()
        camUrl = source.readString().toString()
        camCountry = source.readString().toString()
        camCity = source.readString().toString()
        camThumbnail = source.readString().toString()
        isCamFavourite = source.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(camId)
        dest.writeString(category)
        dest.writeString(camName)
        dest.writeString(camUrl)
        dest.writeString(camCountry)
        dest.writeString(camCity)
        dest.writeString(camThumbnail)
        dest.writeByte(if (isCamFavourite) 1 else 0)
    }

    //Define Creator object
    companion object CREATOR : Parcelable.Creator<ModelCameraList> {
        override fun createFromParcel(parcel: Parcel): ModelCameraList {
            return ModelCameraList(parcel)
        }
        override fun newArray(size: Int): Array<ModelCameraList?> {
            return arrayOfNulls(size)
        }
    }
}
