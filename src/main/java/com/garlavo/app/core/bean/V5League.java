/*
 * Carries an id and a name across a Parcel. The only way to build one is through CREATOR reading a
 * parcel, so every instance comes from unparcelling.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable entry of a list bean; writeToParcel and the Parcel constructor keep the order id, name.
 */
public class V5League implements Parcelable {
    private String id;
    private String name;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads must follow the write order exactly; a new field has to be added at the same position
     * in both methods.
     */
    private V5League(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<V5League> CREATOR = new Parcelable.Creator<V5League>() {
        @Override
        public V5League createFromParcel(Parcel source) {
            return new V5League(source);
        }

        @Override
        public V5League[] newArray(int size) {
            return new V5League[size];
        }
    };
}
