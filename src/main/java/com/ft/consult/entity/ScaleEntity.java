/*
 * Carries a scale's id and name between components as a Parcelable.
 */
package com.ft.consult.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 档案中的量表（getUserFiles 的 scales）
 */
public class ScaleEntity implements Parcelable {
    private long id;
    private String name;

    public ScaleEntity() {}

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The write order, id then name, must match the Parcel constructor's reads, or the values
        // shift.
        out.writeLong(this.id);
        // writeString accepts null, so a missing name reads back as null.
        out.writeString(this.name);
    }

    private ScaleEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    /**
     * Parcel looks up this static CREATOR to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<ScaleEntity> CREATOR = new Parcelable.Creator<ScaleEntity>() {
        public ScaleEntity createFromParcel(Parcel source) {
            return new ScaleEntity(source);
        }

        public ScaleEntity[] newArray(int size) {
            return new ScaleEntity[size];
        }
    };
}
