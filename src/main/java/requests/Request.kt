package requests

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A request sent to the health service: it goes over the binder as its serialized form. */
abstract class Request : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    override fun describeContents() = 0
}
