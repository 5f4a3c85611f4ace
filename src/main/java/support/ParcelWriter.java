package support;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** Writes a non-null marker, then the value (the AIDL form of an "in" parcelable). */
    public static void write(Parcel parcel, Parcelable value) {
        parcel.writeTypedObject(value, 0);
    }
}
