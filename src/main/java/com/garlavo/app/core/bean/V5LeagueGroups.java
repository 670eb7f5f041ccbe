/*
 * A league group with an id, a name, an extId and a list of V5League, which can pass through an
 * Android Parcel.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class V5LeagueGroups implements Parcelable {
    private String id;
    private String name;
    private String extId;
    private ArrayList<V5League> leagues;

    public V5LeagueGroups() {
    }

    public ArrayList<V5League> getLeagues() {
        return leagues;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtId() {
        return extId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three strings and then the league list; the Parcel constructor reads them back in
        // that same order, so both must change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.extId);
        dest.writeTypedList(this.leagues);
    }

    private V5LeagueGroups(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.extId = in.readString();
        // Each league is rebuilt through V5League.CREATOR.
        this.leagues = in.createTypedArrayList(V5League.CREATOR);
    }

    /**
     * Android uses this creator to rebuild groups, including those inside V5SportsLeague's list.
     */
    public static final Parcelable.Creator<V5LeagueGroups> CREATOR = new Parcelable.Creator<V5LeagueGroups>() {
        @Override
        public V5LeagueGroups createFromParcel(Parcel source) {
            return new V5LeagueGroups(source);
        }

        @Override
        public V5LeagueGroups[] newArray(int size) {
            return new V5LeagueGroups[size];
        }
    };
}
