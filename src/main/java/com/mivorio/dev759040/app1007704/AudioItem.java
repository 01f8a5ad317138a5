/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so a round trip carries only the type, and the private constructor
 * leaves CREATOR as the only source of instances.
 */
package com.mivorio.dev759040.app1007704;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

    static class AudioItemCreator implements Creator<AudioItem> {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    }

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
