/*
 * Pairs a user id with one string of read ids and can be passed between Android components as a
 * Parcelable. The two fields go through the Parcel in a fixed order, userId then readIds, and the
 * private Parcel constructor must read them in that same order.
 */
package com.ft.consult.dbdao;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalHistotyEntity implements Parcelable {
    private String userId;
    private String readIds;

    public LocalHistotyEntity() {}

    public LocalHistotyEntity(String userId) {
        this.userId = userId;
    }

    public LocalHistotyEntity(String userId, String readIds) {
        this.userId = userId;
        this.readIds = readIds;
    }

    private LocalHistotyEntity(Parcel in) {
        this.userId = in.readString();
        this.readIds = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getReadIds() {
        return this.readIds;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.userId);
        out.writeString(this.readIds);
    }

    /**
     * The Parcelable contract requires this field, and it rebuilds entities through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<LocalHistotyEntity> CREATOR = new Parcelable.Creator<LocalHistotyEntity>() {
        public LocalHistotyEntity createFromParcel(Parcel source) {
            return new LocalHistotyEntity(source);
        }

        public LocalHistotyEntity[] newArray(int size) {
            return new LocalHistotyEntity[size];
        }
    };
}
