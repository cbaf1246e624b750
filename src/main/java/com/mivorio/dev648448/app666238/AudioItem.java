/*
 * Parcelable that carries no state: writing stores nothing and reading builds a new empty
 * instance.
 */
package com.mivorio.dev648448.app666238;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{

    private AudioItem()
    {
    }

    public final int describeContents()
    {
        return 0;
    }

    /**
     * Writes nothing, so createFromParcel reads nothing and the parcel position stays aligned.
     */
    public final void writeToParcel(Parcel parcel, int i)
    {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
        public final Object createFromParcel(Parcel parcel)
        {
            return new AudioItem();
        }

        public final Object[] newArray(int i)
        {
            return new AudioItem[i];
        }
    };

}
