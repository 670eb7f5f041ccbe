/*
 * Wraps a list of V5LeagueGroups so it can pass through an Android Parcel; the list is the only
 * state written and read.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class V5SportsLeague implements Parcelable {
    private List<V5LeagueGroups> leagueGroups;

    public V5SportsLeague() {
    }

    public List<V5LeagueGroups> getLeagueGroups() {
        return leagueGroups;
    }

    public void setLeagueGroups(List<V5LeagueGroups> leagueGroups) {
        this.leagueGroups = leagueGroups;
    }

    public static final Creator<V5SportsLeague> CREATOR = new Creator<V5SportsLeague>() {
        @Override
        public V5SportsLeague createFromParcel(Parcel parcel) {
            return new V5SportsLeague(parcel);
        }

        @Override
        public V5SportsLeague[] newArray(int i) {
            return new V5SportsLeague[i];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each group is written by its own writeToParcel and read back through
        // V5LeagueGroups.CREATOR, and a null list stays null.
        dest.writeTypedList(this.leagueGroups);
    }

    protected V5SportsLeague(Parcel in) {
        leagueGroups = in.createTypedArrayList(V5LeagueGroups.CREATOR);
    }
}
