/*
 * Carries a current game date, a t value and a list of V5Scoreboard entries, and can pass through
 * an Android Parcel.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class V5GamesScoreboard implements Parcelable {
    private String curGameDate;
    private String t;
    private ArrayList<V5Scoreboard> sb;

    public String getCurGameDate() {
        return curGameDate;
    }
    public ArrayList<V5Scoreboard> getSb() {
        return sb;
    }
    public String getT() {
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of date, list and t must match the read order in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeString(this.curGameDate);
        dest.writeTypedList(this.sb);
        dest.writeString(this.t);
    }

    public V5GamesScoreboard() {
    }

    private V5GamesScoreboard(Parcel in) {
        this.curGameDate = in.readString();
        // Each list element is rebuilt with V5Scoreboard.CREATOR; a list written as null reads
        // back as null.
        this.sb = in.createTypedArrayList(V5Scoreboard.CREATOR);
        this.t = in.readString();
    }

    public static final Parcelable.Creator<V5GamesScoreboard> CREATOR = new Parcelable.Creator<V5GamesScoreboard>() {
        @Override
        public V5GamesScoreboard createFromParcel(Parcel source) {
            return new V5GamesScoreboard(source);
        }

        @Override
        public V5GamesScoreboard[] newArray(int size) {
            return new V5GamesScoreboard[size];
        }
    };
}
